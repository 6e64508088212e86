/*
 * Holds one message text and colour and draws it centred horizontally with its baseline at y 100,
 * in 48-point bold serif. MainCanvas picks the message with OB, WaterHazard, StageStart or
 * StartStageClear, then calls Action, Draw and IsEnd each frame while waiting. Draw registers the
 * text's bounding box with MainCanvas.Main for both erasure and repaint, and the stage and score
 * values are read through the same static reference.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

//-----------------------------------------------------------------------------
/*
File			Message.java
Class name		Message
Function		メッセージ表示を行う
*/
//-----------------------------------------------------------------------------
class Message {
	//-----------------------------------------------------------------------------
	private String m_strMessage;			// 表示メッセージ
	private Color m_clrMessage;				// メッセージの色
	//-----------------------------------------------------------------------------
	// メッセージクラスの動作
	public void Action() {
	}
	// メッセージの描画
	public void Draw(Graphics2D gp2) {
		Font font = new Font("Serif", Font.BOLD, 48);
		FontMetrics fm = gp2.getFontMetrics(font);
		// The box spans the font's maximum ascent above the baseline to its maximum descent below,
		// so every glyph is covered when the area is later erased.
		int w = fm.stringWidth(m_strMessage);
		int as = fm.getMaxAscent();
		int ds = fm.getMaxDescent();
		gp2.setColor(m_clrMessage);
		gp2.setFont(font);
		int x = (Golf.WINDOW_WIDTH - w) / 2;
		gp2.drawString(m_strMessage, x, 100);
		// 消去範囲に加える
		Rectangle r = new Rectangle(x, 100-as, w, as + ds);
		MainCanvas.Main.AddErase(r);
		MainCanvas.Main.AddDraw(r);
	}
	// 表示終了判定
	public boolean IsEnd() {
		// Key 4 dismisses the message, and KeyUp2 is called on it before returning true.
		if ( Golf.App.CheckPush2(4) ) {
			Golf.App.KeyUp2(4);
			return true;
		}
		return false;
	}
	// OB
	public void OB() {
		m_strMessage = "OB!"; m_clrMessage = Color.red;
	}
	//-----------------------------------------------------------------------------
	// 表示メッセージと色を設定
	private void SetMessage(String str, Color clr) {
		m_strMessage = str;
		m_clrMessage = clr;
	}
	//-----------------------------------------------------------------------------
	public void StageStart() {
		String str;
		// Either "Final Hole " or "Hole " plus the stage number, followed by the stage name.
		if ( MainCanvas.Main.m_Stage.IsLastStage() )
			str = "Final Hole ";
		else
			str = "Hole " + String.valueOf(MainCanvas.Main.m_Stage.m_iStageNum) + " ";
		str += MainCanvas.Main.m_Stage.m_strStageName;
		SetMessage(str, Color.black);
	}
	public void StartStageClear() {
		String str;
		int sc = MainCanvas.Main.m_Score.GetNowScore();

		// A hole in one is named before the score, whatever the score value is.
		if ( MainCanvas.Main.m_Score.GetNowShot() == 1 ) str = "Hole in one!";
		else {
			// Scores from -3 to 3 have names; any other score shows only the number.
			switch ( sc ) {
				case -3: str = "Albatoross"; break;
				case -2: str = "Eagle"; break;
				case -1: str = "Birdie"; break;
				case 0: str = "Par"; break;
				case 1: str = "Bogey"; break;
				case 2: str = "Double bogey"; break;
				case 3: str = "Triple bogey"; break;
				default: str = ""; break;
			}
		}
		// Three spaces separate a name from the number: a score of -1 gives "Birdie   " followed
		// by Golf.IntToString2(-1).
		if ( !str.equals("") ) str += "   ";
		str += Golf.IntToString2(sc);

		SetMessage(str, Color.white);
	}
	// ウォーターハザード
	public void WaterHazard() {
		m_strMessage = "Water Hazard!"; m_clrMessage = Color.blue;
	}
};
