/*
 * Shared setup for the game tests: the game is started once per JVM and its frame thread is
 * stopped, after which tests advance frames by calling OnTimer and feed keys straight to the
 * registered key listeners. Every test class shares the static Golf.App and MainCanvas.Main, so
 * each test first moves the game to a known screen itself.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the game once, as Golf.main does, then stops its frame thread so that each test drives
 * the frames itself through MainCanvas.OnTimer.
 */
abstract class GameTest {
	static int	firstState;

	@BeforeAll
	static void startGame() throws Exception {
		// Golf.App is already set when an earlier test class started the game, so startup runs
		// only once.
		if( Golf.App != null )
			return;
		Golf.main( new String[0] );
		Thread	t = (Thread)get( Golf.App, "m_Thread" );
		// Interrupts repeat until the thread has really ended, so no background frame can change
		// the state under a test.
		while( t.isAlive() ) {
			t.interrupt();
			t.join( 100 );
		}
		firstState = state();
	}

	static Object get( Object o, String name ) {
		try {
			// getDeclaredField looks only at the object's own class, not at its superclasses.
			Field	f = o.getClass().getDeclaredField( name );
			f.setAccessible( true );
			return f.get( o );
		} catch( ReflectiveOperationException e ) {
			throw new AssertionError( e );
		}
	}

	static int state() {
		return (Integer)get( MainCanvas.Main, "m_iState" );
	}

	static void frame( int n ) {
		for( int i = 0; i < n; i++ )
			MainCanvas.Main.OnTimer();
	}

	// キーを押して離す間に n フレーム進める
	static void key( int code, char c, int n ) {
		KeyListener[]	ls = Golf.App.m_cmpKeyListener.getKeyListeners();
		for( KeyListener l : ls )
			l.keyPressed( new KeyEvent( MainCanvas.Main, KeyEvent.KEY_PRESSED, 0, 0, code, c ) );
		if( c != KeyEvent.CHAR_UNDEFINED )
			for( KeyListener l : ls )
				l.keyTyped( new KeyEvent( MainCanvas.Main, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c ) );
		// Frames run while the key is held, so code that checks held keys during OnTimer sees it;
		// typed events go out only for real characters.
		frame( n );
		for( KeyListener l : ls )
			l.keyReleased( new KeyEvent( MainCanvas.Main, KeyEvent.KEY_RELEASED, 0, 0, code, c ) );
	}

	static void key( int code ) {
		key( code, KeyEvent.CHAR_UNDEFINED, 1 );
	}

	static void frameUntil( BooleanSupplier done ) {
		for( int i = 0; i < 5000 && !done.getAsBoolean(); i++ )
			frame( 1 );
		assertTrue( done.getAsBoolean() );
	}

	// コース選択から指定のコースを始める
	static void startCourse( int down ) throws Exception {
		MainCanvas.Main.StartCourseSelect();
		frame( 1 );
		for( int i = 0; i < down; i++ )
			key( KeyEvent.VK_DOWN );
		key( KeyEvent.VK_SPACE );
	}

	// 文字列のコースを読ませる
	static Stage loadStage( String text ) throws Exception {
		Stage	s = MainCanvas.Main.m_Stage;
		MainCanvas.Main.StartCourseSelect();
		s.GameStart();
		Field	f = Stage.class.getDeclaredField( "m_brStage" );
		f.setAccessible( true );
		f.set( s, new BufferedReader( new StringReader( text ) ) );
		s.StageStart();
		return s;
	}
}
