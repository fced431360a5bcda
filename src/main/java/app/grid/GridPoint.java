package app.grid;

/**
 * Column and row position on a grid.
 */
public class GridPoint
{
	/**
	 * The column position.
	 */
	public int column;

	/**
	 * The row position.
	 */
	public int row;

    /**
     * Creates a new point at the given column and row.
     */
	public GridPoint (int column, int row)
	{
		// Values are stored unchecked, so negative or out-of-range positions are allowed.
		this.column = column;
		this.row = row;
    }
}
