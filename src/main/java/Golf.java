/*
 * Runs the game as an applet or, through main, in its own window, and holds the key state and the
 * main loop. init builds the MainCanvas, attaches the key and focus listeners, loads the patterns
 * and the canvas, then starts a timer thread and a loop thread. run calls OnTimer once, waits
 * until the timer counter is nonzero, resets it, and repeats. The arrow keys and space map to
 * indexes 0 to 4 in two arrays: one tracks held keys, and the other holds a one-shot flag that is
 * cleared by KeyUp2 or on release. The static App field gives other classes this instance.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;

//-----------------------------------------------------
// アプレット
//
public class Golf
	extends Applet
	implements WindowListener, KeyListener, FocusListener, Runnable
{
	//---------------------------------------------------------
	// メンバ
	//
	public Golf() {}
	public	MainCanvas m_MainCanvas;
	public	static	boolean bApp = true;
	
	//---------------------------------------------------------
	// 定数
	//
	public	static	final int	WINDOW_WIDTH = 640;
	public	static	final int	WINDOW_HEIGHT = 400;
	
	/**
	 * Array order sets the key numbers passed to CheckPush and CheckPush2: 0 left, 1 right, 2 up,
	 * 3 down, 4 space.
	 */
	private	int[]	m_aiKeyList = {
		KeyEvent.VK_LEFT,
		KeyEvent.VK_RIGHT,
		KeyEvent.VK_UP,
		KeyEvent.VK_DOWN,
		KeyEvent.VK_SPACE
	};
	private boolean[]	m_abPush = new boolean[ m_aiKeyList.length ];
	private boolean[]	m_abPush2 = new boolean[ m_aiKeyList.length ];
	private	TimeThread	m_TimeThread;
	private	Thread	m_Thread;
	
	
	//---------------------------------------------------------
	// 静的メンバ、システムコールバック
	//

	// ゼロ詰め文字列の生成。
	public	static	String AddZero( int n, int l )
	{
		// Left-pads with zeros to width l, and longer strings stay unchanged. AddZero(7, 3) gives
		// "007".
		String	str = String.valueOf( n );
		while( str.length() < l )
			str = "0" + str;
		return	str;
	}
	
	// カレンダーを文字列に変換
	public	static	String CalToString( Calendar cal )
	{
		int y = cal.get(Calendar.YEAR);
		// Calendar months start at zero, hence the +1.
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
	
		return AddZero( y, 4 ) + "/" + AddZero( m, 2 ) + "/"
			+ AddZero( d, 2 );
	}

	// キー状態取得
	public boolean CheckPush( int n )
	{
		return m_abPush[n];
	}
	public boolean CheckPush2( int n )
	{
		return m_abPush2[n];
	}

	// アプリ終了
	public	void Close()
	{
		stop();
		System.exit(0);
	}
	
	// 指定文字列から矩形を生成して返す。
	public	static	Rectangle GetStringRectangle( Graphics2D g, String str, int x, int y )
	{
        FontMetrics fm = g.getFontMetrics();
        int	sa = fm.getMaxAscent();
        int sd = fm.getMaxDescent();
        int w = fm.stringWidth( str );
        // The rectangle encloses text drawn at baseline y, with a 1-pixel margin on the left and
        // right.
        return new Rectangle( x - 1, y - sa,
        	w + 2, sa + sd );
	}
	public	static	Rectangle GetStringRectangle( Graphics2D g, String str, Point point )
	{
		return GetStringRectangle( g, str, point.x, point.y );
	}
	
	// プラス、マイナスがつく符号を文字列に変換
	public	static	String IntToString( int i )
	{
		String	s = String.valueOf( i );
		if( i > 0 )
			s = "+" + s;
		return s;
	}
	public	static String IntToString2( int i )
	{
		// Every value gets an explicit sign, and zero shows as "±0".
		String	s = String.valueOf( Math.abs( i ) );
		if( i > 0 )
			s = "+" + s;
		else if( i < 0 )
			s = "-" + s;
		else
			s = "±" + s;
		return s;
	}

	// キー状態初期化
	public void KeyClear()
	{
		int i;
		for( i = 0; i < m_abPush.length; i++ )
			m_abPush[i] = false;
		for( i = 0; i < m_abPush2.length; i++ )
			m_abPush2[i] = false;
	}
	public	void KeyUp2( int n )
	{
		m_abPush2[n] = false;
	}

	// フォーカス取得
	public void focusGained( FocusEvent e )
	{
		// Clearing on focus change stops keys from staying marked as held when their release goes
		// elsewhere.
		KeyClear();
	}
	
	// フォーカス開放
	public void focusLost( FocusEvent e )
	{
		KeyClear();
	}
	
	// 初期化
	public void init()
	{
		App = this;
		m_MainCanvas = new MainCanvas();
		setLayout( new BorderLayout() );
		add( "Center", m_MainCanvas );

		KeyClear();
		// bApp true means applet mode, which listens on the applet itself. main clears it, so the
		// window mode listens on the canvas.
		if( bApp )
			m_cmpKeyListener = this;
		else
			m_cmpKeyListener = m_MainCanvas;
		m_cmpKeyListener.addKeyListener( this );
		m_cmpKeyListener.addFocusListener( this );
		
		// Patterns are loaded before the canvas initialises.
		Pat.Initial( this );
		m_MainCanvas.Initial();

		m_TimeThread = new TimeThread( MainCanvas.FRAME_TIME );
		m_Thread = new Thread( this );
		
		// タイマースレッド開始
		m_TimeThread.start();

		// メインスレッド開始
		m_Thread.start();
	}
	
	// キー処理
	public	void keyPressed(KeyEvent e) {
		int c = e.getKeyCode();
		for( int i = 0; i < m_aiKeyList.length; i++ ){
			if( c == m_aiKeyList[i] ){
				// Held keys send repeated press events, but the one-shot flag is set only on the
				// first one, so a held key triggers once.
				if( !m_abPush[i] )
					m_abPush2[i] = true;
				m_abPush[i] = true;
				break;
			}
		}
	}
	public	void keyReleased(KeyEvent e) {
		int c = e.getKeyCode();
		for( int i = 0; i < m_aiKeyList.length; i++ ){
			if( c == m_aiKeyList[i] ){
				m_abPush[i] = false;
				m_abPush2[i] = false;
				break;
			}
		}
	}
	public	void keyTyped(KeyEvent e) {
	}
		
	// アプリケーションスタート
	public	static	void main( String argv[] ) {
		// This must happen before init, which picks the key listener from bApp.
		bApp = false;
		Frame	f = new Frame( "Golf" );
		Golf	g = new Golf();

		g.init();
		f.add( g );
		f.addWindowListener( g );
		f.pack();
		f.setResizable(false);
		f.setVisible( true );
		g.start();
	}
	
	// スレッド本体
	public	void run()
	{
		try {
			// Each pass runs one OnTimer, then waits for the timer counter and resets it. Only
			// standalone mode, or a thread that destroy interrupted, sleeps while polling, so an
			// interrupt ends the loop.
			while( true ) {
				// スレッド処理作業
				m_MainCanvas.OnTimer();
				
				// 待機
				while( m_TimeThread.GetCounter() == 0 )
					if( !bApp || Thread.currentThread().isInterrupted() )
						Thread.sleep( 1 );
				
				// 待機カウンタ開放
				m_TimeThread.SetCounter( 0 );
			}
		}
		catch( InterruptedException e )
		{
		}
	}

	// スタート
	public void start() {
		// Requests focus so that key events reach the listener chosen in init.
		m_cmpKeyListener.requestFocus();
	}

	// 破棄
	public void destroy() {
		// Stops the timer and interrupts the loop thread.
		m_TimeThread.Stop();
		m_Thread.interrupt();
	}

	//---------------------------------------------------------
	// ウィンドウイベント
	//
	public	void windowActivated(WindowEvent e) {}
	public	void windowClosed(WindowEvent e) {}
	public	void windowClosing(WindowEvent e) {
		Close();
	}
	public	void windowDeactivated(WindowEvent e) {}
	public	void windowDeiconified(WindowEvent e) {}
	public	void windowIconified(WindowEvent e) {}
	public	void windowOpened(WindowEvent e) {}
	
	public	static	Golf App;
	public Component	m_cmpKeyListener;
}
