/*
 * Checks pattern loading and drawing with a 16 by 32 flag image, and the sizes and colours that
 * rotation, zoom and colour change produce.
 */
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SPat2Test extends GameTest {
	@Test
	void patternFromFileIsLoadedAndDrawn() {
		int	pat = SPat2.CreatePatFromFile( "res/Flag.gif" );
		// A pattern registered from a file has no image until LoadAllPatFiles runs.
		assertNull( SPat2.GetImage( pat ) );
		SPat2.LoadAllPatFiles();
		assertEquals( 16, SPat2.GetWidth( pat ) );
		assertEquals( 32, SPat2.GetHeight( pat ) );

		BufferedImage	bi = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_RGB );
		SPat2.CenterPut( bi.getGraphics(), 50, 50, pat );
		// CenterPut puts the top-left corner at (50 - 8, 50 - 16) = (42, 34), so the pixels left
		// of it and above it stay black.
		assertEquals( 0xffff0000, bi.getRGB( 42, 34 ) );
		assertEquals( 0xff000000, bi.getRGB( 41, 34 ) );
		assertEquals( 0xff000000, bi.getRGB( 42, 33 ) );
		SPat2.PatPut( bi.getGraphics(), 0, 0, pat );
		assertEquals( 0xffff0000, bi.getRGB( 15, 31 ) );
		assertEquals( 0xff000000, bi.getRGB( 16, 31 ) );
	}

	@Test
	void transformsChangeSizeAndColour() {
		Image	flag = SPat2.GetImage( Pat.PAT_FLAG );
		Image	rot = SPat2.CreateRotatedImage( flag, 64 );
		// Rotating by 64 swaps the flag's 16 by 32 sides; the zoom below turns the 10 by 10 ball
		// into 20 by 15.
		assertEquals( 32, rot.getWidth( null ) );
		assertEquals( 16, rot.getHeight( null ) );
		Image	zoom = SPat2.CreateZoomImage( SPat2.GetImage( Pat.PAT_BALL ), 512, 384 );
		assertEquals( 20, zoom.getWidth( null ) );
		assertEquals( 15, zoom.getHeight( null ) );
		// 赤を青に入れ替える
		Image	blue = SPat2.CreateColorChangedImage( flag, 0, 0, 0, 0, 0, 0, 256, 0, 0 );
		assertEquals( 0xff0000ff, SPat2.GetPixelsFromImage( blue )[0] );
	}
}
