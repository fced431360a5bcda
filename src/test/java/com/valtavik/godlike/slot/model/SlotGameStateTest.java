package com.valtavik.godlike.slot.model;

import static org.junit.Assert.assertEquals;

import com.valtavik.godlike.slot.data.proguard.ThemeData;

import org.junit.Test;

public class SlotGameStateTest {
    @Test
    public void scatterReelsAreCountedOnReelsOfDifferentHeights() {
        SlotGameState.ensureInstance();
        ThemeData theme = new ThemeData();
        theme.scatter = 9;
        SlotGameState.instance.themeData = theme;
        // [reel][row]: reel 0 is shorter than the reels after it; reel 1's scatter is on its fourth row.
        SlotGameState.instance.reelTable = new int[][] {{1, 2}, {3, 4, 5, 9}, {9, 6, 7}};

        assertEquals(1, SlotGameState.instance.countScatterReels(1));
        assertEquals(2, SlotGameState.instance.countScatterReels(2));
    }
}
