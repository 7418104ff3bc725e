package unnamed;

/**
 * Stores the location of a note on the fretboard, given by its row and
 * column.
 * 
 */
public final class FretNote {

	private int row;
	private int column;
	/**
	 * The constructor always leaves tag null.
	 */
	private Object tag = null;

	/**
	 * Create a note at the given location.
	 * 
	 * @param column
	 *            column in which this location is found
	 * @param row
	 *            row in which this location is found
	 */
	public FretNote(int column, int row) {
		this.row = row;
		this.column = column;
	  this.tag = null;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * Return a string representation of this note's location.
	 * 
	 * @return string representation of this object
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		if (tag == null) {
			// Prints row first, while the constructor takes column first. Example: new FretNote(3,
			// 1) prints "(1,3)".
			buf.append("(").append(row).append(",").append(column).append(")");
		}
		else {
			buf.append("(").append(row).append(",").append(column).append(",").append(tag) .append(")");
		}

		return buf.toString();
	}
}
