/*
 * Holds an end point and an integer type, and toString renders them as "x=.. y=.. type=..".
 */
import java.awt.Point;

// スクロールデータ

class SData {
    public Point ep;           // 終点
    public int type;           // 移動形式
    public SData(Point ep, int type) {
        this.ep = ep;
        this.type = type;
    }
    public String toString() {
        return "x="+String.valueOf(ep.x)+" y="+String.valueOf(ep.y)
                          +" type="+String.valueOf(type);
    }
}
