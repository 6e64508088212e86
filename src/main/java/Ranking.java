/*
 * Keeps a ten-entry ranking table per course, loaded from and saved to a file named after the
 * course file with the extension ".sdt". Start loads the table and seeds defaults if the read
 * fails. It then inserts the player's total score and, if the score placed, registers this object
 * as a key listener so a name can be typed. keyTyped edits the name, and Draw paints the table and
 * the name field, queueing changed areas with MainCanvas. Enter calls InputEnd, which stores the
 * name, detaches the listener and saves. IsEnd reports completion after key 4 is pushed, so Start
 * must run before Draw and IsEnd.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

// RANKING（ランキングＤＢを持ち、ランキングを表示する）

class Ranking implements KeyListener{

	/**
	 * Caps the typed name in keyTyped, and sizes the underline and the final background box in
	 * Draw.
	 */
	public final static int MAX_NAME_LEN = 8; // 最大８文字

	// ランキング
	private Rank m_aRanking[] = new Rank [10];

	// ランキング発表表示中のパラメータ
	private int         m_iRank;
	/**
	 * Total score taken in Start; m_iRank is the player's row, or the table length (10) when the
	 * score did not place.
	 */
	private int         m_iScore;
	private boolean     m_bOnRank;
	private String      m_strMyName;
	private boolean     m_bInputEnd;
	/**
	 * Set by Start and cleared after the first Draw, so the title, header and table are painted
	 * once.
	 */
	private boolean     m_bFirst;
	/**
	 * One-shot flag for the space-key prompt. It stays true for an unplaced player and is set
	 * again by InputEnd after name entry.
	 */
	private boolean     m_bInputEndFirst;
	/**
	 * Area covered by the last drawn name. It is erased before each edit and is null until the
	 * first Draw.
	 */
	private Rectangle   m_rctMyName;

	// ファイル名
	private String m_strScoreFile;

	// 動作
	public void Action() {
	}

	// 作成
	private void CreateNewRanking() {
	  String namelist[] = {"Neko","Inu","Zou","Kani","Tonbo","Kitsune","Kirin","Saru","Nezumi","Usagi"};

	  for (int i=0; i<10; i++) {
	    // Default scores run 10 to 19, so the seeded table is already sorted.
	    m_aRanking[i] = new Rank(namelist[i], 10+i, Calendar.getInstance());
	  }
	}

	// 描画
	public void Draw(Graphics2D g) {
	  Font   font = new Font("DialogInput", Font.BOLD, 18);
	  FontMetrics fm = g.getFontMetrics(font);
	  // Ascent and descent size the cursor block and place the underline.
	  int    as  = fm.getMaxAscent();
	  int    ds  = fm.getMaxDescent();

	  g.setFont(font);

	  // 最初の描画時には, 全部描画
	  if (m_bFirst) {
	    g.setColor(Color.white);
	    // Indexes -2 and -1 put the title and header rows above entry 0, at y=40 and y=66.
	    Point p = GetPrintPos(-2);
	    String str = MainCanvas.Main.m_CourseSelect.GetCourseName() + "\u3000\u30e9\u30f3\u30ad\u30f3\u30b0";
	    int w = fm.stringWidth(str);
	    int x = (Golf.WINDOW_WIDTH - w) / 2;
	    g.drawString(str,x,p.y);

	    p = GetPrintPos(-1);
	    g.drawString("Name", p.x, p.y);
	    x = 320;
	    g.drawString("Score", x, p.y);
	    x = 400;
	    g.drawString("Date", x, p.y);

	    for (int i=0; i<m_aRanking.length; i++) {
	      // Highlights the player's row. When unplaced, m_iRank is 10 and no row matches.
	      if (m_iRank == i)
	        g.setColor(Color.yellow);
	      else
	        g.setColor(Color.white);

	      p = GetPrintPos(i);
	      String rk = String.valueOf(i+1) + ". ";
	      // Right-aligns the rank number so it ends at the name column.
	      x = p.x - fm.stringWidth(rk);
	      g.drawString(rk, x, p.y);

	      g.drawString(m_aRanking[i].name, p.x, p.y);
	      x = 320;
	      g.drawString(Golf.IntToString2(m_aRanking[i].score),x,p.y);

	      x = 400;
	      g.drawString(m_aRanking[i].date,x,p.y);
	    }

	    g.setColor(Color.white);
	    // The message row sits at index 10 (y=352); its text depends on m_bOnRank.
	    p = GetPrintPos(m_aRanking.length);

	    if (m_bOnRank)
	      str = "\u3042\u306a\u305f\u306f" + String.valueOf(m_iRank+1)
	             + "\u4f4d\u3067\u3059\u3002";
	    else
	      str = "\u6b8b\u5ff5\u306a\u304c\u3089\u3042\u306a\u305f\u306f"
	            + String.valueOf(m_aRanking.length)
	            + "\u4f4d\u4ee5\u5185\u306b\u5165\u308c\u307e\u305b\u3093\u3067\u3057\u305f\u3002";

	    w = fm.stringWidth(str);
	    x = (Golf.WINDOW_WIDTH - w) / 2;
	    g.drawString(str,x,p.y);

	    m_bFirst = false;
	  }

	  if (m_bOnRank) {
	    Point p = GetPrintPos(m_iRank);

	    // 自分の名前をランキングのところに描画
	    String str = m_strMyName;
	    boolean cursor = false;

	    if (!m_bInputEnd) {

	      // The cursor block is drawn only while there is room; at eight characters it is omitted.
	      if (m_strMyName.length() < MAX_NAME_LEN) {

	        g.setColor(Color.cyan);
	        g.fillRect(p.x+fm.stringWidth(m_strMyName),
	                   p.y-as,
	                   fm.stringWidth(" "),
	                   as+ds);
	        cursor = true;
	      }
	      g.setColor(Color.cyan);
	      // The underline spans the whole input field, one space width a character.
	      g.drawLine(p.x,p.y+ds-1,p.x+fm.stringWidth(" ")*MAX_NAME_LEN,p.y+ds-1);
	    }

	    m_rctMyName = Golf.GetStringRectangle(g, str, p);
	    // Widens the area by one space so the next erase also clears the cursor block.
	    if (cursor)
	      m_rctMyName.width += fm.stringWidth(" ");

	    if (m_bInputEnd) {
	      // Widens the box to the full field; for example "Ab" gains six space widths. The black
	      // fill clears any cursor or underline left inside the field.
	      if (m_strMyName.length() < MAX_NAME_LEN)
	        m_rctMyName.width += fm.stringWidth(" ") * (MAX_NAME_LEN - m_strMyName.length());
	      // 背景に黒を描画
	      g.setColor(Color.black);
	      g.fillRect(m_rctMyName.x, m_rctMyName.y, m_rctMyName.width, m_rctMyName.height);

	      g.setColor(Color.yellow);
	    }
	    g.drawString(str,p.x,p.y);

	    MainCanvas.Main.AddDraw(m_rctMyName);
	  }

	  if (m_bInputEndFirst) {

	    g.setColor(Color.green);
	    // The prompt goes at index 11 (y=378), below the message row.
	    Point p = GetPrintPos(m_aRanking.length + 1);
	    String str = "Push space key";
	    int w = fm.stringWidth(str);
	    int x = (Golf.WINDOW_WIDTH - w) / 2;
	    int y = p.y;
	    g.drawString(str,x,y);

	    MainCanvas.Main.AddDraw(Golf.GetStringRectangle(g, str, x, y));
	    m_bInputEndFirst = false;
	  }
	}

	// 座標計算
	public Point GetPrintPos(int n) {
	  // Rows are 26 pixels apart from y=92 at a fixed x of 160; index 3 gives (160,170).
	  return new Point(160,26*n+92);
	}

	// 入力終了
	public void InputEnd() {
	  m_bInputEnd = true;
	  m_bInputEndFirst = true;

	  // m_iRank is a valid index here, since the listener that reaches this is added only when the
	  // score placed.
	  m_aRanking[m_iRank].name = m_strMyName;

	  // Stops key input before the table is written.
	  Golf.App.m_cmpKeyListener.removeKeyListener(this);
	  SaveRanking();
	}

	// 終了判定
	public boolean IsEnd() {

	  if (m_bOnRank) {
	      // While a name is being typed, key 4 is not checked, so the screen cannot end before
	      // input is done.
	      if (m_bInputEnd
	          && Golf.App.CheckPush2(4))
	      {
	        Golf.App.KeyUp2(4);
	        return true;
	      }
	  } else {
	    if (Golf.App.CheckPush2(4))
	    {
	        Golf.App.KeyUp2(4);
	        return true;
	    }
	  }

	  return false;
	}

	// ランキングの読み込み
	private void LoadRanking() {
	  // The streams are closed also when a read fails.
	  try (FileInputStream fis = new FileInputStream(m_strScoreFile);
	       ObjectInputStream ois = new ObjectInputStream(fis)) {
	    // Reads exactly ten objects in the order SaveRanking writes them.
	    for (int i=0; i<m_aRanking.length; i++) {
	      m_aRanking[i] = (Rank)(ois.readObject());
	    }
	  }
	  catch(ClassNotFoundException e) {
	    System.err.println(e.toString());
	    System.err.println("\u30b9\u30b3\u30a2\u30d5\u30a1\u30a4\u30eb \"" + m_strScoreFile + "\""
	                        + " \u304c\u8aad\u3081\u8fbc\u3081\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u65b0\u898f\u306b\u30b9\u30b3\u30a2\u30d5\u30a1\u30a4\u30eb\u3092\u4f5c\u6210\u3057\u307e\u3059\u3002");
	    // Replaces all ten entries, including any read before the failure.
	    CreateNewRanking();
	  }
	  catch(IOException e) {
	    System.err.println(e.toString());
	    System.err.println("\u30b9\u30b3\u30a2\u30d5\u30a1\u30a4\u30eb \"" + m_strScoreFile + "\""
	                        + " \u304c\u8aad\u3081\u8fbc\u3081\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u65b0\u898f\u306b\u30b9\u30b3\u30a2\u30d5\u30a1\u30a4\u30eb\u3092\u4f5c\u6210\u3057\u307e\u3059\u3002");
	    CreateNewRanking();
	  }
	}

	// ランキングの保存
	private void SaveRanking() {
	  // The streams are closed also when a write fails.
	  try (FileOutputStream fos = new FileOutputStream(m_strScoreFile);
	       ObjectOutputStream oos = new ObjectOutputStream(fos)) {
	    for (int i=0; i<m_aRanking.length; i++) {
	      // Writes the ten entries in table order, matching LoadRanking.
	      oos.writeObject(m_aRanking[i]);
	    }
	  }
	  catch(IOException e) {
	    // A failed write is only reported; the table in memory keeps the new entry.
	    System.err.println(e.toString());
	    System.err.println("\u30b9\u30b3\u30a2\u30d5\u30a1\u30a4\u30eb \"" + m_strScoreFile + "\""
	                        + " \u3078\u306e\u66f8\u304d\u8fbc\u307f\u3092\u4e2d\u6b62\u3057\u307e\u3059\u3002");
	  }
	}

	// スコアファイルの設定（コースファイルの拡張子を .sdt に替える）
	private void SetScoreFile() {
	  String map = MainCanvas.Main.m_CourseSelect.GetCourseFile();
	  int ix = map.lastIndexOf('.');
	  // For example, "course1.map" becomes "course1.sdt" and "a.b.c" becomes "a.b.sdt"; a name
	  // with no dot just gains ".sdt".
	  if (ix >= 0) {
	    map = map.substring(0,ix);
	  }
	  m_strScoreFile = map + ".sdt";
	}

	// 開始
	public void Start() {

	  SetScoreFile();
	  // Reading on every Start picks up entries saved by earlier rounds.
	  LoadRanking();

	  // 結果取得
	  m_iScore = MainCanvas.Main.m_Score.GetTotalScore();

	  // ランキング中に有るかチェック
	  m_iRank = m_aRanking.length;
	  m_bOnRank = false;
	  m_bFirst = true;
	  m_bInputEndFirst = true;
	  // With scores 10 to 19 and a score of 12, i=2 matches, entries 2 to 8 move to 3 to 9, and 19
	  // drops out. A score of 20 matches nothing.
	  for( int i = 0; i < m_aRanking.length; i++ ) {
	    if( m_iScore <= m_aRanking[i].score ) {

	      // Shifting from the bottom up copies each entry before it is overwritten.
	      for( int j = m_aRanking.length - 2; j >= i; j-- ) {
	        m_aRanking[j+1] = m_aRanking[j];
	      }

	      // The empty name is filled in by InputEnd.
	      m_aRanking[i] = new Rank("", m_iScore, Calendar.getInstance());

	      m_iRank = i;
	      m_bOnRank = true;

	      break;
	    }
	  }

	  // 名前を入れる
	  if( m_bOnRank ) {

	    // リスナを追加
	    Golf.App.m_cmpKeyListener.addKeyListener(this);

	    m_strMyName = "";
	    m_bInputEnd = false;
	    // Holds back the prompt until InputEnd; the null rectangle keeps the first key from
	    // erasing a stale area.
	    m_bInputEndFirst = false;

	    m_rctMyName = null;
	  }
	}

	// キー押下
	public void keyPressed(KeyEvent e) {
	}

	// キー開放
	public void keyReleased(KeyEvent e){
	}

	// キー入力
	public void keyTyped(KeyEvent e){
	  char c = e.getKeyChar();
	  // Keys with no character are ignored.
	  if (c == KeyEvent.CHAR_UNDEFINED) return;
	  switch (c) {
	    case KeyEvent.VK_ENTER:
	    // Both '\n' (VK_ENTER) and '\r' end input.
	    case '\r':
	      if (m_rctMyName != null) {
	        MainCanvas.Main.AddErase(m_rctMyName);
	      }
	      InputEnd();
	      break;
	    // VK_BACK_SPACE matches the '\b' character; on an empty name it only erases.
	    case KeyEvent.VK_BACK_SPACE:
	      if (m_rctMyName != null) {
	        MainCanvas.Main.AddErase(m_rctMyName);
	      }
	      if (m_strMyName.length() > 0) {
	        m_strMyName =
	            m_strMyName.substring(0, m_strMyName.length() - 1);
	      }
	      break;
	    default:
	      // 制御文字は無視
	      if (!Character.isISOControl(c) && ( c <= 0xff ) ) {
	        if (m_rctMyName != null) {
	          MainCanvas.Main.AddErase(m_rctMyName);
	        }
	        // A character past the limit is dropped, though the erase above has already been
	        // queued.
	        if (m_strMyName.length() < MAX_NAME_LEN) {
	          m_strMyName = m_strMyName + String.valueOf(c);
	        }
	      }
	      break;
	  }
	}

	// 文字列化
	public String toString() {
	  String str = "";
	  for (int i=0; i<m_aRanking.length; i++) {
	    // One line per entry, from Rank.toString.
	    str = str + m_aRanking[i].toString() + "\n";
	  }
	  return str;
	}
}
