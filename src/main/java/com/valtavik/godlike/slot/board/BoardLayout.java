/*
 * Holds one shared, randomly generated board shape, set up through init from the theme and read
 * back through getInstance. The constructor draws a height from 2 to 6 for each reel column,
 * copies it into the sorted and shuffled arrays, and fills two small random tables. It also builds
 * rowY, a row spacing per column height that the explode board indexes by 7 minus the height.
 * computeProduct combines the heights into one count.
 */
package com.valtavik.godlike.slot.board;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;

public class BoardLayout {

    /**
     * Stays null until init runs, so a getInstance call made earlier returns null.
     */
    private static BoardLayout instance;

    public static BoardLayout getInstance() {
        return instance;
    }

    /**
     * Each call replaces the shared instance with a freshly randomised layout.
     */
    public static void init(ThemeData theme) {
        instance = new BoardLayout(theme);
    }

    public int[] columnHeights;
    public int[] sortedHeights;
    public int[] shuffledHeights;
    public int multiplier = 1;
    public int[] bonusCounts;
    public int spinCount;
    public boolean animating;
    public boolean explodeTriggered;
    public boolean locked;
    public boolean refillPending;
    public boolean explodeAllowed;
    public int[] symbolWeights;
    public int[] fillCounts;
    public float[] rowY;
    public boolean initialized;

    private BoardLayout(ThemeData theme) {
        this.symbolWeights = new int[4];
        this.fillCounts = new int[4];
        // MathUtils.random(int, int) includes both ends, so these entries range from 0 to 10.
        this.fillRandom(this.symbolWeights, 0, 10);
        this.fillRandom(this.fillCounts, 0, 10);
        this.columnHeights = new int[theme.col];
        this.sortedHeights = new int[theme.col];
        this.shuffledHeights = new int[theme.col];
        // Heights from 2 to 6 keep 7 minus a height inside rowY's indices 1 to 5.
        this.fillRandom(this.columnHeights, 2, 6);
        this.sortedHeights = SlotUtils.cloneArray(this.columnHeights);
        this.shuffledHeights = SlotUtils.cloneArray(this.columnHeights);
        this.initialized = true;
        // Row height for a column of 7, 6, 5, 4, 3 and 2 cells spread over the full 7-cell height.
        this.rowY = new float[]{
                theme.cellSize.y,
                7.0f * theme.cellSize.y / 6.0f,
                7.0f * theme.cellSize.y / 5.0f,
                7.0f * theme.cellSize.y / 4.0f,
                7.0f * theme.cellSize.y / 3.0f,
                7.0f * theme.cellSize.y / 2.0f
        };
    }

    /**
     * Sorts ascending and returns the last element, which is the largest value.
     */
    public static int maxOf(int[] values) {
        int[] copy = SlotUtils.cloneArray(values);
        Arrays.sort(copy);
        return copy[copy.length - 1];
    }

    public void fillRandom(int[] destination, int low, int high) {
        for (int i = 0; i < destination.length; ++i) {
            destination[i] = MathUtils.random(low, high);
        }
    }

    /**
     * The first and last heights are multiplied as they are and each middle height plus one, so
     * heights 3, 2, 4 give 3 × (2+1) × 4 = 36.
     */
    public int computeProduct() {
        int product = this.columnHeights[0];
        for (int i = 1; i < this.columnHeights.length - 1; ++i) {
            product *= this.columnHeights[i] + 1;
        }
        product *= this.columnHeights[this.columnHeights.length - 1];
        return product;
    }
}
