/*
 * Simulates a golf ball in world coordinates. Move advances one time step of position and
 * velocity, bouncing and sliding on the stage ground and setting the stop, out-of-bounds, cup and
 * water flags. The draw methods turn the world position into a screen position by subtracting the
 * canvas's scrolled top-left point. StartShot must be called before each shot: it saves the start
 * point that ResumeShot returns to and clears the flags.
 */
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

//-----------------------------------------------------
// ゴルフボール
//
public class Ball {
	public	void Draw( Graphics2D g ) {
		Point	p1 = MainCanvas.Main.m_poLeftTop;
		// Screen position is world position minus the view origin; a ball at x 500 with a left-top
		// x of 300 is drawn at 200.
		int x = (int)m_dX - p1.x;
		int y = (int)m_dY - p1.y;
	
		SPat2.CenterPut( g, x, y, Pat.PAT_BALL );
	}
	public void GameStart() {
	}
	public Point GetPos() {
		return new Point( (int)m_dX, (int)m_dY );
	}
	public double GetX() {
		return m_dX;
	}
	public boolean IsClear() {
		return m_bClear;
	}
	public boolean IsOB() {
		return m_bOB;
	}
	/**
	 * Out-of-bounds counts as stopped, so Move does nothing more once the ball has left the stage
	 * sideways.
	 */
	public boolean IsStop(){
		if( m_bStop )
			return true;
		else if( m_bOB )
			return true;
		else
			return false;
	}
	public boolean IsWater() {
		return m_bWater;
	}
	public	void Move() {
		if( IsStop() )
			return;
		
		// 位置を変更する。
		m_dX += m_dVX;
		m_dY += m_dVY;
		
		// Ｘの範囲を超えてないか？
		if( m_dX >= MainCanvas.Main.m_Stage.GetStageWidth() || m_dX < 0.0 ){
			m_bOB = true;
			return;
		}
		
		// 新しい位置から接触面を取得。
		double	gy = MainCanvas.Main.m_Stage.GetGroundY( m_dX );
		// Contact happens when the ball's bottom edge (centre plus radius) reaches the ground
		// height at the new x; y grows downward, since gravity is added to vy.
		if( m_dY + BALL_RADIUS >= gy ){
			// 地面に接触してる。

			// 接触面のデータを取得。
			GroundData gdata = MainCanvas.Main.m_Stage.GetGroundData( m_dX );
			
			// 接触面での座標系を取得。
			double	rad = MainCanvas.Main.m_Stage.GetGroundAngle( m_dX );
			double	cs = Math.cos( rad );
			double	si = Math.sin( rad );
			
			// 接触面の座標系での速度を取得。
			double	vx = cs*m_dVX + si*m_dVY;
			double	vy = -si*m_dVX + cs*m_dVY;
			
			// 接触面に対して法線方向の速度を跳ね返す。
			if( Math.abs( vy ) < MainCanvas.MINIMAM_VALUE )
				vy = 0.0;
			else
				vy = -vy * gdata.e;
			
			// 斜面方向の重力と摩擦力を計算する。
			double gp = si * MainCanvas.GRAVITY_POWER;
			int sign = 0;
			if( vx > 0.0 )
				sign = 1;
			else if( vx < 0.0 )
				sign = -1;
			// Friction opposes the sign of the tangential speed and is zero when vx is zero.
			double	fp = -gdata.u * MainCanvas.FRICTION_POWER * sign * cs;
			
			// 接触面に対して平行方向の速度を摩擦力で変更。
			double	ovx = vx;
			vx += fp;
			// If friction zeroed or reversed vx, the ball halts along the slope. With no normal
			// speed it stops when slope gravity can't beat friction; otherwise it slides off from
			// rest, for example gp 0.3 and fp -0.1 give vx 0.2.
			if( ovx * vx <= 0.0 ){
				vx = 0.0;
				if( vy == 0.0 ){
					if( Math.abs( gp ) <= Math.abs( fp ) ){
						// 止まった。
						m_bStop = true;
				
						// コースのデータ処理。
						if( gdata.type.equals( "Cup" ) )
							m_bClear = true;
						else if( gdata.type.equals( "Water" ) )
							m_bWater = true;
					}
					else if( gp < 0.0 )
						vx = gp + Math.abs( fp );
					else
						vx = gp - Math.abs( fp );
				}
			}
			else
			{
				// 斜面による自然加速を考慮。
				vx += gp;
			}
			
			// 速度を戻す。
			m_dVX = cs*vx - si*vy;
			m_dVY = si*vx + cs*vy;
			
			// 位置を修正する。
			m_dY = gy - BALL_RADIUS;
		} // 地面に接触してる。
		
		// 重力による加速。
		m_dVY += MainCanvas.GRAVITY_POWER;
	}
	public void ResumeShot() {
		m_dX = m_dOldX;
		m_dY = m_dOldY;
	}
	public	void SetDraw() {
		Point	p1 = MainCanvas.Main.m_poLeftTop;
		int	x = (int)m_dX - p1.x;
		int	y = (int)m_dY - p1.y;
		int	w = SPat2.GetWidth( Pat.PAT_BALL );
		int	h = SPat2.GetHeight( Pat.PAT_BALL );
	
		MainCanvas.Main.AddDraw( new Rectangle( x - w/2, y - h/2, w, h ) );
	}
	public	void SetErase() {
		Point	p1 = MainCanvas.Main.m_poLeftTop;
		int	x = (int)m_dX - p1.x;
		int	y = (int)m_dY - p1.y;
		int	w = SPat2.GetWidth( Pat.PAT_BALL );
		int	h = SPat2.GetHeight( Pat.PAT_BALL );
	
		MainCanvas.Main.AddErase( new Rectangle( x - w/2, y - h/2, w, h ) );
	}
	public	void SetSpeed( double vx, double vy ) {
		m_dVX = vx;
		m_dVY = vy;
	}
	public void StageStart() {
		m_dX = MainCanvas.Main.m_Stage.m_iBallPosX;
		// Places the ball so its bottom edge rests on the ground at the stage's start x.
		m_dY = MainCanvas.Main.m_Stage.GetGroundY( m_dX ) - BALL_RADIUS;
	}
	public	void StartShot() {
		m_dOldX = m_dX;
		m_dOldY = m_dY;
		m_bOB = false;
		m_bStop = false;
		m_bClear = false;
		m_bWater = false;
	}
	
	//-----------------------------------------------------
	// メンバ
	//
	public static final int BALL_RADIUS = 5;
	private	double m_dX, m_dY, m_dOldX, m_dOldY;
	private	double m_dVX, m_dVY;
	private	boolean	m_bOB, m_bStop;
	private	boolean	m_bClear;
	private	boolean m_bWater;
}
