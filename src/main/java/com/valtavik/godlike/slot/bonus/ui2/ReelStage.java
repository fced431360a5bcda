/*
 * Drives the reel symbol grid for this theme: per-reel stop highlights and sounds, and the
 * animated entry into bonus mode. A "wickedWildSpinStop" event resets the grid and queues one
 * action sequence. That sequence flies each bonus symbol to its column's tip item, activates the
 * matching bonus reel, and finally sends "BonusModeEnter". In Bonus mode, layout, refresh and reel
 * counting are skipped. Free-mode enter and exit are handed to EvilBonusView.playShow1 with
 * callbacks that send the follow-up events. placeSymbol uses the cellIndices grid so that each
 * cell is animated at most once until it is cleared.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelStage extends SymbolGrid {
    private final TipsBoard tipsBoard;
    private final EvilBonusView evilBonusView;
    private final WickedBonusScreen wickedBonusScreen;
    private final SuperBonusCounter superBonusCounter;
    /**
     * Counts the reels that showed a scatter during the current spin and picks the rising scatter
     * sound. It is cleared on "SpinStopped".
     */
    private int freeSpinIndex;

    public ReelStage(ThemeData p, AssetManager a, SuperBonusCounter c, TipsBoard t, EvilBonusView evilBonusView, WickedBonusScreen w) {
        super(p, a);
        float cx = getActor().getX();
        float cy = getActor().getY();
        this.superBonusCounter = c;
        this.tipsBoard = t;
        this.evilBonusView = evilBonusView;
        this.wickedBonusScreen = w;
    }

    /**
     * Builds one action sequence. First the tip of each column that holds a bonus is rotated, then
     * there is a 0.6s wait, then each bonus gets a fly step, a 0.8s wait and a column activation.
     * With two bonuses that is 0.6 + 0.8 + 0.8 = 2.2s of waits before the final sendMessage, which
     * runs even with no bonus.
     */
    private void playBonusEntry() {
        // Actions.sequence returns a SequenceAction, which is a ParallelAction subclass, so the
        // added steps run one after another.
        ParallelAction actionSequence = Actions.sequence();
        SlotGameState config = SlotGameState.instance;
        int[][] reelTable = config.reelTable;
        if (config.hasBonus) {
            for (int col = 0; col < theme.col; col++) {
                for (int row = 0; row < theme.row; row++) {
                    if (AssetMap.getInstance().isBonus(reelTable[col][row])) {
                        // The tips slide in at once, while the sequence is still being built. The
                        // break makes each column's tip slide only once, however many bonuses the
                        // column holds.
                        tipsBoard.getTipItems()[col].slideIn(0f);
                        break;
                    }
                }
            }
            actionSequence.addAction(Actions.delay(0.6f));
            final ThemeData data = theme;
            for(int c=0;c<data.col;c++) {
                // Bottom row first: each bonus symbol flies to its column's tip item
                for (int row = data.row - 1; row >= 0; row--) {
                    final int r = row;
                    final int col=c;
                    // The symbol group is captured now. Its position is read only when the run
                    // step executes.
                    final com.badlogic.gdx.scenes.scene2d.Group fym_obj = symbols[r][c];
                    if (AssetMap.getInstance().isBonus(reelTable[col][r])) {
                        final com.badlogic.gdx.scenes.scene2d.Group diamond = tipsBoard.getTipItems()[col].getRoot();
                        actionSequence.addAction(Actions.run(() -> {
                            // The target is computed when the step runs, so it uses the tip item's
                            // position at that time.
                            Vector2 dst = diamond.localToActorCoordinates(gameDataTable,
                                    new Vector2(diamond.getWidth() / 2, diamond.getHeight() / 2));
                            evilBonusView.playDiamondParticles(fym_obj.getX(), fym_obj.getY(), dst);
                            // Clearing the cell flag undoes placeSymbol's once-only guard, so the
                            // symbol can play its "show" animation again.
                            cellIndices[r][col] = 0;
                            placeSymbol(r, col, 0, false);
                            EventBus.getInstance().playSound(1, 5);
                        }));
                        actionSequence.addAction(Actions.delay(0.8f));
                        actionSequence.addAction(Actions.run(
                                () -> wickedBonusScreen.getResultPanel().getReels()[col].activate()
                        ));
                    }
                }
            }
        }
        // This step is added even when there is no bonus, so "BonusModeEnter" is always sent once
        // the sequence ends.
        actionSequence.addAction(Actions.run(() -> {
            EventBus.sendMessage("BonusModeEnter");
        }));
        getActor().addAction(actionSequence);
    }

    @Override
    protected void showWinRow(int column) {
        AssetMap s = AssetMap.getInstance();
        // Stop effects play only in Normal mode.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int c = column;
            int[][] table = SlotGameState.instance.reelTable;
            if (c >= 0 && c < table.length) {
                // Each sound plays at most once per reel
                boolean hadScatter = false;
                boolean hadBonus = false;
                boolean hadSpecial = false;
                for (int row = 0; row < table[c].length; row++) {
                    if (s.isScatterWin(c, table[c][row])) {
                        if (!hadScatter) {
                            freeSpinIndex++;
                            // Sound ids rise with each scatter reel in a spin: the first plays 11,
                            // the second 12, and so on.
                            EventBus.getInstance().playSound(1,freeSpinIndex+10);
                            hadScatter = true;
                        }
                    } else if (s.isBonusWin(c, table[c][row])) {
                        placeSymbol(row, c, 0, false);
                        if (!hadBonus) {
                            EventBus.getInstance().playSound(1, 7);
                            hadBonus = true;
                        }
                    } else if (((FreeSpinFlow) s).isSpecialSymbol(table[c][row])) {
                        placeSymbol(row, c, 0, false);
                        if (!hadSpecial) {
                            EventBus.getInstance().playSound(1, 8);
                            hadSpecial = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void layoutReel(int c) {
        // In Bonus mode the grid keeps its layout, so the bonus entry animation is not disturbed.
        if (SlotGameState.instance.spinMode != GameMode.Bonus)
            super.layoutReel(c);
    }

    @Override
    public boolean onTouch(GameEvent msg) {
        switch (msg.name) {
            case "wickedWildSpinStop":
                // The grid is reset before the entry sequence, so the cell flags start cleared.
                // "BonusModeEnter" at the end of that sequence resets it again.
                resetGrid();
                playBonusEntry();
                break;
            case "SpinStopped":
                freeSpinIndex = 0;
                break;
            case "BonusModeExitPre":
            case "BonusModeEnter":
            case "BonusModeExit":
                resetGrid();
                break;
            case "FreeModeEnterPre":
                evilBonusView.playShow1(() -> {
                            EventBus.sendMessage("FreeModeEnter");
                            // With a super bonus count of 10 or more, "ChangeBg3" is sent instead
                            // of "ChangeBg2".
                            if (superBonusCounter.getSuperBonusCount() < 10)
                                EventBus.sendMessage("ChangeBg2");
                            else
                                EventBus.sendMessage("ChangeBg3");
                        }, () -> {
                            // The second callback starts the free spins and the looped music.
                            EventBus.sendMessage("FreeSpinBegin");
                            EventBus.getInstance().playMusicLooped(1, 1, true);
                        }
                );
                break;
            case "FreeModeEndPre":
                evilBonusView.playShow1(() -> EventBus.sendMessage("ChangeBg1"),
                        () -> EventBus.sendMessage("FreeModeEnd"));
                break;

        }
        // Every event, handled or not, is also passed to the parent.
        return super.onTouch(msg);
    }

    @Override
    public void getScatterCount() {
        // When the rapid win is positive, each special symbol on the grid plays its "win"
        // animation.
        if (((RapidWinFeature) SlotGameState.instance.sessionState).getRapidWin() > 0) {
            int[][] table = SlotGameState.instance.reelTable;
            for (int col = 0; col < theme.col; col++) {
                for (int row = 0; row < theme.row; row++) {
                    if (((FreeSpinFlow) AssetMap.getInstance()).isSpecialSymbol(table[col][row])) {
                        placeSymbol(row, col, 1);
                    }
                }
            }
        }
    }

    @Override
    protected void refreshAll() {
        if (SlotGameState.instance.spinMode != GameMode.Bonus)
            super.refreshAll();
    }

    @Override
    protected void getReelCount() {
        if (SlotGameState.instance.spinMode != GameMode.Bonus)
            super.getReelCount();
    }

    /**
     * The override is empty, so a call here does nothing.
     */
    @Override
    protected void getPicMap() {
    }

    @Override
    protected void placeSymbol(int row, int column, int config, boolean s) {
        // cellIndices is indexed [row][column], but the reel table is indexed [column][row].
        int[][] cs = cellIndices;
        int[][] table = SlotGameState.instance.reelTable;
        String mode = "";
        // Each cell is animated only once
        if (cs[row][column] == 1)
            return;
        // The flag stays set until something clears it, such as the entry sequence or a grid
        // reset.
        cs[row][column] = 1;
        // The config codes map to animations as follows: 0 is show, 1 is win, 3 is idle, and any
        // other value (for example 2) is special.
        if (config == 0)
            mode = "show";
        else if (config == 1)
            mode = "win";
        else if (config == 3)
            mode = "idle";
        else
            mode = "special";
        showAnimation(table[column][row], row, column, mode, s, true, false);
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // The origin is the viewport centre expressed in the actor's local coordinates, so the 0.9
        // scale shrinks the grid toward the middle of the screen.
        getActor().setOrigin(width / 2 - getActor().getX(), height / 2 - getActor().getY());
        getActor().setScale(0.9f);
    }
}
