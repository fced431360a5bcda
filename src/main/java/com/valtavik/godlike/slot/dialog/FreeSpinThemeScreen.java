/*
 * Reel view for the bonus theme. It builds its own reel layer from the theme's reel layout and
 * returns that layer from getActor. It locks every reel column when a spin begins and unlocks them
 * when a spin finishes. As each reel stops, it plays sounds chosen from the symbols in
 * SlotGameState's shared reel table. A "ChangeBg2" touch event refreshes the reels using the
 * current ThemeConfig.bonusWild.
 */
package com.valtavik.godlike.slot.dialog;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinThemeScreen extends BackgroundMusicView {
    private final Group reelLayer;
    /**
     * True from beginSpin until the next onSpinFinished. If onSpinFinished runs several times for
     * one spin, only the first call walks the columns to unlock them. A repeated beginSpin does
     * not lock them again.
     */
    private boolean reelsLocked = false;

    public FreeSpinThemeScreen(ThemeData bg, AssetManager layer, BaseSpinEvaluator evaluator) {
        super(bg, layer, evaluator);
        // The group loaded from layoutReels becomes this view's root. The inherited gameDataTable
        // is added into it, so it is shown as part of that layer.
        reelLayer = AssetLoader.loadAnimation(layer, bg.layoutReels);
        reelLayer.addActor(gameDataTable);
    }

    @Override
    public void onSpinFinished(int reelIndex) {
        super.onSpinFinished(reelIndex);
        if (reelsLocked) {
            reelsLocked = false;
            for (SpinReel reel : getCurrentReel().getColumns()) {
                reel.locked = false;
            }
        }
    }

    @Override
    protected String getMusicName() {
        // Uses only the first entry of the theme's music array, prefixed with the theme path.
        return theme.path + theme.musicArr[0];
    }

    @Override
    protected void beginSpin() {
        super.beginSpin();
        if (!reelsLocked) {
            reelsLocked = true;
            for (SpinReel reel : getCurrentReel().getColumns()) {
                reel.locked = true;
            }
        }
    }

    @Override
    public Group getActor() {
        return reelLayer;
    }

    @Override
    protected void handleStopIndex(int i) {
        super.handleStopIndex(i);
        // A negative stop index skips every sound check.
        if (i >= 0) {
            SlotGameState bonus = SlotGameState.instance;
            int[][] reelTable = bonus.reelTable;
            // In free spins the bonus-wild code is 10 + bonusWild, so bonusWild 2 looks for 12.
            // The loop breaks at the first match, so a reel plays this sound at most once.
            if (bonus.freeSpinFlag == 1) {
                for (int j = 0; j < reelTable[i].length; ++j) {
                    if (reelTable[i][j] == 10 + ThemeConfig.bonusWild) {
                        EventBus.getInstance().playSound(1, 8);
                        break;
                    }
                }
            } else {
                // Outside free spins there is no break. Every scatter in the row plays a sound
                // keyed by the stop index, and every symbol 1 plays its own sound, so several
                // matches give several plays.
                for (int j = 0; j < reelTable[i].length; ++j) {
                    if (AssetMap.getInstance().isScatter(reelTable[i][j])) {
                        // SC播音
                        EventBus.getInstance().playSound(1, i);
                    } else if (reelTable[i][j] == 1) {
                        EventBus.getInstance().playSound(1, 13);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(final GameEvent event) {
        if ("ChangeBg2".equals(event.name)) {
            // freespin的背景
            refreshReel(1, Math.max(ThemeConfig.bonusWild - 1, 0));
            return true;
        }
        return super.onTouch(event);
    }
}
