/*
 * Checks the start-up screen and its images, the applet lifecycle, title menu moves and course
 * selection across two games.
 */
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MenuTest extends GameTest {
	@Test
	void startShowsTitleWithImages() throws Exception {
		assertEquals( MainCanvas.STATE_TITLE, firstState );
		assertTrue( Golf.App.isShowing() );
		assertSame( MainCanvas.Main, Golf.App.m_cmpKeyListener );
		// キーを受けるキャンバスがクリックなしでフォーカスを得る
		for( int i = 0; i < 100 && !MainCanvas.Main.isFocusOwner(); i++ )
			Thread.sleep( 50 );
		// Focus can take a moment to arrive, so it is polled up to 100 times at 50 ms, about five
		// seconds.
		assertTrue( MainCanvas.Main.isFocusOwner() );
		assertEquals( 10, SPat2.GetWidth( Pat.PAT_BALL ) );
		assertEquals( 10, SPat2.GetHeight( Pat.PAT_BALL ) );
		assertEquals( 16, SPat2.GetWidth( Pat.PAT_FLAG ) );
		assertEquals( 32, SPat2.GetHeight( Pat.PAT_FLAG ) );
	}

	@Test
	void appletThreadsEndOnDestroy() throws Exception {
		// ブラウザーの中のアプレットとして動かし、破棄する
		Golf	app = Golf.App;
		MainCanvas	main = MainCanvas.Main;
		Golf.bApp = true;
		Golf	a = new Golf();
		Frame	f = new Frame();
		try {
			a.init();
			f.add( a );
			f.pack();
			a.start();
			Thread.sleep( 300 );
			a.destroy();
			// destroy must end both threads, and each one gets one second to finish.
			for( String name : new String[] { "m_Thread", "m_TimeThread" } ) {
				Thread	t = (Thread)get( a, name );
				t.join( 1000 );
				assertFalse( t.isAlive(), name );
			}
		} finally {
			f.dispose();
			Golf.bApp = false;
			Golf.App = app;
			MainCanvas.Main = main;
		}
	}

	@Test
	void titleMenuChoosesQuitOrStart() throws Exception {
		// Quit は Close でJVMを終えるので、選択だけを Title.Draw で確かめる
		Graphics2D	g = new BufferedImage( 640, 400, BufferedImage.TYPE_INT_RGB ).createGraphics();
		MainCanvas.Main.StartTitle();
		Title	t = MainCanvas.Main.m_Title;
		for( int k : new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_SPACE } ) {
			Golf.App.keyPressed( new KeyEvent( MainCanvas.Main, KeyEvent.KEY_PRESSED, 0, 0, k, ' ' ) );
			// No OnTimer call runs here, so Draw is what reads each held key; two downs and a
			// space must leave GetEnd at 2.
			t.Draw( g );
			Golf.App.keyReleased( new KeyEvent( MainCanvas.Main, KeyEvent.KEY_RELEASED, 0, 0, k, ' ' ) );
		}
		assertEquals( 2, t.GetEnd() );

		MainCanvas.Main.StartTitle();
		frame( 1 );
		// Up, down and up only move the cursor and keep the title screen; space then picks the
		// start entry, and one more frame shows the course select.
		key( KeyEvent.VK_UP );
		key( KeyEvent.VK_DOWN );
		key( KeyEvent.VK_UP );
		assertEquals( MainCanvas.STATE_TITLE, state() );
		key( KeyEvent.VK_SPACE );
		frame( 1 );
		assertEquals( MainCanvas.STATE_COURSE_SELECT, state() );
	}

	@Test
	void courseSelectPicksCourseEveryGame() throws Exception {
		MainCanvas.Main.StartCourseSelect();
		frame( 1 );
		CourseSelect	cs = MainCanvas.Main.m_CourseSelect;
		// The cursor starts on Green Hills; one step up is Short Course, whose file is Course2.map
		// and whose first hole is Short.
		assertEquals( "Green Hills", cs.GetCourseName() );
		key( KeyEvent.VK_UP );
		assertEquals( "Short Course", cs.GetCourseName() );
		assertEquals( "Course2.map", cs.GetCourseFile() );
		key( KeyEvent.VK_SPACE );
		assertEquals( MainCanvas.STATE_MESSAGE_WAIT, state() );
		assertEquals( "Short", MainCanvas.Main.m_Stage.m_strStageName );

		// 二度目のゲームもコース選択を表示する
		MainCanvas.Main.StartTitle();
		frame( 1 );
		// PlayTest reaches hole Bunker with no cursor move, so here the second course select
		// starts again on Green Hills rather than on Short Course.
		key( KeyEvent.VK_SPACE );
		frame( 3 );
		assertEquals( MainCanvas.STATE_COURSE_SELECT, state() );
		key( KeyEvent.VK_SPACE );
		assertEquals( "Bunker", MainCanvas.Main.m_Stage.m_strStageName );
	}
}
