/*
 * Holds one ground surface's type, colour, bounce factor e, friction factor u and height; the copy
 * constructor copies all five fields.
 */
import java.awt.Color;

//-----------------------------------------------------
// 地面データ
//
public class GroundData {
	public	String	type;
	public	Color	color;
	public	double	e, u;
	public int height;
	public GroundData( GroundData g )
	{
		type = g.type;
		color = g.color;
		e = g.e;
		u = g.u;
		height = g.height;
	}
	public GroundData( String t, Color c, double e, double u, int h )
	{
		type = t;
		color = c;
		this.e = e;
		this.u = u;
		height = h;
	}
}
