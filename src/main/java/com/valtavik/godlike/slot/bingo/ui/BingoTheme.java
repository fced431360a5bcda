/*
 * Keeps a 5x5 bingo board in static fields shared by all instances, indexed [column][row], plus
 * jackpot, wheel and free-all values from optional keys. finishSpin, applySpinData and
 * refreshBingo all end in loadBingo, which merges the "bingo" payload into bingoData, moves the
 * current board into the prev arrays before taking the new one, and rebuilds the near-miss marks.
 * initBingo and updateBingo set the board up for a bet level. The constructor allocates the arrays
 * only when a player profile exists.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;
import java.util.Random;

public class BingoTheme extends ReelTableBase {
    /**
     * Theme id of the last load; a difference from the current theme triggers a board reload and
     * the bonus-wait message.
     */
    private long lastThemeId;
    private int betLevel = -1;
    /**
     * Merged server bingo dictionary, keyed by theme id as text.
     */
    private PythonDict bingoData;
    public static final int[] validIds = new int[]{2, 3, 4, 5, 7, 10, 12, 15, 25, 50, 118, 119, 120, 121, 666};
    public static final Random random = new Random();
    public static int[][] prevSymbols;
    public static int[][] symbols;
    public static long[] jackpot;
    /**
     * 1 marks the missing cell of a line that lacks exactly one cell, 0 elsewhere.
     */
    public static int[][] bingoMarks;
    public static int bingoFreeAll;
    public static int[] wheelPos;
    public static int wheelIndex;
    public static long[][] credits;
    public static long[][] prevCredits;

    public BingoTheme(ReelConfigLoader configLoader) {
        super(configLoader);
        if (PlayerProfile.instance != null) {
            this.lastThemeId = 0L;
            credits = new long[5][5];
            prevCredits = new long[5][5];
            prevSymbols = new int[5][5];
            symbols = new int[5][5];
            bingoMarks = new int[5][5];
        }
    }

    // Returns true when a column, row or diagonal is complete; otherwise marks
    // the missing cell of every line that lacks exactly one cell.
    private boolean hasBingoLine() {
        ThemeData theme = SlotGameState.instance.themeData;

        int line;
        int filled;
        int emptyIndex;
        // Columns first: a cell counts as filled when its credit or symbol is above zero. E.g.
        // cells 0, 1, 2 and 4 filled give filled 4 and emptyIndex 3, so bingoMarks[line][3] is
        // set.
        for(line = 0; line < theme.col; ++line) {
            filled = 0;
            emptyIndex = -1;

            for(int cell = 0; cell < theme.row; ++cell) {
                if (credits[line][cell] <= 0L && symbols[line][cell] <= 0) {
                    emptyIndex = cell;
                } else {
                    ++filled;
                }
            }

            // A complete line returns at once, leaving later lines unmarked; loadBingo then clears
            // all marks anyway.
            if (filled == 5) {
                return true;
            }

            if (filled == theme.row - 1) {
                bingoMarks[line][emptyIndex] = 1;
            }
        }

        // Rows use the transposed index, so here emptyIndex holds a column.
        for(line = 0; line < theme.row; ++line) {
            filled = 0;
            emptyIndex = -1;

            for(int cell = 0; cell < theme.col; ++cell) {
                if (credits[cell][line] <= 0L && symbols[cell][line] <= 0) {
                    emptyIndex = cell;
                } else {
                    ++filled;
                }
            }

            if (filled == 5) {
                return true;
            }

            if (filled == theme.col - 1) {
                bingoMarks[emptyIndex][line] = 1;
            }
        }

        int mainFilled = 0;
        int antiFilled = 0;
        int mainEmpty = -1;
        int antiEmpty = 0;

        // Both diagonals in one pass: the main one at [step][step], the anti one at [4 -
        // step][step], so step 0 checks [0][0] and [4][0].
        for(int step = 0; step < 5; ++step) {
            if (credits[step][step] <= 0L && symbols[step][step] <= 0) {
                mainEmpty = step;
            } else {
                ++mainFilled;
            }

            int mirrored = 4 - step;
            if (credits[mirrored][step] <= 0L && symbols[mirrored][step] <= 0) {
                antiEmpty = step;
            } else {
                ++antiFilled;
            }
        }

        if (mainFilled == 5) {
            return true;
        } else {
            if (mainFilled == 4) {
                bingoMarks[mainEmpty][mainEmpty] = 1;
            }

            if (antiFilled == 5) {
                return true;
            } else {
                if (antiFilled == 4) {
                    // antiEmpty holds the row, so the column is recovered as 4 - antiEmpty; row 1
                    // marks [3][1].
                    bingoMarks[4 - antiEmpty][antiEmpty] = 1;
                }

                return false;
            }
        }
    }

    private void clearMarks() {
        int[][] marks = bingoMarks;
        int length = marks.length;

        for(int index = 0; index < length; ++index) {
            int[] column = marks[index];
            Arrays.fill(column, 0);
        }

    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData data, PythonDict dict) {
        // Base spin processing runs before the board is reloaded from the same dictionary.
        this.processSpin(state, data, dict);
        this.loadBingo(dict);
    }

    @Override
    public void canDismiss() {
        this.reelNames.add("Main");
        this.reelNames.add("Free");
    }

    public void loadBingo(PythonDict dict) {
        // The first payload becomes bingoData itself; later ones copy each key in, overwriting
        // matches and keeping keys they lack.
        if (dict != null && dict.containsKey("bingo")) {
            if (this.bingoData == null) {
                this.bingoData = (PythonDict)dict.get("bingo");
            } else {
                PythonDict update = (PythonDict)dict.get("bingo");
                if (update.size > 0) {
                    for(int index = 0; index < update.size; ++index) {
                        String key = update.getKeyAt(index);
                        Object value = update.getValueAt(index);
                        this.bingoData.put(key, value);
                    }
                }
            }

            // Looked up by theme id as text, e.g. theme 42 under "42"; old arrays move to the prev
            // fields first so the previous board stays readable.
            PythonDict themeBingo = (PythonDict)this.bingoData.get(SlotGameState.instance.getThemeId() + "");
            prevCredits = credits;
            if (themeBingo == null) {
                credits = new long[5][5];
                prevSymbols = symbols;
                symbols = new int[5][5];
                // With no stored board only the centre cell gets a nonzero symbol, so hasBingoLine
                // counts it as filled.
                symbols[2][2] = 116;
            } else {
                credits = PythonArray.arrayToLangTable2D(themeBingo.geta("credits"));
                prevSymbols = symbols;
                symbols = PythonArray.arrayToTable2D(themeBingo.geta("symbol"));
            }
        }

        // Without a bingo payload the board is reloaded only after a theme switch, from the
        // already merged data.
        if ((dict == null || !dict.containsKey("bingo")) && this.lastThemeId != SlotGameState.instance.getThemeId()) {
            PythonDict themeBingo = (PythonDict)this.bingoData.get(SlotGameState.instance.getThemeId() + "");
            prevCredits = credits;
            if (themeBingo == null) {
                credits = new long[5][5];
                prevSymbols = symbols;
                symbols = new int[5][5];
                symbols[2][2] = 116;
            } else {
                credits = PythonArray.arrayToLangTable2D(themeBingo.geta("credits"));
                prevSymbols = symbols;
                symbols = PythonArray.arrayToTable2D(themeBingo.geta("symbol"));
            }
        }

        if (dict != null && dict.containsKey("jackpot")) {
            jackpot = dict.getLongArray("jackpot");
        }

        if (dict != null && dict.containsKey("wheelpos")) {
            int[] positions = dict.getIntArray("wheelpos");
            // An empty wheelpos array keeps the previous positions and index.
            if (positions.length > 0) {
                wheelPos = positions;
                wheelIndex = 0;
            }
        }

        if (dict != null && dict.containsKey("bingofreeall")) {
            bingoFreeAll = dict.getInteger("bingofreeall");
        }

        // Marks are rebuilt from scratch; when a full line exists they are cleared again, so no
        // near-miss cell stays marked.
        this.clearMarks();
        if (this.hasBingoLine()) {
            this.clearMarks();
        }

        // This runs before lastThemeId is updated, otherwise a theme switch would never be seen
        // here.
        if (this.lastThemeId != SlotGameState.instance.getThemeId()) {
            EventBus.sendMessage("BingoShowBonusWait");
        }

        this.lastThemeId = SlotGameState.instance.getThemeId();
    }

    public void refreshBingo(PythonDict dict) {
        this.loadBingo(dict);
    }

    public void applySpinData(SlotGameState state, ThemeData data, PythonDict dict) {
        // scatterCount and skipBingo reset every spin, while scatterFlag is only set here, never
        // cleared. dict must be non-null, as it is read before loadBingo's null checks.
        state.scatterCount = 0;
        state.skipBingo = false;
        if (dict.getInteger("isscatter") > 0) {
            state.scatterFlag = true;
        }

        if (dict.containsKey("freecount")) {
            state.freeCount = dict.getInteger("freecount", 0);
        }

        if (dict.containsKey("freeall")) {
            state.winStreak = dict.getInteger("freeall");
        }

        this.loadBingo(dict);
    }

    /**
     * Sets up the board of the current theme for the given bet level: the stored board when the
     * server has sent one, otherwise an empty board with only the centre cell filled.
     */
    public void initBingo(int betLevel) {
        this.betLevel = betLevel;
        // Before any server data: with no allocated board it returns with only the level stored;
        // otherwise it starts an empty board.
        if (this.bingoData == null) {
            if (symbols == null) {
                return;
            }
            prevCredits = credits;
            prevSymbols = symbols;
            credits = new long[5][5];
            symbols = new int[5][5];
            symbols[2][2] = 116;
            this.clearMarks();
            // Called only to refill the near-miss marks; its result is not used.
            this.hasBingoLine();
            this.lastThemeId = SlotGameState.instance.themeId;
            return;
        }
        // With a null dictionary loadBingo reloads the board only if the theme changed since the
        // last load, and otherwise just rebuilds the marks.
        this.loadBingo(null);
    }

    /** Called when the bet level changes: sets the board up again for a new level. */
    public void updateBingo(int betLevel) {
        if (this.betLevel == betLevel && this.bingoData != null) {
            return;
        }
        this.initBingo(betLevel);
    }
}
