/*
 * Plays the ending screen as a staged animation: Action advances a frame counter and Draw paints
 * what the current stage and counter allow, registering each painted area with AddDraw. Stage 0
 * writes two heading lines one MESSAGE_INTERVAL apart. Stage 1 reveals a prebuilt image of
 * per-stage scores two pixel rows per frame, and stage 2 draws a rule and the total. Start must
 * run first: it resets the counters and renders the score image from the score and stage-name
 * lists, pairing them by index.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

//-----------------------------------------------------
// ゲームクリア画面
//
class GameClear {
	// アクション
	public	void Action()
	{
		m_iCounter++;
	}
	
	// 画面描画
	public	void Draw( Graphics2D g )
	{
		// 状態ごとに描画。
		switch( m_iDrawState ) {
		case 0:
			// Line n appears once counter divided by 20 exceeds n. Start sets the counter to 19,
			// so the first line shows after one Action.
			if(m_iCounter / MESSAGE_INTERVAL > m_iDrawLine) {
				// メッセージフォントを取得
				Font font = new Font( "DialogInput", Font.BOLD, 24 );
				FontMetrics	fm = g.getFontMetrics( font );
				int sa = fm.getMaxAscent();
				int sd = fm.getMaxDescent();
				
				// 文字列描画
				g.setColor( Color.white );
				g.setFont( font );
				String s;
				if( m_iDrawLine == 0 )
					s = "Congratulations!";
				else
					s = "All hole clear";
				int w = fm.stringWidth( s );
				int x = (Golf.WINDOW_WIDTH - w) / 2;
				int y = 64 + 32 * m_iDrawLine;
				g.drawString( s, x, y );

				// rectの作成
				Rectangle r = new Rectangle( x, y - sa, w, sa + sd );
				MainCanvas.Main.AddDraw( r );
				
				// 次の行動を決定
				m_iDrawLine++;
				// After two lines it moves to stage 1 and resets the counter for the image reveal.
				if( m_iDrawLine >= 2 ) {
					m_iDrawLine = 0;
					m_iDrawState++;
					m_iCounter = 0;
				}
			}
			break;
		case 1:
			// m_iDrawLine counts revealed pixel rows and grows by 2 on each frame where the
			// counter is still ahead of it.
			if( m_iCounter > m_iDrawLine ) {
				if( m_iDrawLine > 0 ) {
					int	sw = scoreImage.getWidth();
					
					int	y = SCORE_SY;
					int	h = m_iMaxScoreHeight;
					int	x = (Golf.WINDOW_WIDTH - sw) / 2;
					// While the revealed rows fit the window height h, the image's top rows are
					// anchored to the window bottom and grow upward. With h 216, a value of 10
					// draws rows 0 to 9 at y+206 to y+216.
					if( m_iDrawLine <= h ){
						// まだ絵のサイズまで達してないので下端基準で表示。
						g.drawImage( scoreImage, x, y + h - m_iDrawLine,
							x + sw, y + h,
							0, 0, sw, m_iDrawLine, MainCanvas.Main );
						MainCanvas.Main.AddDraw( new Rectangle(
							x, y + h - m_iDrawLine, sw, m_iDrawLine ) );
					}
					else
					{
						// 上部からイメージを切り出す。
						int	ih = SCORE_LINE_HEIGHT * MAX_SCORE_LINE;
						// Past that, a window-high slice starting uh rows down scrolls through the
						// image. With 12 stages (288 pixels), the last slice starts at row 72.
						int	uh = m_iDrawLine - h;
						g.drawImage( scoreImage, x, y, x + sw, y + ih,
							0, uh, sw, uh + ih, MainCanvas.Main );
						MainCanvas.Main.AddDraw( new Rectangle(
							x, y, sw, ih ) );
					}
				}
				
				m_iDrawLine += 2;
				if( m_iDrawLine > scoreImage.getHeight() ) {
					// これ以上表示する絵がないので次状態へ。
					m_iDrawLine = 0;
					m_iCounter = 0;
					m_iDrawState++;
				}
			}
			break;
		case 2:
			if( m_iCounter / MESSAGE_INTERVAL > m_iDrawLine ) {
				if( m_iDrawLine == 0 ) {
					// 線の長さ
					int w = 512;
					int x = (Golf.WINDOW_WIDTH - w) / 2;
					
					// The rule sits 6 pixels below the score window.
					int y = SCORE_SY + m_iMaxScoreHeight + 6;

					g.setColor( Color.white );
					g.drawLine( x, y, x + w, y );
					Rectangle r = new Rectangle( x, y, w+1, 1 );
					MainCanvas.Main.AddDraw( r );
					
					m_iDrawY += SCORE_LINE_HEIGHT / 2;
				}
				else {
					int	tsc = MainCanvas.Main.m_Score.GetTotalScore();
					int	y = SCORE_SY + m_iMaxScoreHeight
						+ SCORE_LINE_HEIGHT / 2;
					DrawStageScore( g, 160, y,
					"Ｔｏｔａｌ", Golf.IntToString2( tsc ), true );
				}
				m_iDrawLine++;
				if( m_iDrawLine >= 2 )
					m_iDrawState++;
			}
			break;
		}
	}
	private void DrawStageScore(
		Graphics2D g, int x, int y, String stage, String score, boolean addrect )
	{
		// フォント取得
		FontMetrics	fm = g.getFontMetrics( SCORE_FONT );
		int sa = fm.getMaxAscent();
		int sd = fm.getMaxDescent();
		
		// Stage表示
		g.setColor( Color.white );
		g.setFont( SCORE_FONT );
		int	w = fm.stringWidth( stage );
		g.drawString( stage, x, y + sa );
		if( addrect )
			MainCanvas.Main.AddDraw( new Rectangle(x, y, w, sa + sd) );

		// Score表示
		int	score_width = Math.max( fm.charWidth(' ')*3,
			fm.stringWidth( score ) );
		x += 320 - score_width;
		g.drawString( score, x, y + sa );
		if( addrect )
			MainCanvas.Main.AddDraw( new Rectangle(
				x, y, fm.stringWidth( score ), sa + sd ) );
	}
	
	public boolean IsEnd() {
		// State 3 is reached only after both parts of stage 2 are drawn.
		if( m_iDrawState >= 3 ) {
			if( Golf.App.CheckPush2( 4 ) ) {
				Golf.App.KeyUp2( 4 );
				return true;
			}
		}
		return false;
	}
	// 開始処理
	public	void Start()
	{
		m_iCounter = MESSAGE_INTERVAL - 1;
		m_iDrawLine = 0;
		m_iDrawState = 0;
		
		// スコア情報からイメージ画像を作成する。
		Vector score = MainCanvas.Main.m_Score.GetAllScore(); 
		Vector name = MainCanvas.Main.m_Stage.GetAllStageName();
		int	n = score.size();
		// The image has one row of SCORE_LINE_HEIGHT (24 pixels) per stage and is 320 pixels wide.
		scoreImage = new BufferedImage( 320, SCORE_LINE_HEIGHT * n,
			BufferedImage.TYPE_INT_RGB );
		Graphics2D	g = (Graphics2D)scoreImage.getGraphics();
		for( int i = 0; i < n; i++ ) {
			String sn = (String)name.elementAt( i );
			String sc = Golf.IntToString2( (Integer)score.elementAt( i ) );
			DrawStageScore( g,
				0, i * SCORE_LINE_HEIGHT, sn, sc, false );
		}
		g.dispose();
		// The visible window is capped at nine lines, 216 pixels.
		m_iMaxScoreHeight = Math.min( SCORE_LINE_HEIGHT * MAX_SCORE_LINE,
			scoreImage.getHeight() );
	}

	//-----------------------------------------------------
	// メンバ変数
	//
	private int		m_iCounter;
	private	int		m_iDrawLine;
	private	int		m_iDrawY;
	private	int		m_iMaxScoreHeight;
	private	BufferedImage scoreImage;

	private	int		m_iDrawState;

	//-----------------------------------------------------
	// 定数
	//
	public static final int MESSAGE_INTERVAL = 20;
	public static final int SCORE_FONT_SIZE = 18;
	public static final int SCORE_LINE_HEIGHT = SCORE_FONT_SIZE + 6;
	public static final Font SCORE_FONT = new Font( "DialogInput",
		Font.BOLD, SCORE_FONT_SIZE );
	public static final int MAX_SCORE_LINE = 9;
	public static final int SCORE_SY = Golf.WINDOW_HEIGHT / 10 * 3;
}
