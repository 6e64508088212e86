/*
 * Runs the golf game as a state machine on an AWT canvas: each OnTimer call passes the off-screen
 * Graphics2D to Main, which dispatches on m_iState to one per-state handler, and the Start...
 * methods set the state and prepare it. The states run title, course select, stage start message,
 * then angle input, power input and ball movement, with messages after each shot, and finally game
 * clear and ranking before returning to the title. Handlers draw into the off-screen image and
 * record changed areas in m_vecErase and m_vecDraw, which RepaintAll turns into repaint calls,
 * while paint copies the whole image. A null erase list means the whole window: EraseToDraw then
 * queues a DrawAll and FillScreen fills the full window. Initial must run before the first OnTimer
 * because it creates the off-screen image.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

//-----------------------------------------------------------------------------

class MainCanvas extends Canvas {
	public static final int FRAME_TIME = 33;
	public static final int WINDOW_FRAME_WIDTH = 2;		// パワー入力窓の枠の幅
	public static final int GET_ANGLE_DISTANCE = 4;		// 地形の傾きを調べる移動距離
	public static final int ANGLE_STEP = 4;				// 角度を変えるときの補正角
	public static final int MAX_POWER = 32;				// 最大パワー
	public static final int BALL_MOVE_COUNT = 20;		// 一度の画面描画に移動させるボールの移動回数
	/**
	 * StartBallMove multiplies this by the power, so full power 32 gives an initial speed of 0.64.
	 */
	public static final double FIRST_SPEED = 0.02;		// パワー1のときの初速度[ピクセル/フレーム]
	public static final double GRAVITY_POWER = 0.0014;	// 重力加速度[ピクセル/フレーム×フレーム]
	public static final double FRICTION_POWER = 0.04;	// 摩擦力
	// 停止とみなす移動距離、これより小さくなったら停止
	public static final double MINIMAM_VALUE = 0.004;
	// 入力待ち状態(状態遷移の変数)
	public static final int STATE_INPUT_ANGLE = 0;		// 方角の入力待ち
	public static final int STATE_INPUT_POWER = 1;		// パワー入力中
	public static final int STATE_BALL_MOVE = 2;		// ボール移動中
	public static final int STATE_MESSAGE_WAIT = 3;		// メッセージ表示待ち
	public static final int STATE_GAME_CLEAR = 4;		// ゲームクリア
	public static final int STATE_RANKING = 5;			// ランキング
	public static final int STATE_TITLE = 6;			// タイトル
	public static final int STATE_COURSE_SELECT = 7;	// コース選択
	//-----------------------------------------------------------------------------
	public static MainCanvas Main;				// コンストラクタで自身を設定
	public Stage m_Stage = new Stage();
	public Ball m_Ball = new Ball();
	public Message m_Message = new Message();
	public Score m_Score = new Score();
	public GameClear m_GameClear = new GameClear();
	public Ranking m_Ranking = new Ranking();
	public Title m_Title = new Title();
	public CourseSelect m_CourseSelect = new CourseSelect();
	//-----------------------------------------------------------------------------
	private BufferedImage m_bimOff;				// オフスクリーン
	private Graphics2D m_gp2Off;				// オフスクリーン用Graphics2D
	public Point m_poLeftTop;					// 画面左上の座標
	private int m_iState;						// 状態(↑先頭で定義のSTATE_～で状態を特定する)
	private Rectangle m_rctWindow;				// パワー入力中の窓の位置
	/**
	 * 256 units make a full turn, so 0 points right, 64 down (screen y grows downward), 128 left
	 * and 192 straight up.
	 */
	private int m_iAngle;						// 打つ方向をBAM単位(π/128ラジアン)で
	/**
	 * m_iMaxAngle and m_iMinAngle are stored shifted by -64, the same space MainInputAngle clamps
	 * in, not as plain BAM angles.
	 */
	private int m_iMaxAngle;					// 打てる最大角度
	private int m_iMinAngle;					// 打てる最小角度
	private int m_iPower;						// 現在のパワー
	private int m_iPowerUp;						// 1フレーム毎のパワーの変化量
	/**
	 * Both lists hold Rectangle or DrawAll entries; null for m_vecErase means the whole window
	 * still has to be cleared.
	 */
	private Vector m_vecErase;					// 消すべき範囲
	private Vector m_vecDraw;					// 描くべき範囲
	private boolean m_bResume;					// メッセージ表示後にサービスショットするか
	private boolean m_bStageClear;				// メッセージ表示後にステージクリアか
	//-----------------------------------------------------------------------------
	public MainCanvas() {
		super();
		Main = this;
		Golf.App.KeyClear();
	}
	//-----------------------------------------------------------------------------
	// 描画範囲を追加
	public void AddDraw(final Rectangle rctAdd) {
		if ( m_vecDraw == null ) m_vecDraw = new Vector();
		m_vecDraw.add(rctAdd);
	}
	// 消去範囲を追加
	public void AddErase(final Rectangle rctAdd) {
		if ( m_vecErase == null ) m_vecErase = new Vector();
		m_vecErase.add(rctAdd);
	}
	// 方向線を描く
	private void DrawAngleLine(Graphics2D gp2) {
		gp2.setColor(Color.red);
		// 128 BAM units equal π radians, so angle 192 gives 3π/2, which draws the line straight
		// up.
		double rad = Math.PI * m_iAngle / 128.0;	// 指定ラジアン
		int l = 32;								// 線の長さ
		int sx = (int)(Math.cos(rad) * l);
		int sy = (int)(Math.sin(rad) * l);
		Point p = m_Ball.GetPos();
		p.translate(-m_poLeftTop.x, -m_poLeftTop.y);
		gp2.drawLine(p.x, p.y, p.x + sx, p.y + sy);
		// The square is one pixel larger than the 32-pixel line so it covers the line's end in
		// every direction: a 66 by 66 area centred on the ball, in screen coordinates, repainted
		// now and queued to be cleared later.
		++l;
		// 消去範囲に加える
		AddErase(new Rectangle(p.x - l, p.y - l, l * 2, l * 2));
		AddDraw(new Rectangle(p.x - l, p.y - l, l * 2, l * 2));
	}
	// 消去範囲をクリア
	public void EraseEnd() {
		if ( m_vecErase != null ) m_vecErase.clear();
		else m_vecErase = new Vector();
	}
	// 消す範囲を描く範囲に加える(消去範囲が無ければ全体を描く)
	private void EraseToDraw() {
		if ( m_vecDraw == null ) m_vecDraw = new Vector();
		// Every area about to be erased also changes on screen, so it is repainted too; with no
		// erase list the whole canvas is repainted through a DrawAll.
		if ( m_vecErase == null )
			m_vecDraw.add(new DrawAll());
		else
			m_vecDraw.addAll(m_vecErase);
	}
	// 消去範囲の部分を現在の色で塗りつぶす(消す)
	public void FillScreen(Graphics2D gp2) {
		// Handlers call EraseToDraw before this, since this method empties the erase list; with a
		// null list the whole window is filled and an empty list is created so later frames only
		// clear recorded areas.
		if ( m_vecErase != null ) {
			int n = m_vecErase.size();
			for (int i = 0;i < n;i++) {
				Rectangle r = (Rectangle)m_vecErase.elementAt(i);
				gp2.fillRect(r.x, r.y, r.width, r.height);
			}
			m_vecErase.clear();
		}
		else {
			gp2.fillRect(0, 0, Golf.WINDOW_WIDTH, Golf.WINDOW_HEIGHT);
			m_vecErase = new Vector();
		}
	}
	// ゲーム開始
	public void GameStart() {
		// Stage, ball and score are reset for a new game before the first stage is set up.
		m_Stage.GameStart();
		m_Ball.GameStart();
		m_Score.GameStart();
		StageStart();
	}
	//-----------------------------------------------------------------------------
	public Vector GetErase() { return m_vecErase; }
	//-----------------------------------------------------------------------------
	// 初期化
	public void Initial() {
		// オフスクリーン作成
		m_bimOff = new BufferedImage(Golf.WINDOW_WIDTH, Golf.WINDOW_HEIGHT, BufferedImage.TYPE_INT_RGB);
		// The off-screen image is window-sized and receives all drawing; paint only copies it to
		// the screen.
		m_gp2Off = m_bimOff.createGraphics();
		// 開始
		StartTitle();
	}
	//-----------------------------------------------------------------------------
	// 入力待ちと処理
	public void Main(Graphics2D gp2) {
		// A state value outside the listed constants does nothing on that frame.
		switch ( m_iState ) {
			case STATE_INPUT_ANGLE:  MainInputAngle(gp2); break;
			case STATE_INPUT_POWER:  MainInputPower(gp2); break;
			case STATE_BALL_MOVE:    MainBallMove(gp2); break;
			case STATE_MESSAGE_WAIT: MainMessageWait(gp2); break;
			case STATE_GAME_CLEAR:   MainGameClear(gp2); break;
			case STATE_RANKING:      MainRanking(gp2); break;
			case STATE_TITLE:        MainTitle(gp2); break;
			case STATE_COURSE_SELECT:MainCourseSelect(gp2); break;
		}
	}
	//-----------------------------------------------------------------------------
	// MainBallMove() ボールを移動させる
	private void MainBallMove(Graphics2D gp2) {
		int i;

		// The ball is advanced 20 times per frame but drawn once, so movement is computed in small
		// steps.
		for (i = 0;i < BALL_MOVE_COUNT;i++) {
			m_Ball.Move();	// ボールを移動させる
		}
		EraseToDraw();
		m_Stage.Draw(gp2);
		m_Ball.Draw(gp2);
		m_Ball.SetErase();
		m_Ball.SetDraw();

		m_Score.Draw(gp2);
		RepaintAll();
		// Once the ball stops, the result is chosen in this order: cup reached, then OB, then
		// water, and only otherwise does the shot count go up and a new shot start.
		if ( m_Ball.IsStop() ) {	// 停止している
			if ( m_Ball.IsClear() ) {			// ステージクリア
				m_Score.StageEnd();
				StartStageClear();
			}
			else if ( m_Ball.IsOB() )			// OB
				StartOB();
			else if ( m_Ball.IsWater() )		// ウォーターハザード
				StartWaterHazard();
			else {								// ショット後の角度設定へ
				m_Score.AddShot();
				StartShot();
			}
		}
	}
	/**
	 * Fills the window black and draws the course menu each frame; a GetEnd value above 0 starts
	 * the game.
	 */
	public void MainCourseSelect(Graphics2D gp2) {
		EraseToDraw();
		gp2.setColor(Color.black);
		FillScreen(gp2);
		m_CourseSelect.Draw(gp2);
		RepaintAll();
		// 開始
		if ( m_CourseSelect.GetEnd() > 0 ) GameStart();
	}
	//-----------------------------------------------------------------------------
	public void MainGameClear(Graphics2D gp2) {
		// The GameClear screen runs until its IsEnd reports true, then the ranking follows.
		EraseToDraw();
		m_GameClear.Action();
		gp2.setColor(Color.black);
		FillScreen(gp2);
		m_GameClear.Draw(gp2);
		RepaintAll();
		// ランキング画面へ
		if ( m_GameClear.IsEnd() ) StartRanking();
	}
	//-----------------------------------------------------------------------------
	// MainInputAngle() ショットする方向を決める(角度を変える+物を描く)
	private void MainInputAngle(Graphics2D gp2) {
		int ca;
		// Each press turns the aim by 4 BAM units, about 5.6 degrees.
		if ( Golf.App.CheckPush(0) ) m_iAngle -= ANGLE_STEP;
		if ( Golf.App.CheckPush(1) ) m_iAngle += ANGLE_STEP;
		// Subtracting 64 moves the wrap point to straight down, so a clamp never wraps through the
		// upward direction: angle 0 (right) becomes 192, 192 (up) becomes 128 and 128 (left)
		// becomes 64, so clamping on flat ground to 64..192 keeps the shot in the upper half.
		ca = (m_iAngle - 64) & 0xff;
		if ( ca < m_iMinAngle ) ca = m_iMinAngle;
		if ( ca > m_iMaxAngle ) ca = m_iMaxAngle;
		m_iAngle = (ca + 64) & 0xff;

		// The previous view origin is copied so a scroll can be detected; when the view moves, or
		// on the first frame, the erase list is dropped so the whole window is redrawn.
		Point oldlefttop = null;
		if ( m_poLeftTop != null ) oldlefttop = new Point(m_poLeftTop);

		SetLeftTop();
		if ((oldlefttop == null) || !m_poLeftTop.equals(oldlefttop))
			m_vecErase = null;

		EraseToDraw();
		m_Stage.Draw(gp2);
		m_Ball.Draw(gp2);
		m_Score.Draw(gp2);
		DrawAngleLine(gp2);
		RepaintAll();
		// Key 4 confirms the angle; KeyUp2 is called on it before the state changes to power
		// input.
		if ( Golf.App.CheckPush2(4) ) {
			Golf.App.KeyUp2(4);
			StartInputPower();
		}
	}
	//-----------------------------------------------------------------------------
	// MainInputPower() パワーを入れる(ゲージを描く)
	private void MainInputPower(Graphics2D gp2) {
		// Power moves by 1 each frame and reverses exactly at 32 and at 0, so it swings 0, 1, ...,
		// 32, 31, ..., 0 and the equality tests cannot be skipped over.
		m_iPower += m_iPowerUp;
		if ( m_iPower == MAX_POWER ) m_iPowerUp = -m_iPowerUp;
		else if ( m_iPower == 0 ) m_iPowerUp = -m_iPowerUp;

		// 枠を描く。コピーしたRectangle rを使うことで、m_rctWindowが壊れないようにする
		Rectangle r = new Rectangle(m_rctWindow);
		gp2.setColor(Color.black);
		gp2.fillRect(r.x, r.y, r.width, r.height);
		// 内枠を描く
		r.grow(-WINDOW_FRAME_WIDTH, -WINDOW_FRAME_WIDTH);
		// The inner bar is 128 pixels wide, so the fill is 4 pixels per power unit: power 16 gives
		// 64 pixels.
		int w = r.width * m_iPower / MAX_POWER;
		if ( w > 0 ) {
			gp2.setColor(Color.yellow);
			gp2.fillRect(r.x, r.y, w, r.height);
		}
		// Only the gauge is drawn in this state; on confirmation its area is queued for erasure so
		// the next state clears it.
		AddDraw(m_rctWindow);
		RepaintAll();
		if ( Golf.App.CheckPush2(4) ) {
			AddErase(m_rctWindow);
			Golf.App.KeyUp2(4);
			StartBallMove();
		}
	}
	//-----------------------------------------------------------------------------
	// MainMessageWait() メッセージの表示(物の表示も併せて行う)
	private void MainMessageWait(Graphics2D gp2) {
		m_Message.Action();
		EraseToDraw();
		m_Stage.Draw(gp2);
		m_Ball.Draw(gp2);
		m_Score.Draw(gp2);
		m_Message.Draw(gp2);
		RepaintAll();
		// After OB or water the ball is put back for a replay and 2 shots are added; after a
		// cleared stage the game ends or moves on; otherwise, as after the stage start message, a
		// normal shot begins.
		if ( m_Message.IsEnd() ) {
			if ( m_bResume ) {					// サービスショット
				m_Ball.SetErase();
				m_Ball.ResumeShot();
				m_Score.AddShot(2);
				StartShot();
			}
			else if ( m_bStageClear ) {			// 次のステージへ
				if ( m_Stage.IsLastStage() )	// 最終ステージクリア
					StartGameClear();
				else
					StageStart();
			}
			else StartShot();					// 普通の打角度決定へ
		}
	}
	//-----------------------------------------------------------------------------
	// MainRanking() ランキングの表示
	public void MainRanking(Graphics2D gp2) {
		EraseToDraw();
		m_Ranking.Action();
		gp2.setColor(Color.black);
		FillScreen(gp2);
		m_Ranking.Draw(gp2);
		RepaintAll();
		if ( m_Ranking.IsEnd() ) StartTitle();
	}

	//-----------------------------------------------------------------------------
	// MainTitle() タイトルの表示
	public void MainTitle(Graphics2D gp2) {
		EraseToDraw();
		m_Ranking.Action();
		gp2.setColor(Color.black);
		FillScreen(gp2);
		m_Title.Draw(gp2);
		RepaintAll();
		// A title result of 1 opens course selection and 2 closes the application.
		if ( m_Title.GetEnd() == 1 ) StartCourseSelect();
		else if ( m_Title.GetEnd() == 2 ) Golf.App.Close();
	}
	//-----------------------------------------------------------------------------
	// OnTimer() 指定時間後に呼び出される
	public void OnTimer() { Main(m_gp2Off); }
	//-----------------------------------------------------------------------------
	// Vectorに入ってるDrawAllを１つにする
	// 両方Rectangleならそのままにしてます
	public void PackRectangles(Vector vec) {
		// A single DrawAll covers every rectangle, so if any is present the list is reduced to one
		// DrawAll; a list of only rectangles, an empty list or null is left unchanged.
		if (vec != null) {
			int n = vec.size();
			for (int i = 0;i < n;i++) {
				Object o = vec.elementAt(i);
				if (o instanceof DrawAll) {
					vec.clear();
					vec.add(new DrawAll());
					return;
				}
			}
		}
	}
	// 描画する
	private void RepaintAll() {
		if (m_vecDraw != null) {
			PackRectangles(m_vecDraw);

			Object o;
			Rectangle r;
			int n = m_vecDraw.size();
			for (int i = 0;i < n;i++) {
				o = m_vecDraw.elementAt(i);
				// A DrawAll repaints the whole canvas, and no later entry is needed after it; the
				// list is cleared afterwards either way.
				if (o instanceof DrawAll) {
					repaint();
					break;
				}
				else if (o instanceof Rectangle) {
					r = (Rectangle)o;
					repaint(r.x, r.y, r.width, r.height);
				}
			}
			m_vecDraw.clear();
		}
	}
	// SetLeftTop() ボールの位置に合わせて表示をずらす
	private void SetLeftTop() {
		Point p = m_Ball.GetPos();
		// The view keeps the ball 160 pixels from its left edge, clamped to 0 at the start of the
		// stage and to stage width minus window width at the end; the right clamp runs last, so it
		// wins if both apply, and y always stays 0.
		m_poLeftTop = new Point(p.x - 160, 0);
		if (m_poLeftTop.x < 0) m_poLeftTop.x = 0;
		int sw = m_Stage.GetStageWidth();
		if (m_poLeftTop.x + Golf.WINDOW_WIDTH > sw) m_poLeftTop.x = sw - Golf.WINDOW_WIDTH;
	}

	// ボールを指定座標に置く
	public void SetPoint(int setx) {
		// The ball pattern is centred on the ground height at x and drawn straight into the
		// off-screen image.
		SPat2.CenterPut(m_gp2Off, setx, (int)m_Stage.GetGroundY(setx), Pat.PAT_BALL);
	}
	//-----------------------------------------------------------------------------
	// ステージの初期化
	public void StageStart() {
		// Both lists are reset so the first frame of the stage redraws the whole window.
		m_vecErase = null;
		m_vecDraw = null;
		try {
			// The stage is set up first because Message.StageStart reads its number, name and
			// last-stage flag; an InitialError ends the program.
			m_Stage.StageStart();
			m_Ball.StageStart();
			m_Message.StageStart();
			m_Score.StageStart();
		} catch (InitialError e) {
			System.err.println(e.toString());
			System.exit(0);
		}

		StartStageStart();
	}
	//-----------------------------------------------------------------------------
	// ボールを動かす
	private void StartBallMove() {
		m_iState = STATE_BALL_MOVE;
		// Velocity is (cos, sin) times 0.02 times power: angle 192 at power 32 gives (0, -0.64),
		// straight up.
		double rad = Math.PI * m_iAngle / 128.0;
		m_Ball.SetSpeed(Math.cos(rad) * FIRST_SPEED * m_iPower,
						Math.sin(rad) * FIRST_SPEED * m_iPower);
	}
	// コース選択開始
	public void StartCourseSelect() {
		m_iState = STATE_COURSE_SELECT;
		m_vecErase = null;
		m_CourseSelect.Start();
	}
	// 全ステージクリア
	public void StartGameClear() {
		m_iState = STATE_GAME_CLEAR;
		m_vecErase = null;
		m_GameClear.Start();
	}
	// 方向決定
	private void StartInputAngle() {
		m_iState = STATE_INPUT_ANGLE;
		m_iAngle = 0;
		double x = m_Ball.GetX(), mxrad, mirad;
		int mxangle, miangle;
		// The ground slope is sampled 4 pixels ahead for the forward limit and 4 pixels behind,
		// turned by π, for the backward limit; if a sample point is rejected, the slope at the
		// ball itself is used.
		try { mxrad = m_Stage.GetGroundAngle(x + GET_ANGLE_DISTANCE); }
		catch ( InvalidValueException e ) { mxrad = m_Stage.GetGroundAngle(x); }
		try { mirad = m_Stage.GetGroundAngle(x - GET_ANGLE_DISTANCE) + Math.PI; }
		catch ( InvalidValueException e ) { mirad = m_Stage.GetGroundAngle(x) + Math.PI; }
		// ラジアンをBAM角(0〜255)に変換
		mxangle = (int)((mxrad + Math.PI * 2) * 128.0 / Math.PI) & 0xff;
		miangle = (int)((mirad + Math.PI * 2) * 128.0 / Math.PI) & 0xff;
		m_iMaxAngle = (mxangle - 64) & 0xff; m_iMinAngle = (miangle - 64) & 0xff;
		// 初期角度をカップの方向に設定
		try {
			// ボールの位置と穴の位置を比較
			if ( (int)x <= m_Stage.GetCupPos() ) m_iAngle = mxangle;
			else m_iAngle = miangle;
		} catch ( InvalidValueException e ) { m_iAngle = mxangle; }
	}
	// パワー入力開始
	private void StartInputPower() {
		m_iState = STATE_INPUT_POWER;
		// パワー設定窓をボールの真上に作る
		Point p = m_Ball.GetPos();
		// The window's top-left corner is placed 32 pixels above the ball in screen coordinates;
		// growing the 128 by 16 area by the 2-pixel frame makes it 132 by 20.
		p.translate(0, -32);
		p.translate(-m_poLeftTop.x, -m_poLeftTop.y);
		m_rctWindow = new Rectangle(p, new Dimension(128, 16));
		m_rctWindow.grow(WINDOW_FRAME_WIDTH, WINDOW_FRAME_WIDTH);
		// X軸がオーバーしてれば左にずらす
		if (m_rctWindow.x + m_rctWindow.width + 16
				> Golf.WINDOW_WIDTH) m_rctWindow.x = Golf.WINDOW_WIDTH - m_rctWindow.width - 16;
		m_iPower = 0; m_iPowerUp = 1;
	}
	// メッセージ表示待ち開始
	private void StartMessageWait(boolean isResume, boolean bStageClear) {
		// The two flags decide what MainMessageWait does once the message is dismissed.
		m_iState = STATE_MESSAGE_WAIT;
		m_bResume = isResume;
		m_bStageClear = bStageClear;
	}
	// OB
	private void StartOB() {
		// OB and water hazard both set the replay flag, so the ball returns with 2 extra shots.
		m_Message.OB();
		StartMessageWait(true, false);
	}
	// ランキング開始
	public void StartRanking() {
		m_iState = STATE_RANKING;
		m_vecErase = null;
		m_Ranking.Start();
	}
	// 打ってる状態の開始
	private void StartShot() {
		m_Ball.StartShot();
		StartInputAngle();
	}
	// ステージクリア
	private void StartStageClear() {
		m_Message.StartStageClear();
		StartMessageWait(false, true);
	}
	// ステージ開始
	private void StartStageStart() {
		m_Message.StageStart();
		SetLeftTop();
		StartMessageWait(false, false);
	}
	// タイトル開始
	public void StartTitle() {
		m_iState = STATE_TITLE;
		m_vecErase = null;
		m_Title.Start();
	}
	// ウォーターハザード
	private void StartWaterHazard() {
		m_Message.WaterHazard();
		StartMessageWait(true, false);
	}
	//-----------------------------------------------------------------------------
	public Dimension getPreferredSize() {
		return new Dimension(Golf.WINDOW_WIDTH, Golf.WINDOW_HEIGHT);
	}
	//-----------------------------------------------------------------------------
	public void paint(Graphics g) {
		// The whole off-screen image is copied every time, even for a partial repaint request.
		Graphics2D g2 = (Graphics2D)g;
		g2.drawRenderedImage(m_bimOff, null);
	}
	//-----------------------------------------------------------------------------
	public void update(Graphics g) { paint(g); }
	//-----------------------------------------------------------------------------
};
