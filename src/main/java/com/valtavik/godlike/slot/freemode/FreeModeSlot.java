/*
 * Runs a slot screen whose theme assets come from FreeSpinThemeLoader and whose layers switch
 * backgrounds on free-spin events. loadTheme installs that loader as the shared AssetMap and loads
 * the current theme through it. initLayers then builds and stacks the layers, including a symbol
 * revealer that animates only scatter-win cells. Spin results and the enter event post ChangeBg2.
 * The end event posts ChangeBg1, plays a scatter hit and defers the base handling.
 */
package com.valtavik.godlike.slot.freemode;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.reel2.IconRevealer;
import com.valtavik.godlike.slot.reel2.SlotStateMachine;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;

public class FreeModeSlot extends SlotStateMachine {
    /**
     * Scatter effect built on frontLayer in initLayers and stacked last. onEvent plays its short
     * hit when free mode ends, so it stays null until initLayers has run.
     */
    protected ScatterEffect freeModeLayer;

    public FreeModeSlot(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The loader becomes the AssetMap instance before loading, so later AssetMap.getInstance()
        // calls go through it, such as isScatterWin in the revealer.
        AssetMap.setInstance(new FreeSpinThemeLoader());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();
        SlotGameState spinState = SlotGameState.instance;
        // The background switches only when rounds and free spins both remain and no bonus is
        // running. For example, a freeSpinCount of 0 leaves the background as it is. The base
        // result handling has already run in either case.
        if (spinState.roundCount <= 0 || spinState.freeSpinCount <= 0 || spinState.bonusRunning) {
            return;
        }
        EventBus.sendMessage("ChangeBg2");
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        reelFrame = new SpinePopupEffect(data, getStageWidth(), getLayoutHeight(), manager);
        reelsController = new ThemeBackground(data, manager, spinEvaluator);
        IconRevealer revealer = new IconRevealer(data, manager) {
            @Override
            protected void showWinRow(int row) {
                int[][] reelTable = SlotGameState.instance.reelTable;
                if (row >= 0 && row < reelTable.length) {
                    for (int col = 0; col < reelTable[row].length; col++) {
                        if (AssetMap.getInstance().isScatterWin(row, reelTable[row][col])) {
                            placeSymbol(col, row, 0, false);
                            int count = this.revealCount + 1;
                            this.revealCount = count;
                            playRevealCountSound(count);
                        }
                    }
                }
            }

            @Override
            protected void placeSymbol(int col, int row, int symbolId, boolean isWild) {
                int[][] placed = this.cellIndices;
                // cellIndices is indexed [col][row], and a mark of 1 means the cell is shown, so a
                // cell animates at most once until the mark is cleared. The animation name comes
                // from symbolId: 0 gives show, 4 gives special, and any other value gives win. In
                // bonus mode the value is read at index colBonus * col + row, so with colBonus 3,
                // col 2 and row 1 it reads bonusValues[7][0].
                if (placed[col][row] != 1) {
                    placed[col][row] = 1;
                    // Normal mode reads the reel table, bonus mode the bonus values
                    showAnimation(SlotGameState.instance.spinMode == GameMode.Normal
                                    ? SlotGameState.instance.reelTable[row][col]
                                    : BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * col + row][0],
                            col,
                            row,
                            symbolId != 0 ? symbolId != 4 ? "win" : "special" : "show",
                            isWild,
                            true,
                            false);
                }
            }
        };
        revealer.revealSpeed = 1.5f;
        symbolGrid = revealer;
        payLineHighlighter = new PayLineHighlighter(data, manager);
        spinReelsView = new SpinReelsView(data, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();
        freeModeLayer = new ScatterEffect(manager, frontLayer);
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(bottomBar);
        addLayer(topPanel);
        addLayer(freeModeLayer);
    }

    @Override
    public boolean onEvent(GameEvent gameEvent) {
        // The delayed base call receives this copy, made on entry, instead of the object passed
        // in.
        final GameEvent gameEvent2 = new GameEvent(gameEvent);
        if (gameEvent.name.equals("FreeModeEnterPre")) {
            EventBus.sendMessage("ChangeBg2");
        } else if (gameEvent.name.equals("FreeModeEnd")) {
            EventBus.sendMessage("ChangeBg1");
            freeModeLayer.playScatterHitShort();
            // Base handling of FreeModeEnd waits 2.5 seconds on the main stage while true is
            // returned at once. Every other event reaches the base handler immediately, including
            // FreeModeEnterPre after its background message.
            getMainStage().addAction(Actions.delay(2.5f, Actions.run(() -> FreeModeSlot.super.onEvent(gameEvent2))));
            return true;
        }
        return super.onEvent(gameEvent);
    }
}
