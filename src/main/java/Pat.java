/*
 * Loads the ball and flag images through SPat2 and keeps their pattern numbers in static fields.
 * SPat2.Initial runs first, each file is registered with CreatePatFromFile, and LoadAllPatFiles
 * then loads the registered files.
 */
import java.applet.Applet;

//-----------------------------------------------------------------------------
/*
File			Pat.java
Class name		Pat
Function		パターンファイルの読み込みとパターン番号を管理
*/
//-----------------------------------------------------------------------------
public final class Pat {
	//-----------------------------------------------------------------------------
	public static int PAT_BALL, PAT_FLAG;		// パターン番号の保存
	//-----------------------------------------------------------------------------
	private Pat() {}
	//-----------------------------------------------------------------------------
	// パターンファイルの読み込み
	public static void Initial(Applet apPlayer) {
		SPat2.Initial(apPlayer);
		PAT_BALL = SPat2.CreatePatFromFile("res/Ball.gif");
		PAT_FLAG = SPat2.CreatePatFromFile("res/Flag.gif");
		SPat2.LoadAllPatFiles();
	}
}
