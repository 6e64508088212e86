//-----------------------------------------------------
// 初期化エラー
//
public class	InitialError
	extends	Error
{
	public	InitialError()
	{
		super();
	}
	/**
	 * CourseSelect throws this for missing or unreadable course resources.
	 */
	public	InitialError( String s )
	{
		super( s );
	}
}
