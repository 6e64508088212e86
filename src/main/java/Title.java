/*
 * Title screen that draws the game name and a two-item menu, Start and Quit, and moves a cursor
 * between the items from keys polled through Golf.App. Start resets the state and marks pending
 * keys released. Draw is then called repeatedly: it paints everything on its first call, and
 * afterwards repaints only the menu when the cursor moved. GetEnd reports 0 while the title is
 * still up, then 1 for Start or 2 for Quit once the confirm key is pressed.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class Title {
	/**
	 * True until the first Draw has painted the full screen.
	 */
	private boolean	m_bFirst;
	private int		m_iEnd;
	private int		m_iCursor;
	
	// タイトル文字列
	private final static String TITLE_STRING = "断面Golf";
	// タイトルのフォント
	private final static Font	TITLE_FONT = new Font("SansSerif", Font.BOLD, 120);

	// タイトルの背景色
	public final static Color BACK_COLOR = new Color(0x00, 0xc0, 0x00);
	// メニューのカーソル色
	public final static Color CURSOR_COLOR = new Color(0xff, 0x00, 0x80);
	// メニューのカーソルのフレーム色
	public final static Color CURSOR_FRAME_COLOR = Color.white;
	// メニューのカーソルの色
	public final static Color ON_CURSOR_COLOR = Color.yellow;
	// メニューのカーソルではない項目色
	public final static Color OFF_CURSOR_COLOR = new Color(0x00, 0xc0, 0xc0);


	public void Draw(Graphics2D g) {
		// 入力判定 (2: 上, 3: 下, 4: 決定)
		int old_cursor = m_iCursor;
		if (Golf.App.CheckPush2(2)) {
			Golf.App.KeyUp2(2);
			// The cursor is clamped to 0..1, the two menu entries; only one of up and down is
			// handled per call.
			if (-- m_iCursor < 0) m_iCursor = 0;
		} else
		if (Golf.App.CheckPush2(3)) {
			Golf.App.KeyUp2(3);
			if (++ m_iCursor > 1) m_iCursor = 1;
		}
		if (Golf.App.CheckPush2(4)) {
			Golf.App.KeyUp2(4);
			m_iEnd = m_iCursor + 1; // +1 の分はタイトル終了で利用
		}

		if (m_bFirst) {
			// 背景塗りつぶし
			g.setColor(BACK_COLOR);
			g.fillRect(0, 0, Golf.WINDOW_WIDTH, Golf.WINDOW_HEIGHT);
			// タイトル表示
			g.setFont(TITLE_FONT);
			g.setColor(Color.cyan);
			DrawCenter3DString(g, TITLE_STRING, 320, 133, 3);
			g.setFont(new Font("SansSerif", Font.PLAIN, 24));
			g.setColor(Color.yellow);
			DrawCenter3DString(g, "Copyright(C) 1999 Sample Works", 320, 240, 1);

			// メニュー表示
			DrawMenu(g);
			m_bFirst = false;
		} else {
			// Later frames redraw only the menu, and only when the cursor changed.
			if (old_cursor != m_iCursor) {
				DrawMenu(g);
			}
		}
	}

	public static void Draw3DString(Graphics2D g, String str, int x, int y, int d) {
		Color	c = g.getColor();

		// Three passes: a black shadow shifted by +d, a white highlight shifted by -d, then the
		// caller's colour on top, which also leaves the caller's colour set.
		for (int i = 0; i < 3; i++) {
			int	sx = 0, sy = 0;
			switch (i) {
			case 0: // SHADOW
				g.setColor(Color.black);
				sx = d;
				sy = d;
				break;
			case 1: // HIGHLIGHT
				g.setColor(Color.white);
				sx = -d;
				sy = -d;
				break;
			case 2: // DRAW
				g.setColor(c);
				break;
			}
			
			g.drawString(str, x + sx, y + sy);
		}
	}
	public static void DrawCenter3DString(Graphics2D g, String str, int x, int y, int d) {
		FontMetrics fm = g.getFontMetrics();
		int as = fm.getAscent();
		int ds = fm.getDescent();
		int w = fm.stringWidth(str);
		// x - w/2 centres the text horizontally; adding (ascent - descent)/2 to y places the
		// baseline so the glyphs sit centred on y.
		Draw3DString(g, str, x - w/2, y + (as - ds) / 2, d);
	}

	private void DrawMenu(Graphics2D g) {
		String[] menu = { "Start", "Quit" };
		int s = 28;
		
		g.setFont(new Font("Serif", Font.BOLD, s));
		for (int i = 0; i < menu.length; i++) {
			int	x = 320;
			// Rows are s + 4 = 32 apart, the same as the box height s + 2*hf, so Start at y 300
			// and Quit at y 332 have touching boxes.
			int y = 300 + (s + 4) * i;
			FontMetrics fm = g.getFontMetrics();
			int as = fm.getAscent();
			int ds = fm.getDescent();
			int w = fm.stringWidth(menu[i]);
			int wf = 4;
			int hf = 2;
			Rectangle r = new Rectangle(x - w/2 - wf, y + (ds - as) / 2 - hf, w + wf*2, s + hf*2);

			if (i == m_iCursor) {
				g.setColor(CURSOR_COLOR);
				g.fillRect(r.x, r.y, r.width, r.height);
				g.setColor(CURSOR_FRAME_COLOR);
				g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
				g.setColor(ON_CURSOR_COLOR);
			} else {
				g.setColor(BACK_COLOR);
				g.fillRect(r.x, r.y, r.width, r.height);
				g.setColor(OFF_CURSOR_COLOR);
			}
			DrawCenter3DString(g, menu[i], x, y, 1);

			// Each box is reported to the canvas as an area that has to reach the screen.
			MainCanvas.Main.AddDraw(r);
		}
	}

	public int GetEnd() {
		return m_iEnd;
	}
	public void Start() {
		m_bFirst = true;
		m_iEnd = 0;
		m_iCursor = 0;
		// Marks up, down and confirm as released, as Draw does after handling a press, so a press
		// left over from an earlier screen is not acted on.
		Golf.App.KeyUp2(2);
		Golf.App.KeyUp2(3);
		Golf.App.KeyUp2(4);
	}
}
