package com.valtavik.godlike.slot.outcome;

import com.valtavik.godlike.slot.analytics.SlotUtils;

import java.util.ArrayList;

/**
 * Holds value/weight entries and picks values at random according to their weights.
 */
public class WeightTable
{
    public static class WeightEntry
    {
        /**
         * The weight of the entry.
         */
        public int weight;

        /**
         * The value of the weighed entry.
         */
        public int value;
    }

    /**
     * Sum of the weights of all entries.
     */
    public int m_totalWeight = 0;

    /**
     * A list of all WeightTable entries.
     */
    public ArrayList<WeightEntry> m_entries = new ArrayList<WeightEntry>();

    /**
     * Optional name shown by toString.
     */
    public String m_name;

    /**
     * Picks a value from the list at random, according to the weights.
     *
     * @return the picked value, or -1 when the total weight is not positive
     */
    public int rollValue()
    {
        // An empty table, or weights summing to 0 or less, returns -1, so -1 should not be used as
        // an entry value.
        if (m_totalWeight <= 0)
            return -1;

        // Get a random value ...
        long rand = RandomSource.getInstance().nextInt(m_totalWeight);

        // Loop and find the value
        long sumWeight = 0;

        boolean founded = false;
        int value = 0;

        for (int i = 0; i < m_entries.size(); i++)
        {
            WeightEntry entry = m_entries.get(i);
            sumWeight += entry.weight;
            if (sumWeight > rand)
            {
                value = entry.value;
                founded = true;
                break;
            }

        }
        if (!founded)
        {
            int last = m_entries.size() - 1;
            value = m_entries.get(last).value;
        }
        return value;
    }

    /**
     * Retrieve the size of the entries.
     *
     * @return the number of entries of this table.
     */
    public int entryCount()
    {
        return m_entries.size();
    }

    /**
     * Add an entry to the list.
     *
     * @param value  value idx.
     * @param weight weight value
     */
    public void addEntry(int value, int weight)
    {
        WeightEntry entry = new WeightEntry();
        entry.value = value;
        entry.weight = weight;
        // The total is kept in step with the entries; editing the public fields directly can break
        // that.
        m_totalWeight += weight;
        m_entries.add(entry);
    }

    @Override
    public String toString()
    {
        StringBuilder sb;
        if (SlotUtils.isBlank(m_name))
        {
            sb = new StringBuilder("{total=" + m_totalWeight + ",");
        }
        else
        {
            sb = new StringBuilder(m_name + " = {total=" + m_totalWeight + ",");
        }
        int i = 0;
        boolean linearOrder = true;
        for (; i < m_entries.size(); i++)
        {
            WeightEntry entry = m_entries.get(i);
            // If the values run 0, 1, 2 and so on in order, only the weights are printed.
            if (i != entry.value)
            {
                linearOrder = false;
                break;
            }
        }
        if (linearOrder)
        {
            for (i = 0; i < m_entries.size(); i++)
            {
                if (i > 0)
                    sb.append(",");
                WeightEntry entry = m_entries.get(i);
                sb.append(entry.weight);
            }
        }
        else
        {
            for (i = 0; i < m_entries.size(); i++)
            {
                if (i > 0)
                    sb.append(",");
                sb.append("{");
                WeightEntry entry = m_entries.get(i);
                sb.append(entry.value);
                sb.append(",").append(entry.weight).append("}");
            }
        }
        // The trailing comma lets ReelWeights list several tables in a row.
        return sb.append("},").toString();
    }

    public WeightTable()
    {
    }

    public WeightTable(int[][] weights)
    {
        if (weights != null)
            addEntries(weights);
    }

    /**
     * This method adds entries to the weight table.
     *
     * @param weights is a two dimensional array where each entry
     *                is a {value, weight} pair.
     */
    public void addEntries(int[][] weights)
    {
        if (weights == null)
            return;

        for (int[] weight : weights)
        {
            // Each pair needs at least two ints; any further ints are ignored.
            int value = weight[0];
            int weightValue = weight[1];
            addEntry(value, weightValue);
        }
    }

    /**
     * Removes only the first entry with the value and subtracts its weight from the total.
     */
    public void removeValue(int value)
    {

        for (int i = 0; i < m_entries.size(); i++)
        {
            WeightEntry removedEntry = m_entries.get(i);
            if (removedEntry.value == value)
            {
                m_totalWeight -= removedEntry.weight;
                m_entries.remove(i);
                return;
            }
        }
    }

    /**
     * Entries are copied as new objects, so changing the copy leaves this table unchanged; m_name
     * is not copied.
     */
    public WeightTable copy()
    {
        WeightTable table = new WeightTable();
        for (int i = 0; i < m_entries.size(); i++)
        {
            WeightEntry entry = m_entries.get(i);
            table.addEntry(entry.value, entry.weight);
        }
        return table;
    }
}
