/*
 * Tracks a par-based score: the shots taken in the current stage, that stage's par, each finished
 * stage's result against par, and the running total. GameStart must come before StageEnd, because
 * StageEnd appends to the list GameStart creates, and StageStart sets the par and the starting
 * shot count. Changes only set a redraw flag and pass the previous text rectangle to
 * MainCanvas.Main.AddErase. Draw repaints the line only when that flag is set.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * スコアクラス
 */
class Score {

	/////////////////////////////////
	// メンバ変数

	// 現在のステージ開始時点でのトータルスコア
	private int m_iTotalScore;

	// 現在のステージのパー
	private int m_iPar;

	// 現在のステージでのショット数
	private int m_iShot;

	// 再表示要求
	private boolean m_bDraw;

	// スコア文字のフォント
	private static final Font SCORE_FONT = new Font("SansSerif",Font.BOLD,16);

	// スコア文字の描画領域
	private Rectangle m_rctString;

    //現在までのステージごとのスコア
	private Vector m_vecScore;

    //////////////////////////////
    // メソッド

    // ショットの追加
	public void AddShot( int n ){
		m_iShot += n;
		// 再表示
		m_bDraw = true;

		// 文字領域を消去
		if( m_rctString != null )
			MainCanvas.Main.AddErase( m_rctString );

	}
	public void AddShot(){
        AddShot(1);
    }

	// 表示
	public void Draw(Graphics2D g)
	{
		if(!m_bDraw)return;

		String WorkScore;
		WorkScore = "Score " + String.valueOf( m_iTotalScore )
					+ "        Par " + String.valueOf( m_iPar )
					+ "        Shot " + String.valueOf( m_iShot );
		// 文字の大きさを保持
		FontMetrics fm;
        fm=g.getFontMetrics(SCORE_FONT);
        int w = fm.stringWidth( WorkScore );
		int ascent = fm.getMaxAscent();
		int descent = fm.getMaxDescent();
		// 色
		g.setColor(Color.yellow);
		// フォント
		g.setFont(SCORE_FONT);
		// 文字座標
		int x=80;
		// y is the text baseline, so the saved rectangle reaches ascent pixels above it and
		// descent pixels below.
		int y=16;

		// 文字列描画
		g.drawString( WorkScore , x , y );

		// 文字領域を保持
		m_rctString = new Rectangle( x , y - ascent , w , ascent + descent );
		MainCanvas.Main.AddDraw( m_rctString );
		// 再表示終了
		m_bDraw = false;
    }

	// ゲームの開始
	public void GameStart()
	{
		m_iTotalScore = 0;
        m_vecScore = new Vector();
	}

    // ステージごとのスコア一覧取得
    public Vector GetAllScore()
    {
        return m_vecScore;
    }

	// 現在のステージの今まで(ポットイン時点まで)のスコア取得
	public int GetNowScore()
	{
		// The result is relative to par: 5 shots on a par 3 stage give 2, and 2 shots give -1.
		return( m_iShot - m_iPar );
	}

	// 現在のステージの今までのショット数取得
	public int GetNowShot()
	{
		return m_iShot;
	}

	// 全スコア取得
	public int GetTotalScore()
	{
		return m_iTotalScore;
	}

	// ステージ終了(ポットイン処理)
	public void StageEnd()
	{
		// 現在のステージのスコアを取得
        // 配列に格納
        int stageScore = m_iShot - m_iPar;
        m_vecScore.add(new Integer(stageScore));
        m_iTotalScore += stageScore;

		// 再表示
		m_bDraw = true;

		// 文字領域を消去
		if( m_rctString != null )
			MainCanvas.Main.AddErase( m_rctString );
	}

	// ステージ開始
	public void StageStart()
	{
		// ステージ情報からパーを保持
		m_iPar = MainCanvas.Main.m_Stage.m_iPar;
		// ショットカウント数を1に
		m_iShot = 1;
		// With no rectangle recorded yet, AddShot skips AddErase until Draw runs again.
		m_rctString = null;
		// 再描画
		m_bDraw = true;
	}




}
