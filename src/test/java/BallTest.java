/*
 * Drops or pushes a ball on a test hole and checks its bounce height and roll distance for each
 * ground type; roll places the ball, gives it a speed and steps Ball.Move until the ball stops.
 */
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BallTest extends GameTest {
	// x から速度 (vx, vy) で打ち、止まるまでの最高点の高さと止まった位置を返す
	static double[] roll( int x, double vx, double vy ) throws Exception {
		loadStage( "[Hole B]\nPar 3\nData\n0, 100, Field\n300, 100, Field\n600, 100, Green\n"
			+ "900, 100, Bunker\n1200, 100, Water\n1500, 100, Field\nEnd\n" );
		Ball	b = MainCanvas.Main.m_Ball;
		MainCanvas.Main.m_Stage.m_iBallPosX = x;
		b.StageStart();
		b.StartShot();
		b.SetSpeed( vx, vy );
		double	top = b.GetPos().y;
		// Smaller y is higher, so the minimum y is the peak, and the step cap keeps a ball that
		// never settles from hanging the test.
		for( int i = 0; i < 100000 && !b.IsStop(); i++ ) {
			b.Move();
			top = Math.min( top, b.GetPos().y );
		}
		assertTrue( b.IsStop() );
		return new double[] { 295 - top, b.GetX() - x };
	}

	@Test
	void bounceDependsOnGround() throws Exception {
		// 落ちる速さ 0.3 は反発係数 0.5 で 0.15 になり、約 0.15^2/(2*0.0014) = 8 跳ねる
		assertEquals( 8, roll( 100, 0, 0.3 )[0], 1 );
		// A span takes the type of its right end, as StageTest checks, so x 100 lies on Field, 400
		// on Green, 800 on Bunker and 1100 on Water.
		assertEquals( 0, roll( 800, 0, 0.3 )[0], 1 );
		double[]	water = roll( 1100, 0, 0.3 );
		assertEquals( 0, water[0] );
		assertTrue( MainCanvas.Main.m_Ball.IsWater() );
	}

	@Test
	void frictionStopsTheRoll() throws Exception {
		// 転がる距離は v^2 / (2 * u * 0.04)
		assertEquals( 22.5, roll( 400, 0.3, 0 )[1], 1 );
		assertEquals( 1.9, roll( 800, 0.3, 0 )[1], 1 );
	}
}
