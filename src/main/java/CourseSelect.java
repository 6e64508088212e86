/*
 * Shows a vertical menu of course names and lets the player pick one with the keys. Start reads
 * the list of course files from the Map.lst resource, then opens each file to find its display
 * name and resets the three keys used here. Draw runs every frame. It consumes one-shot presses to
 * move the cursor, wrapping at the ends, or to set the end flag. It paints the whole menu on its
 * first call and afterwards repaints only the old and new cursor rows. GetCourseFile and
 * GetCourseName return the entries at the cursor, since the two lists share indexes.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

//-----------------------------------------------------
// コース選択
//
public class CourseSelect {
	public	void Draw( Graphics2D g ) {
		// 選択肢
		int	mx = m_vecCourseName.size();
		
		// カーソル移動
		int oc = m_iCursor;
		// Keys 2 and 3 are up and down, and 4 is space. KeyUp2 clears the one-shot flag, so a held
		// key moves the cursor only once. With 4 courses, up from 0 wraps to 3.
		if( Golf.App.CheckPush2( 2 ) ) {
			Golf.App.KeyUp2( 2 );
			if( --m_iCursor < 0 )
				m_iCursor += mx;
		}
		if( Golf.App.CheckPush2( 3 ) ) {
			Golf.App.KeyUp2( 3 );
			if( ++m_iCursor >= mx )
				m_iCursor -= mx;
		}
		if( Golf.App.CheckPush2( 4 ) ) {
			Golf.App.KeyUp2( 4 );
			m_iEnd = 1;
		}
		
		// 最初の表示
		if( m_bFirst ) {
			// コース名の最大横幅を取得。
			int	n = m_vecCourseName.size();
			// The widest name is measured once so that every cursor box has the same width.
			FontMetrics fm = g.getFontMetrics( COURSE_FONT );
			m_iMaxWidth = -1;
			for( int i = 0; i < n; i++ ) {
				int	w = fm.stringWidth( (String)m_vecCourseName.elementAt( i ) );
				if( w > m_iMaxWidth )
					m_iMaxWidth = w;
			}
			
			// 背景描画。
			g.setColor( Title.BACK_COLOR );
			g.fillRect( 0, 0 , Golf.WINDOW_WIDTH, Golf.WINDOW_HEIGHT );
	
			// コース名表示。
			g.setColor( Color.cyan );
			for( int i = 0; i < n; i++ )
				DrawCourseName( g, i );
			
			m_bFirst = false;
		}
		// 以後のカーソル変更による修正描画
		else if( oc != m_iCursor ) {
			// Only the previous and the new rows are redrawn, and each registers its rectangle
			// with AddDraw.
			DrawCourseName( g, oc );
			DrawCourseName( g, m_iCursor );
		}
	}
	private	void DrawCourseName( Graphics2D g, int i ) {
			// 文字列を取得。
			String	course = (String)m_vecCourseName.elementAt( i );
			
			// フォント情報を取得。
			g.setFont( COURSE_FONT );
			FontMetrics fm = g.getFontMetrics();
			int	as = fm.getAscent(), ds = fm.getDescent();

			// 表示開始座標
			final	int	x = 160;
			// Rows start at y 64 and step 32 pixels, so row 2 begins at 128.
			int	y = 64 + 32 * i;
			
			// カーソル描画判断用四角形。
			Rectangle r = new Rectangle( x-2, y, m_iMaxWidth+4, as+ds );
			if( i == m_iCursor ) {
				// カーソル描画。
				g.setColor( Title.CURSOR_COLOR );
				g.fillRect( r.x, r.y, r.width, r.height );
				g.setColor( Title.CURSOR_FRAME_COLOR );
				g.drawRect( r.x, r.y, r.width-1, r.height-1 );
				g.setColor( Title.ON_CURSOR_COLOR );
			}
			else {
				// カーソル消去。
				g.setColor( Title.BACK_COLOR );
				g.fillRect( r.x, r.y, r.width, r.height );
				g.setColor( Title.OFF_CURSOR_COLOR );
			}
	
			// 項目表示。
			Title.Draw3DString( g, course, x, y + as, 1 );
			
			// 表示対象。
			MainCanvas.Main.AddDraw( r );
	}
	public	String	GetCourseFile() {
		return (String)m_vecCourseFile.elementAt( m_iCursor );
	}
	public	String	GetCourseName() {
		return (String)m_vecCourseName.elementAt( m_iCursor );
	}
	public	int GetEnd() {
		return m_iEnd;
	}
	private	void ReadCourseFile()
		throws InitialError
	{
		// コースファイル読み込み
		m_vecCourseFile = new Vector();
		try {
			// URL取得
			URL url = Golf.App.getClass().getResource( MAP_LIST );
			// A missing resource becomes a FileNotFoundException, which the catch below turns into
			// an InitialError.
			if( url == null )
				throw new FileNotFoundException( MAP_LIST );
			
			// リソースストリーム取得。
			InputStream content = url.openStream();
			if( !(content instanceof InputStream) )
				throw new InitialError( MAP_LIST + "のcontent type が違います。"
					+ content.toString() );
			
			// 読み込み。
			BufferedReader br = new BufferedReader(
				new InputStreamReader( content ) );
			String	l;
			// Each trimmed line that is not blank and does not start with ';' is one course file
			// path, kept in file order.
			while( (l = br.readLine()) != null ) {
				// 前後の空白を取り除く。
				l = l.trim();
				
				// ';'で始まる行はコメント行なので無視。
				if( l.startsWith( ";" ) )
					continue;
				if( l.length() == 0 )
					continue;

				m_vecCourseFile.addElement( l );
			}
			br.close();
		} catch( IOException e ){
			throw new InitialError( MAP_LIST + "の読込でエラー。" + e.toString() );
		}
	}
	private	void ReadCourseName()
		throws InitialError
	{
		// コースファイルを読み込み、コース名を取得する。
		m_vecCourseName = new Vector();
		int	n = m_vecCourseFile.size();
		for( int i = 0; i < n; i++ ) {
			String	file = (String)m_vecCourseFile.elementAt( i );
			try {
				// URL取得
				URL url = Golf.App.getClass().getResource( file );
				if( url == null )
					throw new FileNotFoundException( file );
			
				// リソースストリーム取得。
				InputStream content = url.openStream();
				if( !(content instanceof InputStream) )
					throw new InitialError( file + "のcontent type が違います。"
						+ content.toString() );
				
				// コース名取得
				BufferedReader br = new BufferedReader(
					new InputStreamReader( content ) );
				String	l, name;
				// The file name stays as the display name if no heading line is found.
				name = file;
				while( (l = br.readLine()) != null ) {
					// 前後の空白を取り除く。
					l = l.trim();
					
					// "[Course"で始まって']'で終わる行を選択。
					String COURSE_START = "[Course ";
					String COURSE_END = "]";
					// Only the first "[Course NAME]" line counts. For example "[Course Lake]"
					// gives "Lake", while an empty name keeps the file name and still ends the
					// search.
					if( !l.startsWith( COURSE_START ) )
						continue;
					if( !l.endsWith( COURSE_END ) )
						continue;
					
					// "[Course "から']'の間からコース名を取得。
					String	sub = l.substring( COURSE_START.length(),
						l.length() - COURSE_END.length() );
					if( sub.length() > 0 )
						name = sub;
					break;
				}
				// Vector に追加。
				m_vecCourseName.addElement( name );
				br.close();
			} catch( IOException e ) {
				throw new InitialError( file + "の読込でエラー。" + e.toString() );
			}
		}
	}
	public	void Start()
		throws InitialError
	{
		m_bFirst = true;
		m_iEnd = 0;
		m_iCursor = 0;

		// ReadCourseName walks the file list, so it must run after ReadCourseFile.
		ReadCourseFile();
		ReadCourseName();
		
		// 指定キーを押していなかった状態に初期化。
		Golf.App.KeyUp2( 2 );
		Golf.App.KeyUp2( 3 );
		Golf.App.KeyUp2( 4 );
	}
	
	//-----------------------------------------------------
	// メンバ
	//
	private static final String MAP_LIST = "Map.lst";

	private	int	m_iEnd;
	private	boolean	m_bFirst;
	private Vector	m_vecCourseFile;
	private	Vector	m_vecCourseName;
	private	int	m_iMaxWidth;
	private int	m_iCursor;

	// 選択肢表示関連
	private static final Font COURSE_FONT = new Font( "SansSerif", Font.BOLD, 22 );
	
}
