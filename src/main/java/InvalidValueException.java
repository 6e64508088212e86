//-----------------------------------------------------
// 無効な変数値が発生
//
public class InvalidValueException
	extends	Error
{
	/**
	 * Extends Error, so callers need not declare or catch it.
	 */
	public	InvalidValueException()
	{
		super();
	}
	public	InvalidValueException( String s )
	{
		super( s );
	}
}
