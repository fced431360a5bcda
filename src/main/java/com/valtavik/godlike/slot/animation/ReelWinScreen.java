/*
 * Drives the show, win, win2, idle and "in" animations of a symbol grid whose cells come from the
 * feature state's wild grid, and exposes them all through one effect group. Game events reach
 * onTouch, which resets the grid, starts idle loops or queues the timed "in" sequence, and then
 * passes most events on to the parent. refreshAll replays every win line, then runs the idle and
 * value-16 passes, and then optional expand and slide passes, the slide pass going through
 * getPicMap. Every animation goes through placeSymbol, whose per-cell flag in cellIndices lets a
 * cell animate only once until the flag is cleared, so the order of the passes decides which
 * animation a cell keeps.
 */
package com.valtavik.godlike.slot.animation;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.ClipGroup;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelWinScreen extends SymbolGrid {
    /**
     * Counts rows whose scatter win played a sound; it is only ever raised, and playRoundSound
     * caps it at 5.
     */
    private int roundIndex;
    FeatureGridState gameState;
    protected Group effectGroup = new Group();
    SpineActor2 bonusActor;
    ClipGroup clipGroup;
    /**
     * True only while refreshAll replays win lines, so layoutReel skips its idle pass then.
     */
    boolean stopping = false;

    public ReelWinScreen(ThemeData themeData, AssetManager stage, FeatureGridState gameState) {
        super(themeData, stage);
        this.gameState = gameState;
        this.reverseEnabled = true;
        Vector2 m = themeData.reelPosCenter;
        float x = m.x;
        float y = m.y;
        clipGroup = new ClipGroup();
        // The clip box is 30 wider and 2 taller than the reels; with the centred position below,
        // its left edge sits at x and its bottom at y + 1, so all the extra width lies on the
        // right.
        clipGroup.setSize(themeData.reelsSize.x + 30, themeData.reelsSize.y + 2);
        clipGroup.setPosition(x + themeData.reelsSize.x / 2 + 15, y + themeData.reelsSize.y / 2 + 2, Align.center);
        clipGroup.clipEnabled = true;
        clipGroup.addActor(gameDataTable);
        // Puts the table's centre at half the reel width and at -1 in the clip box's coordinates.
        gameDataTable.setPosition(themeData.reelsSize.x / 2, -1, Align.center);
        effectGroup.addActor(clipGroup);
        try {
            // If the spine fails to load, the stack trace is printed and bonusActor stays null;
            // playInAnimations checks for null before showing it.
            bonusActor = AssetLoader.loadSpineFromManager(FreeSpinTheme.dirtSpine, themeData.getManager());
            bonusActor.setPosition(x, y + EventBus.getInstance().getTopMargin(false));
            bonusActor.setVisible(false);
            effectGroup.addActor(bonusActor);
        } catch (Exception e) {
            e.printStackTrace();
            bonusActor = null;
        }
    }


    private void playRoundSound() {
        // For example, a roundIndex of 7 becomes 5 and plays clip 4 of sound group 1; callers
        // raise roundIndex first, so the first call plays clip 0.
        if (roundIndex > 5) {
            roundIndex = 5;
        }
        EventBus.getInstance().playSound(1, roundIndex - 1);
    }

    private void showIdleSymbols() {
        // Runs only when the feature state reports exactly 10 rows; these loops index the grid
        // column first and pass the raw grid value, not the value modulo 1000.
        if (gameState.getRowCount() == 10) {
            int[][] grid = gameState.getWildGrid();
            for (int gx = 0; gx < theme.col; ++gx) {
                for (int gy = 0; gy < theme.row; ++gy) {
                    if (AssetMap.getInstance().isFirstReel(grid[gx][gy])) {
                        showAnimation(grid[gx][gy], gy, gx, "idle", true, true, false);
                    }
                }
            }
        }
    }

    @Override
    protected void showWinRow(int winRow) {
        AssetMap assetMap = AssetMap.getInstance();
        int[][] grid = gameState.getWildGrid();
        // A row outside the grid is ignored instead of throwing.
        if (winRow < 0 || winRow >= grid.length) {
            return;
        }
        boolean soundPlayed = false;
        for (int col = 0; col < grid[winRow].length; ++col) {
            if (assetMap.isScatterWin(winRow, grid[winRow][col])) {
                // Every matching cell in the row gets the "show" animation, even after the row's
                // sound has played.
                placeSymbol(col, winRow, 0, false);
                if (!soundPlayed) {
                    // On an unsupported reel, continue leaves soundPlayed false, so the row plays
                    // no sound while its cells still animate.
                    if (!assetMap.supportsReel(winRow)) {
                        continue;
                    }
                    // The sound plays at most once per row.
                    ++roundIndex;
                    playRoundSound();
                    soundPlayed = true;
                }
            }

        }
    }

    @Override
    protected void layoutReel(int payLineIndex) {
        // The key stored at this position of winLines selects the pay line in theme.payLines.
        SpinResult result = SlotGameState.instance.winLines.getValueAt(payLineIndex);
        int payLineId = SlotGameState.instance.winLines.getKeyAt(payLineIndex);
        int[] varray = theme.payLines[payLineId];
        // Only the first result.num entries of the pay line get the "win" animation, with each
        // entry passed as x and the column passed as y.
        for (int col = 0, count = result.num; col < count; ++col) {
            placeSymbol(varray[col], col, 1, true);
        }
        int[][] grid = gameState.getWildGrid();
        for (int row = 0; row < grid.length; ++row) {
            for (int col = 0; col < grid[row].length; ++col) {
                // While stopping is set during refreshAll, this idle pass is skipped, so
                // refreshAll can run its own idle pass afterwards with async set.
                if (AssetMap.getInstance().isFirstReel(grid[row][col])
                        && !stopping) {
                    placeSymbol(col, row, 3, false);
                }
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                // Drops pending actions on the clip box, such as the delayed sound that refreshAll
                // queues.
                clipGroup.clearActions();
                break;
            case "MsgChangeWild":
                playInAnimations();
                break;
            case "Stop":
                // Returns without calling the parent, so the parent handler never receives "Stop".
                resetGrid();
                showIdleSymbols();
                return true;
            case "BetLevelChanged":
                // Resets only outside free spins, and only when the stored seed differs from the
                // current total bet.
                if (SlotGameState.instance.freeSpinCount < 1 && gameState.getSeed() != SlotGameState.instance.getTotalBet()) {
                    resetGrid();
                }
                break;
            case "ShowWildIdle":
                int[][] grid = gameState.getWildGrid();
                for (int i = 0; i < grid.length; ++i) {
                    for (int j = 0; j < grid[i].length; ++j) {
                        if (AssetMap.getInstance().isFirstReel(grid[i][j])) {
                            placeSymbol(j, i, 3, true);
                        }
                    }
                }
                break;
        }
        return super.onTouch(event);
    }

    @Override
    protected void refreshAll() {
        stopping = true;
        // Win lines run first, so their cells are flagged with "win" before the idle pass below
        // can claim them.
        for (int i = 0, count = SlotGameState.instance.winLines.size; i < count; ++i) {
            layoutReel(i);
        }
        stopping = false;
        int[][] snapshot = gameState.getWildGrid();
        int[][] priorState = gameState.getGrid();
        boolean needReverse = false;
        for (int row = 0; row < snapshot.length; ++row) {
            for (int col = 0; col < snapshot[row].length; ++col) {
                if (AssetMap.getInstance().isFirstReel(snapshot[row][col])) {
                    placeSymbol(col, row, 3, true);
                }
                // A cell holding 16 gets the win animation when the feature has one row or the
                // cell's prior value isn't 1, and only while FreeSpinTheme.spinesLoaded is set; a
                // cell already flagged in this pass keeps its animation.
                if (snapshot[row][col] == 16 && (gameState.getRowCount() == 1 || priorState[row][col] != 1) && FreeSpinTheme.spinesLoaded) {
                    placeSymbol(col, row, 1, false);
                    needReverse = true;
                }
            }
        }
        if (needReverse) {
            EventBus.getInstance().playSound(1, 5);
            // The second clip plays 1.66 s after the first; a spin-begin event cancels it through
            // clipGroup.clearActions.
            clipGroup.addAction(Actions.delay(1.66f,
                    Actions.run(() -> EventBus.getInstance().playSound(1, 6))));
        }

        // Clearing the flag makes the value-16 pass run once each time the flag is set.
        FreeSpinTheme.spinesLoaded = false;
        if (expandEnabled) {
            this.getReelCount();
        }
        if (slideEnabled) {
            this.getPicMap();
        }
    }

    @Override
    protected void getPicMap() {
        // reverseEnabled is set true in the constructor, so when the overlay is active only
        // scatter records with y at most AssetMap's row count get "win2"; the second branch covers
        // slide mode without the overlay.
        if (SlotGameState.instance.secondaryOverlayActive && reverseEnabled) {
            int rowLimit = AssetMap.getInstance().getRowCount();
            for (int i = 0, count = SlotGameState.instance.scatterRecords.size; i < count; ++i) {
                GridPoint gp = SlotGameState.instance.scatterRecords.get(i);
                if (gp.y <= rowLimit) {
                    placeSymbol(gp.x, gp.y, 4, false);
                }
            }
        } else if (SlotGameState.instance.secondaryOverlayActive || slideEnabled) {
            for (int i = 0, count = SlotGameState.instance.scatterRecords.size; i < count; ++i) {
                GridPoint gp = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(gp.x, gp.y, 4, false);
            }
        }
        // Idle runs last and synchronously, so cells already flagged by the win2 pass keep win2.
        int[][] mat = gameState.getWildGrid();
        for (int row = 0; row < mat.length; ++row) {
            for (int col = 0; col < mat[row].length; ++col) {
                if (AssetMap.getInstance().isFirstReel(mat[row][col])) {
                    placeSymbol(col, row, 3, false);
                }
            }
        }
    }


    protected void playInAnimations() {
        int[][] grid = gameState.getWildGrid();
        // Cells are visited top row first and right to left within a row, each adding a run and
        // then a 0.15 s delay; for example, three cells start at 0, 0.15 and 0.30 s, and the
        // closing run fires at 0.95 s.
        SequenceAction seq = Actions.sequence();
        int freeCount = 0;
        for (int y = 0; y < grid.length; ++y) {
            for (int x = grid[y].length - 1; x >= 0; --x) {
                if (AssetMap.getInstance().isFirstReel(grid[y][x])) {
                    freeCount++;
                    int tx = x;
                    int ty = y;
                    // Clear the cell's played flag so the "in" animation can run on it.
                    seq.addAction(Actions.run(() -> {
                        cellIndices[tx][ty] = 0;
                        placeSymbol(tx, ty, 2, false);
                        EventBus.getInstance().playSound(1, 7);
                    }));
                    seq.addAction(Actions.delay(0.15f));
                }
            }
        }
        // The bonus actor appears only if it loaded and at least one first-reel cell exists.
        if (freeCount > 0 && bonusActor != null) {
            bonusActor.setVisible(true);
            bonusActor.reset();
        }
        seq.addAction(Actions.delay(0.5f,
                Actions.run(() -> {
                    // This closing step runs even when no cell matched, 0.5 s after the sequence
                    // starts.
                    FreeSpinTheme.freeEnding = false;
                    EventBus.sendMessage("BackToStateShow");
                })));
        // The sequence is attached to gameDataTable, so clipGroup.clearActions at spin start does
        // not cancel it.
        gameDataTable.addAction(seq);
    }

    @Override
    protected void placeSymbol(int x, int y, int mode, boolean async) {
        // Each cell is animated at most once until its flag is cleared.
        if (cellIndices[x][y] == 1) {
            return;
        }
        cellIndices[x][y] = 1;
        // Grid values are reduced modulo 1000, so a value of 1016 becomes symbol 16.
        int symbolIndex = gameState.getWildGrid()[y][x] % 1000;
        String animationType;
        // Mode 0 plays show, 1 win, 2 in, 3 idle and 4 win2; any other value falls back to win.
        switch (mode) {
            case 0:
                animationType = "show";
                break;
            case 1:
            default:
                animationType = "win";
                break;
            case 2:
                animationType = "in";
                break;
            case 3:
                animationType = "idle";
                break;
            case 4:
                animationType = "win2";
                break;
        }
        PicData pic = AssetMap.getInstance().getPic(symbolIndex);
        // Scatter is checked first, so a symbol that is both scatter and first-reel gets holdCount
        // 5; only these two kinds pass true as the sixth showAnimation argument.
        if (AssetMap.getInstance().isScatter(pic.id)) {
            symbols[x][y].holdCount = 5;
            this.showAnimation(symbolIndex, x, y, animationType, async, true, false);
        } else if (AssetMap.getInstance().isFirstReel(pic.id)) {
            symbols[x][y].holdCount = 3;
            this.showAnimation(symbolIndex, x, y, animationType, async, true, false);
        } else {
            symbols[x][y].holdCount = 0;
            this.showAnimation(symbolIndex, x, y, animationType, async, false, false);
        }
    }

    @Override
    public Group getActor() {
        // Callers get the effect group, which holds the clip box with the table and, when it
        // loaded, the bonus actor.
        return effectGroup;
    }
}
