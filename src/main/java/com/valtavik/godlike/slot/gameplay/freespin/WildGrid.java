package com.valtavik.godlike.slot.gameplay.freespin;

import com.valtavik.godlike.slot.model.AssetMap;

/**
 * Wild state of the expanding-wild theme, shared by the reel table and the overlays between spins.
 * Tables are indexed [col][row].
 */
public class WildGrid {

    private static final WildGrid instance = new WildGrid();

    /** Wild table of the previous spin; 1 and 3 mark cells shown as "show1" and "show3". */
    public int[][] symbolGrid;
    /** Wild table of the current spin; 2 marks a cell that expands. */
    public int[][] wildTable;
    /** Expansion points of the current spin as {col, row}, both counted from 1. */
    public int[][] expandedGrid;
    /** Bet stamp the tables belong to. */
    public long stamp;
    /** Stop index of each free reel when the spin began. */
    public int[] bonusCounts = new int[5];
    public boolean freeModeActive;
    public boolean extendWilded;

    private WildGrid() {
    }

    public static WildGrid getInstance() {
        return instance;
    }

    public static WildGrid getGrid() {
        return instance;
    }

    /**
     * Counts the scatters in the wild table. Three or more switch the free reels on for the
     * next rebuild.
     */
    public int countScatterSymbols() {
        int count = 0;
        if (wildTable != null) {
            for (int[] column : wildTable) {
                for (int symbol : column) {
                    if (AssetMap.getInstance().isScatter(symbol)) {
                        count++;
                    }
                }
            }
        }
        if (count >= 3) {
            freeModeActive = true;
        }
        return count;
    }

    /**
     * Whether any cell holds a wild, in the current table when current is set, else in the
     * previous one.
     */
    public boolean hasWildOnGrid(boolean current) {
        int[][] table = current ? wildTable : symbolGrid;
        if (table == null) {
            return false;
        }
        for (int[] column : table) {
            for (int cell : column) {
                if (cell != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
