/*
 * Loads holes one at a time from a course file and answers terrain questions about them. GameStart
 * opens the file as a reader kept in m_brStage. Each StageStart then scans to the next "[Hole
 * name]" header, LoadStageData reads that hole's parameters and terrain points into m_vecData, and
 * CreateImage renders the whole course once into an off-screen image. Draw copies that image to
 * the screen, limited to the canvas's erase rectangles, while GetGroundY, GetGroundAngle,
 * GetGroundData and GetCupPos search the same point list. GameStart must run before StageStart,
 * and the terrain queries work only after a hole has loaded.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Stage {

	// 今何面か
	public int		m_iStageNum;
	/**
	 * Ball start x, taken from the hole's BallPos parameter; a hole without BallPos keeps the
	 * previous hole's value.
	 */
	public int		m_iBallPosX;
	// ステージの名前
	public String	m_strStageName;
	// 規定打数
	public int		m_iPar;
	// 地形&背景の画像
	private BufferedImage	m_bimStage;
	/**
	 * Graphics of m_bimStage; it is replaced together with the image on every CreateImage.
	 */
	private Graphics2D		m_gp2Stage;
	// 最終面か
	private boolean	m_bLastStage;
	// 全てのステージの名前
	private Vector	m_vecStageName;
	
	// 背景色
	private final static Color BACK_COLOR = new Color(0x00, 0xcc, 0xcc);
	// 地面色
	private final static Color GROUND_COLOR = new Color(0x7f, 0x3f, 0x3f);
	// 地形
	private GroundData m_GList[] = {
		new GroundData("*", Color.black, 0, 0, 0),
		new GroundData("Cup", Color.gray,	0.3, 0.4, 20),	// cup
		new GroundData("CupSide", Color.gray,	0.3, 0.04, 20),	// "
		new GroundData("Field", Color.green,	0.5, 0.1, 40),	// 薄い草原
		new GroundData("Field1", Color.green,	0.5, 0.1, 40),	// 同上
		new GroundData("Field2", new Color(0x00, 0xc0, 0x00),0.45, 0.3, 40),// 濃い草原
		new GroundData("Board", Color.orange,	0.8, 0.02, 10),	// 斜め木板
		new GroundData("Bunker", Color.yellow,	0.1, 0.6, 40),	// バンカー
		new GroundData("Green", new Color(0x00, 0x80, 0x00), 0.4, 0.05, 20),	// グリーン
		new GroundData("Water", Color.blue, 0, 10, 60),		// 水面
		new GroundData("Ground", GROUND_COLOR, 0.65, 0.25, 10)		// 土
	};
	// Stageデータ
	public Vector	m_vecData;
	/**
	 * Course reader shared by GameStart, StageStart and LoadStageData; each hole continues reading
	 * where the previous one stopped.
	 */
	private BufferedReader	m_brStage;
	// コースファイルの読み込み済み行数
	private int		m_iLineNum;

	// 地形&背景の画像をメモリ上にあげる
	private void CreateImage() {
		// Image width is the x of the last terrain point, so m_vecData must already hold the
		// loaded hole.
		int	w = GetStageWidth();
		// Height 400 matches the 400 - y flip that LoadStageData applies to file coordinates.
		int	h = 400;
		
		m_bimStage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		m_gp2Stage = m_bimStage.createGraphics();
		DrawAll(m_gp2Stage);
	}

	// 地形表示
	public void Draw(Graphics2D g) {
		Rectangle	oldclip = g.getClipBounds();
		// The erase list holds the areas to repaint; elements that are not Rectangles are skipped.
		Vector		erase = MainCanvas.Main.GetErase();
		Point		p = MainCanvas.Main.m_poLeftTop;
		// Shifts the image by the view's left-top corner, so course coordinates land at their
		// screen positions.
		AffineTransform	atf = AffineTransform.getTranslateInstance(-p.x, -p.y);

		if (erase != null) {	// 消す必要があるなら上げた画像を利用する
			int n = erase.size();
			for (int i = 0; i < n; i++) {
				if (erase.elementAt(i) instanceof Rectangle) {
					Rectangle	r = (Rectangle)erase.elementAt(i);

					// 表示域を消すところだけに設定
					g.setClip(r);
					// あらかじめあげておいた画像を表示
					g.drawRenderedImage(m_bimStage, atf);
				}
			}
		} else {		// 消去域が無い時は全体を表示
			// あらかじめあげておいた画像を表示
			g.drawRenderedImage(m_bimStage, atf);
		}
		// Called on both paths, after either the clip-limited draw or the full draw.
		MainCanvas.Main.EraseEnd();

		g.setClip(oldclip);
	}

	// 地形&背景表示
	public void DrawAll(Graphics2D g) {
		// 背景
		g.setColor(BACK_COLOR);
		g.fillRect(0, 0, GetStageWidth(), 400);
		// 地形
		int n = m_vecData.size();
		// The first point only starts the first segment; each later point closes a segment and
		// gives it its type.
		SData sd = (SData)m_vecData.elementAt(0);
		Point p = sd.ep;
		for (int i = 1; i < n; i++) {
			// 表面
			SData sd2 = (SData)m_vecData.elementAt(i);
			int gh1 = m_GList[sd.type].height;
			int gh2 = m_GList[sd2.type].height;
			int ghl, ghr;
			// Surface band thickness at each end is the smaller height of the two types meeting
			// there, so bands taper at joints. A left neighbour of height zero, such as the "*"
			// entry, takes this segment's own height instead, and the last segment keeps its own
			// height on the right.
			if (gh1 == 0) ghl = gh2;
			else ghl = Math.min(gh1, gh2);
			if (i == n - 1) ghr = gh2;
			else ghr = Math.min(gh2, m_GList[((SData)m_vecData.elementAt(i+1)).type].height);
			Point p2 = sd2.ep;
			g.setColor(m_GList[sd2.type].color);
			Polygon pl = new Polygon();
			// Quad from the surface down by the band thickness at both ends, in the colour of the
			// right point's type.
			pl.addPoint(p.x,  p.y);
			pl.addPoint(p.x,  p.y + ghl);
			pl.addPoint(p2.x, p2.y + ghr);
			pl.addPoint(p2.x, p2.y);
			g.fillPolygon(pl);
			// 地底
			g.setColor(GROUND_COLOR);
			pl = new Polygon();
			// Below the band, earth colour fills down to the image bottom at y 400.
			pl.addPoint(p.x, p.y + ghl);
			pl.addPoint(p.x, 400);
			pl.addPoint(p2.x, 400);
			pl.addPoint(p2.x, p2.y + ghr);
			g.fillPolygon(pl);

			p = p2;
			sd = sd2;
		}

		// 特殊地形
		sd = (SData)m_vecData.elementAt(0);
		p = sd.ep;
		for (int i = 1; i < n; i++) {
			SData sd2 = (SData)m_vecData.elementAt(i);
			Point p2 = sd2.ep;

			// A second pass draws the flags after all the ground, so no later segment covers them.
			// Each flag is placed at the Cup point's x minus half the pattern width and at its y
			// minus the pattern height.
			if (m_GList[sd2.type].type.equals("Cup")) {
				int w = SPat2.GetWidth(Pat.PAT_FLAG);
				int h = SPat2.GetHeight(Pat.PAT_FLAG);

				SPat2.PatPut(g, p2.x - w/2, p2.y - h, Pat.PAT_FLAG);
			}

			p = p2;
		}
	}

	// ゲーム開始時にコースファイルを開く
	public void GameStart() throws InitialError {
		// Resets the counters and the name list for a new game; StageStart raises the stage number
		// before each hole.
		m_iStageNum = 0;
		m_iLineNum = 0;
		m_vecStageName = new Vector();
		String	file = MainCanvas.Main.m_CourseSelect.GetCourseFile();

		try {
			// A reader left from an earlier game is closed before a new one replaces it.
			if (m_brStage != null) {
				m_brStage.close();
			}
			// The course is looked up as a class-path resource relative to the application's
			// class.
			URL url = Golf.App.getClass().getResource(file);
			if (url == null) {
				throw new FileNotFoundException(file);
			}
			InputStream content = url.openStream();
			if (content instanceof InputStream == false) {
				throw new InitialError(file + "の形式がおかしいです。");
			}
			m_brStage = new BufferedReader(new InputStreamReader(content));
		} catch (FileNotFoundException e) {
			System.err.println(e.toString());
			throw new InitialError(file + "が存在しませんよー");
		} catch (IOException e) {
			System.err.println(e.toString());
			throw new InitialError(file + "を読み込み中にエラーが発生しました。");
		}
	}

	/**
	 * Returns the live list that StageStart fills, with one name per loaded hole in load order.
	 */
	public Vector GetAllStageName() {
		return m_vecStageName;
	}

	// Cup位置を返す
	public int GetCupPos() {
		int n = m_vecData.size();
		// The cup segment is the one ending at a Cup point, and its x midpoint is returned. With
		// the Cup example in LoadStageData, points at x 142 and 158 give 150.
		for (int i = 0; i < n - 1; i++) {
			SData	ld = (SData)m_vecData.elementAt(i);
			SData	rd = (SData)m_vecData.elementAt(i + 1);

			if (m_GList[rd.type].type.equals("Cup")) {
				return (ld.ep.x + rd.ep.x) / 2;
			}
		}

		// 見つからない場合は内部エラーとする。
		throw new InvalidValueException("Cupがありませんでした。");
	}

	// その場所の角度を返す
	public double GetGroundAngle(double x) throws InvalidValueException {
		// Finds the segment with left x <= x < right x and returns its slope from atan2. Screen y
		// grows downward, so for points (0, 300) and (100, 250) the result is atan2(-50, 100),
		// about -0.46.
		int n = m_vecData.size();
		for (int i = 0; i < n - 1; i++) {
			SData	ld = (SData)m_vecData.elementAt(i);
			SData	rd = (SData)m_vecData.elementAt(i + 1);

			if (x >= ld.ep.x && x < rd.ep.x) {
				double sx = rd.ep.x - ld.ep.x;

				double sy = rd.ep.y - ld.ep.y;
				try {
					return Math.atan2(sy, sx);
				} catch (ArithmeticException e) {
					throw new InvalidValueException(e.toString() + "が発生しました。");
				}
			}
		}

		// An x before the first point, or at or beyond the last point's x, matches no segment and
		// ends here.
		throw new InvalidValueException("x = " + String.valueOf(x) +  " は不正な値です。");
	}

	// その場所の地形データを返す
	public GroundData GetGroundData(double x) throws InvalidValueException {
		int n = m_vecData.size();
		for (int i = 0; i < n - 1; i++) {
			SData	ld = (SData)m_vecData.elementAt(i);
			SData	rd = (SData)m_vecData.elementAt(i + 1);
			if (x >= ld.ep.x && x < rd.ep.x) {
				// The segment takes the type of its right endpoint; a new GroundData is built from
				// the table entry, so the entry itself is not handed out.
				return new GroundData(m_GList[rd.type]);
			}
		}

		throw new InvalidValueException("x = " + String.valueOf(x) +  " は不正な値です。");
	}

	// Nameから地形のタイプを調べる
	private int GetGroundType(String stype) {
		// The index found is the type number stored in SData and used against m_GList everywhere
		// else.
		for (int i = 0; i < m_GList.length; i++) {
			if (stype.equals(m_GList[i].type)) {
				return i;
			}
		}
		throw new InitialError("地面のtypeが変です。");
	}
	
	// その場所の高さを返す
	public double GetGroundY(double x) throws InvalidValueException {
		int n = m_vecData.size();
		for (int i = 0; i < n - 1; i++) {
			SData	ld = (SData)m_vecData.elementAt(i);
			SData	rd = (SData)m_vecData.elementAt(i + 1);
			if (x >= ld.ep.x && x < rd.ep.x) {
				double sa = x - ld.ep.x;
				// Linear interpolation along the segment: with points (100, 300) and (200, 250), x
				// 150 gives 50 * -50 / 100 + 300 = 275.
				return sa * (rd.ep.y - ld.ep.y) / (rd.ep.x - ld.ep.x) + ld.ep.y;
			}
		}

		throw new InvalidValueException("x = " + String.valueOf(x) +  " は不正な値です。");
	}

	public int GetStageWidth() {
		return ((SData)m_vecData.lastElement()).ep.x;
	}

	public boolean IsLastStage() {
		return m_bLastStage;
	}

	private int LoadStageData(BufferedReader br, int linenum) throws InitialError {
		// Cleared first, so only a hole that carries FinalHole is marked last.
		m_bLastStage = false;

		try {
			try {
			String bl;		// 読み込みデータ

			// 各種パラメータを読み込む
			while ((bl = br.readLine()) != null) {
				// linenum is a running count across the whole file, so error messages name the
				// line within the entire course.
				++ linenum;
				// 最初が ; でコメント
				if (bl.startsWith(";")) {
					continue;
				}

				// Header lines are not trimmed; a line with no tokens makes nextToken throw, which
				// is reported as a format error below.
				StringTokenizer	token = new StringTokenizer(bl, ", ");
				String	type = token.nextToken();
				if (type.equals("BallPos")) {
					String	pos = token.nextToken();
					m_iBallPosX = Integer.parseInt(pos);
				} else if (type.equals("FinalHole")) {
					m_bLastStage = true;
				} else if (type.equals("Data")) {
					// Data ends the parameter block, and the terrain lines follow it.
					break;
				} else if (type.equals("Par")) {
					String	par = token.nextToken();
					m_iPar = Integer.parseInt(par);
				} else {
					throw new InitialError("\"" + type + "\"は未知のパラメーターです。");
				}
			}

			// 地形データをロード
			Point	oldpos = new Point(-1, 0);

			// Each line is marked first, so a next hole's header can be given back to StageStart.
			for (br.mark(1024); (bl = br.readLine()) != null; br.mark(1024)) {
				++ linenum;

				bl = bl.trim();
				// 空白は読み飛ばす
				if (bl.length() == 0) {
					continue;
				}
				// ;から始まる行は読み飛ばす
				if (bl.startsWith(";")) {
					continue;
				}

				if (bl.startsWith("[Hole") || bl.startsWith("End")) {
					// 次のデータスタートかファイルエンドの〆記号なので終わる
					if (bl.startsWith("[Hole")) {
						// The header is read again, and counted again, by the next StageStart.
						br.reset();
						-- linenum;
					}
					break;
				}

				StringTokenizer	token = new StringTokenizer(bl, ", ");
				String	sex = token.nextToken();
				String	sey = token.nextToken();
				String	stype = token.nextToken();

				// File y counts up from the bottom while image y counts down, so y 100 in the file
				// becomes 300.
				Point	ep = new Point(Integer.parseInt(sex), 400 - Integer.parseInt(sey));
				// x must strictly increase. oldpos starts at -1, so the first x may be 0. The
				// ground queries search on, and divide by, differences of these increasing x
				// values.
				if (ep.x <= oldpos.x) {
					throw new InitialError("xは大きくしていかなければなりません。" +
										String.valueOf(oldpos.x + 1)
										+ "以上を指定しましょう。");
				}
					
				// GetGroundType throws InitialError for an unknown name, and the outer catch then
				// prefixes the line number.
				int	itype = GetGroundType(stype);
				
				if (token.hasMoreTokens()) {
					// 特殊形状時(カップ)
					String	spt = token.nextToken();
					if (!spt.equals("Cup")) {
						throw new InitialError(spt + "という特殊地形は使えません。");
					}
					// パラメータ(カップ中心位置) 
					String	ps = token.nextToken();
					int pos = Integer.parseInt(ps);
					
					// 池とカップを作成
					
					// 位置
					SData	sd1, sd2, sd3, sd4, sd5;
					// A Cup line replaces its single point with five. pos is measured from the
					// previous point's x, and the hole runs from pos - 10 to pos + 10 and is 20
					// pixels deep. For example, from (100, 300) to (300, 300) with pos 50 the
					// points are (140, 300) with the line's type, (142, 320) CupSide, (158, 320)
					// Cup, (160, 300) CupSide and (300, 300) with the line's type.
					int		w = ep.x - oldpos.x;
					int		pp = pos - 10; // 池の左
					sd1 = new SData(new Point(oldpos.x + pp,
												oldpos.y + pp * (ep.y - oldpos.y) / w),
									itype);
					pp += 2; // 池左の表面位置
					sd2 = new SData(new Point(oldpos.x + pp,
												oldpos.y + pp * (ep.y - oldpos.y) / w + 20),
									GetGroundType("CupSide"));
					pp += 16; // 池の右
					sd3 = new SData(new Point(oldpos.x + pp,
												oldpos.y + pp * (ep.y - oldpos.y) / w + 20),
									GetGroundType("Cup"));
					pp += 2;
					sd4 = new SData(new Point(oldpos.x + pp,
												oldpos.y + pp * (ep.y - oldpos.y) / w),
									GetGroundType("CupSide"));
					pp = w;
					sd5 = new SData(new Point(oldpos.x + pp,
												oldpos.y + pp * (ep.y - oldpos.y) / w),
									itype);
					m_vecData.addElement(sd1);
					m_vecData.addElement(sd2);
					m_vecData.addElement(sd3);
					m_vecData.addElement(sd4);
					m_vecData.addElement(sd5);
				} else {
					SData	sdata = new SData(ep, itype);
					m_vecData.addElement(sdata);
				}
				// oldpos keeps the line's own end point, so the next line's x check and Cup
				// placement start from it.
				oldpos = ep;
			}
		
			// A hole with no terrain lines is rejected, so DrawAll and GetStageWidth can rely on a
			// first and last point.
			if (m_vecData.size() == 0) {
				throw new InitialError("ステージデーターが見当たりません。");
			}
		} catch (NoSuchElementException e) {
			throw new InitialError("書式が変です。");
		} catch (NumberFormatException e) {
			throw new InitialError("数字があるべき所に文字列を発見しました。");
		} catch (IOException e) {
			throw new InitialError("読み込みに失敗しました。");
		}
		} catch (InitialError e) {
			// Every InitialError raised in this method, including GetGroundType's, gains the line
			// number where it arose.
			throw new InitialError(String.valueOf(linenum) + "行目でエラー。" + e.getMessage());
		}
		// Returned so that StageStart keeps its own count in step.
		return linenum;
	}

	// 次のステージがあればロード
	public void StageStart() throws InitialError {
		// The stage number is raised before the search, so the missing-stage message names the
		// hole being sought.
		++ m_iStageNum;
		m_vecData = new Vector();

		try {
			// [Hole ...] の行を探す
			do {
				String	line = m_brStage.readLine();
				if (line == null) {
					// Running out of lines before a header means the course has fewer holes than
					// requested.
					throw new InitialError("Stage " + String.valueOf(m_iStageNum) + " がありませんでした。");
				}
				++ m_iLineNum;

				line = line.trim();
				// ;から始まる行は読み飛ばす
				if (line.startsWith(";")) {
					continue;
				}

				if (line.startsWith("[Hole") && line.endsWith("]")) {
					// Drops "[Hole" and the closing "]"; the tokenizer skips the separator, e.g.
					// "[Hole Lake]" gives "Lake", and "[Hole]" has no name.
					String	st = line.substring(5, line.length() - 1);
					StringTokenizer	token = new StringTokenizer(st, " ,");
					try {
						// A header without a name throws here before anything loads, so the scan
						// continues to the next header. The skipped hole's lines do not match a
						// header and are passed over.
						String sname = token.nextToken();
						m_iLineNum = LoadStageData(m_brStage, m_iLineNum);
						// The name is recorded only after its data loaded without error.
						m_strStageName = sname;
						m_vecStageName.add(sname);
					} catch (InitialError e) {
						throw e;
					} catch (NoSuchElementException e) {
						// なにもしない
						continue;
					} catch (NumberFormatException e) {
						// なにもしない
						continue;
					}
					// 背景画像を伴った地形表示クラスを作成
					CreateImage();
					break;
				}
			} while (true);
		} catch (IOException e) {
			// Read errors during the search become an InitialError carrying the exception text.
			throw new InitialError(e.toString());
		}
	}
}
