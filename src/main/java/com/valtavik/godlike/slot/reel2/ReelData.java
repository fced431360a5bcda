/*
 * Tracks per-reel scatter counts for a five-reel theme and turns them into trigger checks and a
 * scatter payout number. fillLine and fillAll fill lineCounts from a reel table and reset clears
 * them. The query methods read only the unbroken run of reels from reel 0, while
 * isScatterTriggered reads SlotGameState's reel table directly.
 */
package com.valtavik.godlike.slot.reel2;

import com.valtavik.godlike.slot.model.AssetMap;
import com.badlogic.gdx.assets.AssetManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;

public abstract class ReelData extends AssetMap {
    public static String reelStateName;
    public static int wildId = 11;
    /**
     * Holds one count per reel, indexed by reel; zero or less marks a reel with nothing counted.
     */
    private final int[] lineCounts;

    // Every reel up to scatterReelCount must show a scatter or symbol 11
    @Override
    public boolean isScatterTriggered(int scatterReelCount) {
        for (int i = 0; i < scatterReelCount; i++) {
            boolean found = false;
            for (int j = 0; j < this.theme.row; j++) {
                if (isScatter(SlotGameState.instance.reelTable[i][j]) || SlotGameState.instance.reelTable[i][j] == 11) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public ReelData() {
        this.lineCounts = new int[5];
    }

    @Override
    public int getRowCount() {
        int i = 0;
        while (i < this.lineCounts.length) {
            if (this.lineCounts[i] <= 0) {
                // Returns the index of the last reel in the run of positive counts: {2,1,0,3,1}
                // gives 1, an empty first reel gives -1 and five positive reels give 4.
                return i - 1;
            }
            i++;
        }
        return this.lineCounts.length - 1;
    }

    public void fillLine(int[][] table, int lineIndex) {
        // Reel indices outside 0 to 4 are ignored.
        if (lineIndex < 0 || lineIndex >= this.lineCounts.length) {
            return;
        }
        this.lineCounts[lineIndex] = countScatters(table, lineIndex);
    }

    @Override
    public void load(ThemeData session, AssetManager stage) {
        super.load(session, stage);
        for (int i = 0; i < session.pics.size; i++) {
            if (session.pics.get(i).id == 0) {
                session.pics.get(i).drawOnSecondLayer = true;
            }
        }
    }

    @Override
    public int getScatterCount() {
        int wins = countWinsUpTo(5);
        if (wins < this.theme.triggerScatterCount) {
            return 0;
        }
        // For example, 6 counted symbols give (6-4)*5 = 10, and 20 or more give the cap of 80.
        return Math.min((wins + (-4)) * 5, 80);
    }

    public void reset() {
        Arrays.fill(this.lineCounts, 0);
    }

    // Sums the counts of consecutive reels from the first one, stopping at the first empty reel
    public int countWinsUpTo(int reelCount) {
        int total = 0;
        // The bound is inclusive and the length check stops at the last reel, so countWinsUpTo(5)
        // sums at most all five; with {2,1,0,3,1}, any reelCount of 2 or more gives 3.
        for (int i = 0; i <= reelCount; i++) {
            if (i >= this.lineCounts.length || this.lineCounts[i] <= 0) {
                break;
            }
            total += this.lineCounts[i];
        }
        return total;
    }

    @Override
    public boolean supportsReel(int reelCount) {
        // This bound is also inclusive but unchecked, so reelCount must be at most 4 or the array
        // index throws.
        for (int i = 0; i <= reelCount; i++) {
            if (this.lineCounts[i] <= 0) {
                return false;
            }
        }
        return true;
    }

    public void fillAll(int[][] table) {
        for (int i = 0; i < this.lineCounts.length; i++) {
            this.lineCounts[i] = countScatters(table, i);
        }
    }
}
