/*
 * One serializable ranking entry holding a name, a score and a date string from Golf.CalToString;
 * toString joins them with spaces.
 */
import java.io.Serializable;
import java.util.Calendar;

class Rank implements Serializable {
	public String name;
	public int score;
	public String date;
	
	public Rank(String name, int score, Calendar cal) {
		this.name = name;
		this.score = score;
		date = Golf.CalToString(cal);
	}

	public String toString() {
		return name + " " + String.valueOf(score) + " " + date;
	}
}
