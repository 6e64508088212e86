/*
 * Ends a one-hole game at a chosen total, opens the ranking and reads its rows as text, then
 * checks where a score is inserted, how the name is typed and that the saved file is read back.
 */
import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RankingTest extends GameTest {
	// 合計スコア total でゲームを終えてランキングを開く
	static String[] rank( int total ) {
		Score	sc = MainCanvas.Main.m_Score;
		sc.GameStart();
		sc.StageStart();
		sc.AddShot( total + MainCanvas.Main.m_Stage.m_iPar - 1 );
		sc.StageEnd();
		MainCanvas.Main.StartRanking();
		frame( 1 );
		return MainCanvas.Main.m_Ranking.toString().split( "\n" );
	}

	@Test
	void rankedNameIsSavedAndReadBack() {
		File	file = new File( "Course1.sdt" );
		// Deleting the save first makes the ranking start from its default rows.
		file.delete();
		MainCanvas.Main.StartCourseSelect();
		String[]	rows = rank( 12 );
		assertEquals( "Neko 10", rows[0].substring( 0, 7 ) );
		// The new 12 ties with Zou yet lands above it, with an empty name and a date.
		assertTrue( rows[2].matches( " 12 \\d{4}/\\d{2}/\\d{2}" ), rows[2] );
		assertEquals( "Zou 12", rows[3].substring( 0, 6 ) );
		assertEquals( "Nezumi 18", rows[9].substring( 0, 9 ) );

		for( char c : "ABCDEFGHIJ".toCharArray() )
			key( KeyEvent.VK_A + c - 'A', c, 1 );
		key( KeyEvent.VK_SPACE, ' ', 1 );
		assertEquals( MainCanvas.STATE_RANKING, state() );
		// After ten letters, a space and a backspace, only ABCDEFG is left for enter to save.
		key( KeyEvent.VK_BACK_SPACE, '\b', 1 );
		key( KeyEvent.VK_ENTER, '\n', 1 );
		assertTrue( file.exists() );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_TITLE, state() );

		rows = rank( 100 );
		assertEquals( "ABCDEFG 12", rows[2].substring( 0, 10 ) );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_TITLE, state() );
	}
}
