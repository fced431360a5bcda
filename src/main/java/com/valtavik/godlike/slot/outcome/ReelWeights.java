package com.valtavik.godlike.slot.outcome;

/**
 * Pairs an offset with an array of weight tables.
 */
public class ReelWeights
{
	/**
	 * An offset into the reel symbol of this weighted table.
	 */
    public int offset;

	/**
	 * The actual weight table for the rolls to pick a symbol.
	 */
    public WeightTable weights[];

    public ReelWeights(int offset, WeightTable[] weights)
    {
        this.weights = weights;
        this.offset = offset;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("\tOffset=" + offset + ",\n\tWeights={\n");
        // weights must be non-null here; each table is printed on its own line.
        for(WeightTable wq : weights)
        {
            sb.append("\t\t");
            sb.append(wq);
            sb.append("\n");
        }
        return sb.append("\t}\n").toString();
    }
}
