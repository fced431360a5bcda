/*
 * Bottom bar for the bingo theme that changes how a win result is shown. Both factories cast the
 * event bus instance to SlotScreen and load a portrait or landscape layout first. showWinResult
 * reads the one-shot suppressHide flag, which stays true unless a caller clears it before the
 * call, and sets it back to true afterwards.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BingoBottomBar extends BottomBar {
    public boolean suppressHide = true;

    public BingoBottomBar(SlotScreen screen, Group layout, boolean landscape) {
        super(screen, layout, landscape);
    }

    public static BottomBar createPortrait() {
        SlotScreen screen = (SlotScreen) EventBus.getInstance();
        Group layout = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomNew.json");
        return new BingoBottomBar(screen, layout, false);
    }

    public static BottomBar createLandscape() {
        SlotScreen screen = (SlotScreen) EventBus.getInstance();
        Group layout = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomLandscapeNew.json");
        return new BingoBottomBar(screen, layout, true);
    }

    @Override
    public void showWinResult() {
        // Only with no free spins left and the flag cleared are both win sounds stopped and the
        // auto-spin buttons refreshed in place of the base display.
        if (SlotGameState.instance.freeSpinCount < 1 && !this.suppressHide) {
            SoundPlayer.getSound("sound/generic_win.ogg").stop();
            SoundPlayer.getSound("sound/generic_win2.ogg").stop();
            this.refreshAutoSpinButtons();
        } else {
            super.showWinResult();
        }

        this.suppressHide = true;
    }

    /**
     * Raises the win counter's target by delayTime at half speed, e.g. target 300 plus 200
     * animates to 500.
     */
    public void extendTimer(long delayTime) {
        long current = this.winNumLabel.getTargetValue();
        long total = delayTime + current;
        this.winNumLabel.animateTo(total);
        this.winNumLabel.setSpeedMultiplier(0.5F);
    }
}
