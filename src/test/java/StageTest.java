/*
 * Feeds course text through loadStage to check that parse errors give the file's line number,
 * counting comment and blank lines, and how ground height, slope, type and the cup come from the
 * data points.
 */
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class StageTest extends GameTest {
	static final String HOLE = "[Hole A]\nPar 3\nData\n0, 100, Field\n700, 100, Field\nEnd\n";

	static String error( String text ) {
		return assertThrows( InitialError.class, () -> loadStage( text ) ).getMessage();
	}

	@Test
	void courseFileErrorsNameTheirLine() throws Exception {
		assertEquals( "3行目でエラー。\"Speed\"は未知のパラメーターです。",
			error( "[Hole A]\nPar 3\nSpeed 2\nData\n" ) );
		assertEquals( "2行目でエラー。数字があるべき所に文字列を発見しました。",
			error( "[Hole A]\nPar three\nData\n" ) );
		assertEquals( "5行目でエラー。xは大きくしていかなければなりません。1以上を指定しましょう。",
			error( "[Hole A]\nData\n0, 100, Field\n\n0, 120, Field\n" ) );
		assertEquals( "4行目でエラー。地面のtypeが変です。",
			error( "; comment\n[Hole A]\nData\n0, 100, Grass\n" ) );
		assertEquals( "4行目でエラー。ステージデーターが見当たりません。",
			error( "[Hole A]\nPar 3\nData\nEnd\n" ) );
		// 二つ目のホールでもファイルの行番号を示す
		loadStage( HOLE + "\n" + HOLE.replace( "Par 3", "Par x" ) );
		InitialError	e = assertThrows( InitialError.class, () -> MainCanvas.Main.m_Stage.StageStart() );
		assertEquals( "9行目でエラー。数字があるべき所に文字列を発見しました。", e.getMessage() );
		// End がなくても次のホールの見出しを読み落とさない
		loadStage( HOLE.replace( "End\n", "" ) + HOLE.replace( "Par 3", "Par x" ) );
		e = assertThrows( InitialError.class, () -> MainCanvas.Main.m_Stage.StageStart() );
		assertEquals( "7行目でエラー。数字があるべき所に文字列を発見しました。", e.getMessage() );
	}

	@Test
	void groundIsInterpolatedAndCupIsCut() throws Exception {
		Stage	s = loadStage( "[Hole G]\nBallPos 10\nPar 3\nData\n0, 100, Field\n100, 200, Field2\n"
			+ "200, 200, Green, Cup, 50\n700, 200, Bunker\nEnd\n" );
		// The results fit y = 400 minus height: at x 25 the line from (0, 100) to (100, 200) is at
		// 125, giving 275, and a rise of 100 over 100 gives angle -π/4.
		assertEquals( 275.0, s.GetGroundY( 25 ) );
		assertEquals( -Math.PI / 4, s.GetGroundAngle( 50 ), 1e-9 );
		assertEquals( "Field2", s.GetGroundData( 50 ).type );
		assertEquals( "Green", s.GetGroundData( 120 ).type );
		// Cup, 50 on the point at x 200 puts the cup at 200 - 50 = 150, 20 below the green, with a
		// CupSide span beside it at 141.
		assertEquals( "CupSide", s.GetGroundData( 141 ).type );
		assertEquals( "Cup", s.GetGroundData( 150 ).type );
		assertEquals( 200.0, s.GetGroundY( 120 ) );
		assertEquals( 220.0, s.GetGroundY( 150 ) );
		assertEquals( 150, s.GetCupPos() );
		assertEquals( 700, s.GetStageWidth() );
		assertThrows( InvalidValueException.class, () -> s.GetGroundY( 700 ) );
	}
}
