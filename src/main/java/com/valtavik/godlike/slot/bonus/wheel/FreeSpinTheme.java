/*
 * Configures the dragon theme's free-spin flow on top of AssetMap. Loading moves bonus and scatter
 * symbols onto the second draw layer. The theme builds two ScatterDialog variants: the small wheel
 * opening free spins and the big one closing them. Each variant stops the music, plays its own
 * sound, stops that sound on hide, and posts a reel open or close message through EventBus at its
 * end. copyRows supplies per-table slices of the reel table to DragonReel.
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.assets.AssetManager;

import java.util.Arrays;

public class FreeSpinTheme extends AssetMap {
    public void dispatchStartEvent() {
        WheelBonusView view = new WheelBonusView();
        EventBus.getInstance().showDialog(view);
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Posts the wheel message instead of building a dialog; the return value is always null.
        EventBus.sendMessage("FreeTypeWheel1");
        return null;
    }

    @Override
    public void load(ThemeData theme, AssetManager stage) {
        super.load(theme, stage);

        for(int i = 0; i < theme.pics.size; ++i) {
            PicData pic = theme.pics.get(i);
            if (this.isBonus(pic.id)) {
                pic.drawOnSecondLayer = true;
            }

            // Checked separately from isBonus, so a scatter that is also a bonus gets both flags.
            // A scatter also gets isAlwaysUpper.
            if (pic.id == theme.scatter) {
                pic.drawOnSecondLayer = true;
                pic.isAlwaysUpper = true;
            }
        }

    }

    @Override
    public SkeletonContext[] getActors(int index) {
        return this.spineActors.get(index);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        ThemeData theme = SlotGameState.instance.themeData;
        // playSound may return null, so the hide overrides check for null before stopping the
        // sound.
        final Sound earthquakeSound = EventBus.getInstance().playSound(1, 7);
        return new ScatterDialog(1, "themes/57dragon/spines/freespin_tc_big.json", "themes/57dragon/spines/freespin_tc_big.atlas", "themes/57dragon/spines/freegame_tc_anniu.json", theme) {
            @Override
            public void hide() {
                if (earthquakeSound != null) {
                    earthquakeSound.stop();
                }
                super.hide();
            }

            @Override
            public void endFreeSpin() {
                super.endFreeSpin();
                // Posted after the base end logic runs, so the reel close follows the standard
                // free-spin teardown.
                EventBus.sendMessage("DragonFreeSpineEndReelClose");
            }

            @Override
            protected void onCreated() {
                // The base end event is disabled here, leaving endFreeSpin's message as the
                // signal.
                this.sendEndEvent = false;
                // The spin count label is shrunk to zero size before being attached to its bone.
                this.spinNumLabel.setSize(0,0);
                this.bgSpine.attachToBoneScaled("textnumber1",this.spinNumLabel,0,0,1.8f);
                this.bgSpine.attachToBoneScaled("textnumber5",this.totalWinLabel, 0, -15, 2);
                this.buttonSpine.setVisible(true);
                this.buttonSpine.moveBy(-6,0);
                this.bgSpine.moveBy(0,40);
            }
        };
    }

    @Override
    public int findLine(int lineMask) {
        return super.findLine(lineMask);
    }

    @Override
    public boolean isFirstReel(int reelIndex) {
        // Only reel index 1 counts as the first reel; index 0 does not.
        return reelIndex == 1;
    }

    public FreeSpinDialog createSmallWheel() {
        final ThemeData theme = SlotGameState.instance.themeData;
        MusicPlayer.stop();
        final Sound earthquakeSound =  EventBus.getInstance().playSound(1, 6);
        return new ScatterDialog(0, "themes/57dragon/spines/freespin_tc_small.json", "themes/57dragon/spines/freespin_tc_big.atlas", "themes/57dragon/spines/freegame_tc_anniu.json", theme) {
            @Override
            public void hide() {
                if (earthquakeSound != null) {
                    earthquakeSound.stop();
                }
                super.hide();
            }

            @Override
            public void onHidden() {
                // Posted before the base onHidden runs, unlike the end dialog, which posts after
                // its base call.
                EventBus.sendMessage("DragonFreeSpineBeginReelOpen");
                super.onHidden();

            }

            @Override
            protected void onCreated() {
                this.sendBeginEvent = false;
                final Label reelLabel = (Label)this.content.findActor("textReelNum");
                final Label wildLabel = (Label)this.content.findActor("textWildColNum");
                reelLabel.setAlignment(Align.center);
                reelLabel.setOrigin(Align.center);
                wildLabel.setAlignment(Align.center);
                wildLabel.setOrigin(Align.center);
                // The session state must be a WheelConfig here, or the cast throws
                // ClassCastException.
                WheelConfig config = (WheelConfig)SlotGameState.instance.sessionState;
                reelLabel.setText(config.getTableCount());
                final int[] SKY = new int[]{2,2,3,1,2,3,2,4};
                // The modulo keeps any non-negative wild position inside the eight entries. For
                // example, 9 selects index 1.
                wildLabel.setText(SKY[config.getWildPos()%SKY.length]);
                this.spinNumLabel.setText(SlotGameState.instance.freeSpinCount);
                this.bgSpine.attachToBoneScaled("textnumber2",this.spinNumLabel,0,30,2);
                this.bgSpine.attachToBoneScaled("textnumber3",reelLabel,0,0,2);
                this.bgSpine.attachToBoneScaled("textnumber4",wildLabel,0,0,2);
                this.bgSpine.moveBy(0,40);
                this.buttonSpine.moveBy(0,-110);
                this.buttonSpine.setVisible(true);
            }
        };
    }

    @Override
    public Array<SkeletonContext> getSpineActors(int pic) {
        return this.spineActorsByPic.get(pic);
    }

    /**
     * Rows past the end of srcRows are left null, and a stack trace is printed instead of
     * throwing. For example, nStart 10 and rowCount 5 on 12 rows copy rows 10 and 11 and leave
     * three nulls. A negative nStart throws.
     */
    public static int[][] copyRows(int[][] srcRows, int nStart, int rowCount) {
        int[][] dstGrid = new int[rowCount][];

        for (int i = 0; i < rowCount; i++) {
            int srcRow = nStart + i;
            if (srcRow >= srcRows.length) {
                (new RuntimeException("getFreeTableError")).printStackTrace();
            } else {
                // Each row is copied with Arrays.copyOf, so callers can change the slice without
                // touching srcRows.
                dstGrid[i] = Arrays.copyOf(srcRows[srcRow], srcRows[srcRow].length);
            }
        }

        return dstGrid;
    }

}
