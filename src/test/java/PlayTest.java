/*
 * Plays holes through keys and frames: aiming within the slope limits, power rising each frame,
 * ball flight until rest, penalty returns for out of bounds and water, a carry over the lake, and
 * holing out through game clear and ranking back to the title. shoot and penalty chain the key
 * steps, and angle and message read private fields.
 */
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayTest extends GameTest {
	static int angle() {
		return (Integer)get( MainCanvas.Main, "m_iAngle" );
	}

	static String message() {
		return (String)get( MainCanvas.Main.m_Message, "m_strMessage" );
	}

	// 狙いを決めたあと、パワーが power になったところで打ち、止まるまで進める
	static void shoot( int power ) throws Exception {
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_INPUT_POWER, state() );
		// Power counts up one per frame after the first space, and the second space's own held
		// frame adds the last step, so shoot(32) runs 31 frames here.
		frame( power - 1 );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_BALL_MOVE, state() );
		frameUntil( () -> state() != MainCanvas.STATE_BALL_MOVE );
	}

	// ボールをカップの底に置いて弱く打つ
	static void shootFromCup() throws Exception {
		MainCanvas.Main.m_Stage.m_iBallPosX = MainCanvas.Main.m_Stage.GetCupPos();
		MainCanvas.Main.m_Ball.StageStart();
		shoot( 1 );
	}

	@Test
	void shotIsAimedPoweredAndCounted() throws Exception {
		startCourse( 0 );
		assertEquals( MainCanvas.STATE_MESSAGE_WAIT, state() );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_INPUT_ANGLE, state() );
		// ティーは上り坂: 前方の傾きが上限、後方の傾き+πが下限
		assertEquals( 252, angle() );
		// Aim moves 4 per held frame: 252 is the upper bound, one left frame gives 248, 40 left
		// frames would reach 88 but stop at the lower bound 124, and 24 right frames give 124 + 96
		// = 220.
		key( KeyEvent.VK_RIGHT );
		assertEquals( 252, angle() );
		key( KeyEvent.VK_LEFT );
		assertEquals( 248, angle() );
		key( KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 40 );
		assertEquals( 124, angle() );
		key( KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 24 );
		assertEquals( 220, angle() );

		key( KeyEvent.VK_SPACE );
		int[]	power = new int[3];
		for( int i = 0; i < 3; i++ ) {
			frame( 1 );
			power[i] = (Integer)get( MainCanvas.Main, "m_iPower" );
		}
		// Power reads 1, 2 and 3 on the first three frames, so it rises by one per frame.
		assertEquals( "[1, 2, 3]", Arrays.toString( power ) );
		frame( 16 );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_BALL_MOVE, state() );
		frameUntil( () -> state() != MainCanvas.STATE_BALL_MOVE );
		assertEquals( MainCanvas.STATE_INPUT_ANGLE, state() );
		// After one plain shot the counter reads 2; penalty expects 3 after one shot that goes
		// out.
		assertEquals( 2, MainCanvas.Main.m_Score.GetNowShot() );
		assertTrue( MainCanvas.Main.m_Ball.GetX() > 100 );
	}

	// 左へ left フレーム狙いを変えて全力で打ち、罰打の後でボールが打った所に戻ることを確かめる
	static void penalty( int left, BooleanSupplier hit, String text ) throws Exception {
		key( KeyEvent.VK_SPACE );
		key( KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, left );
		shoot( 32 );
		assertTrue( hit.getAsBoolean() );
		assertEquals( text, message() );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_INPUT_ANGLE, state() );
		// x 40 is where the shot was taken, because the ball had not moved since startCourse.
		assertEquals( 40.0, MainCanvas.Main.m_Ball.GetX() );
		assertEquals( 3, MainCanvas.Main.m_Score.GetNowShot() );
	}

	@Test
	void outOfBoundsAndWaterReturnTheBallWithTwoStrokes() throws Exception {
		startCourse( 0 );
		// 23 left frames take the aim from 252 down to 160.
		penalty( 23, MainCanvas.Main.m_Ball::IsOB, "OB!" );

		// StageStart moves on to the course's second hole.
		MainCanvas.Main.StageStart();
		assertEquals( "Lake", MainCanvas.Main.m_Stage.m_strStageName );
		penalty( 4, MainCanvas.Main.m_Ball::IsWater, "Water Hazard!" );
	}

	@Test
	void lakeIsCarriedFromTheBankWithFourPowers() throws Exception {
		startCourse( 0 );
		MainCanvas.Main.StageStart();
		key( KeyEvent.VK_SPACE );
		for( int power = 24; power <= 27; power++ ) {
			// 岸の端から約45°で打つ
			MainCanvas.Main.m_Stage.m_iBallPosX = 170;
			MainCanvas.Main.m_Ball.StageStart();
			// 64 right frames, 256 steps, push the aim to its upper bound from anywhere, and 8
			// left frames then take it 32 back, so every power starts from the same aim.
			key( KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 64 );
			key( KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 8 );
			shoot( power );
			assertEquals( MainCanvas.STATE_INPUT_ANGLE, state() );
			assertTrue( MainCanvas.Main.m_Ball.GetX() > 320 );
		}
	}

	@Test
	void holingOutClearsEachHoleThenTheGame() throws Exception {
		startCourse( 0 );
		key( KeyEvent.VK_SPACE );
		shootFromCup();
		// The ball starts at the bottom of the cup, so a power 1 shot holes out on the first
		// stroke.
		assertTrue( MainCanvas.Main.m_Ball.IsClear() );
		assertEquals( "Hole in one!   -2", message() );
		key( KeyEvent.VK_SPACE );
		assertEquals( "Final Hole Lake", message() );
		assertTrue( MainCanvas.Main.m_Stage.IsLastStage() );

		key( KeyEvent.VK_SPACE );
		// One weak shot from the tee before holing out makes this hole a two-stroke finish.
		shoot( 1 );
		assertEquals( MainCanvas.STATE_INPUT_ANGLE, state() );
		shootFromCup();
		assertEquals( "Eagle   -2", message() );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_GAME_CLEAR, state() );
		assertEquals( "[-2, -2]", MainCanvas.Main.m_Score.GetAllScore().toString() );
		assertEquals( "[Bunker, Lake]", MainCanvas.Main.m_Stage.GetAllStageName().toString() );
		assertEquals( -4, MainCanvas.Main.m_Score.GetTotalScore() );

		// 表示が終わるまでスペースは受け付けない
		key( KeyEvent.VK_SPACE );
		// The space just pressed was ignored; the clear screen takes keys only once its
		// m_iDrawState reaches 3.
		assertEquals( MainCanvas.STATE_GAME_CLEAR, state() );
		frameUntil( () -> (Integer)get( MainCanvas.Main.m_GameClear, "m_iDrawState" ) == 3 );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_RANKING, state() );
		key( KeyEvent.VK_ENTER, '\n', 1 );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_TITLE, state() );
	}
}
