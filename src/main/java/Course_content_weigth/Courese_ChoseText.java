/*
 * A TextView carrying two coordinate pairs, a width and a boolean, all set and read only through
 * the plain accessors below by whatever lays the chips out; nothing here computes or checks them.
 */
package Course_content_weigth;

import android.content.Context;
import android.widget.TextView;

/**
 * A word chip: keeps its place in the pool (start), its place in the answer rows (end), its
 * measured width and whether it sits in the pool.
 */
public class Courese_ChoseText extends TextView {
	/**
	 * All five start at 0 and change only through their setters; nothing here derives them from
	 * the view's real position or size.
	 */
	private int startx, starty, endx, endy, currentwidth;
	/**
	 * Starts true for every new chip; only setMove changes it.
	 */
	private boolean move = true;

	public Courese_ChoseText(Context context) {
		super(context);
	}

	public int getStartx() {
		return startx;
	}

	public void setStartx(int startx) {
		this.startx = startx;
	}

	public int getStarty() {
		return starty;
	}

	public void setStarty(int starty) {
		this.starty = starty;
	}

	public int getEndx() {
		return endx;
	}

	public void setEndx(int endx) {
		this.endx = endx;
	}

	public int getEndy() {
		return endy;
	}

	public void setEndy(int endy) {
		this.endy = endy;
	}

	public int getCurrentwidth() {
		return currentwidth;
	}

	public void setCurrentwidth(int currentwidth) {
		this.currentwidth = currentwidth;
	}

	public boolean getMove() {
		return move;
	}

	public void setMove(boolean move) {
		this.move = move;
	}
}
