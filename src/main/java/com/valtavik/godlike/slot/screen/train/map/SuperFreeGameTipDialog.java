/*
 * Collect-style dialog shown before the super free game. show fills the dialog's spine bones with
 * the free spin count, a formatted lastSpinTime value and one station image per reel symbol.
 * onHidden switches to free spin mode 1 and starts the spins.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.screen.bonus.CollectDialog;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;

class SuperFreeGameTipDialog extends CollectDialog {
    /**
     * Used only to reach the theme's asset manager for labels and images.
     */
    final FreeGameStage screen;

    SuperFreeGameTipDialog(FreeGameStage screen, String name1) {
        super(name1);
        this.screen = screen;
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // The mode is set before the broadcast and before startFreeSpin, so listeners and the spin
        // start both see mode 1.
        SlotGameState.instance.freeSpinMode = 1;
        EventBus.sendMessage("SuperFreeGameEnter");
        SlotGameState.instance.startFreeSpin();
        EventBus.getInstance().playMusicLooped(1, 1, true);
    }

    @Override
    public void show() {
        super.show();

        EventBus.getInstance().playSound(1, 1);

        // The count is read once when the dialog is shown. The font settings that follow change
        // the font object shared by this label's style.
        Label label = AssetLoader.loadLabelWithFont(SlotGameState.instance.freeSpinCount + "", TrainBonusScene.labelFontPath, screen.themeData.getManager());
        BitmapFont font = label.getStyle().font;
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0;

        font.getData().capHeight = font.getData().lineHeight;
        mainSpine.attachToBoneWithOffset("textnumber1_1", label, 0, -1);

        // The second label is centered, drawn at 0.8 scale and placed 4 units above bone
        // "textnumber1_2".
        Label label2 = AssetLoader.loadLabelWithFont(SlotUtils.formatShortNumber(GameState.getInstance().lastSpinTime), TrainBonusScene.labelFontPath, screen.themeData.getManager());
        BitmapFont font2 = label2.getStyle().font;
        font2.setUseIntegerPositions(false);
        font2.getData().ascent = 0;

        font2.getData().capHeight = font.getData().lineHeight;
        label2.setAlignment(Align.center);
        label2.setFontScale(0.8f);
        mainSpine.attachToBoneWithOffset("textnumber1_2", label2, 0, 4);
        // These are the same per-station offsets as the end dialog in FreeGameAssets, applied here
        // to bones "text1_1" onward, and they also limit reelSymbols to five entries.
        float[] bonusTextOffsetX = {8, 0, 1, 0, 1};
        float[] bonusTextOffsetY = {1, -1, -4, -4, 0};

        // Stations that are marked with 2 use the "d" variant of the image
        for (int i = 0; i < GameState.getInstance().reelSymbols.length; i++) {
            Actor image;
            // A symbol value of 2 loads "d" plus the 1-based index, for example "reel/d3.png" for
            // index 2. Other values load the plain image.
            if (GameState.getInstance().reelSymbols[i] == 2) {
                image = AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + "d" + (i + 1) + ".png", screen.themeData.getManager());
            } else {
                image = AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + (i + 1) + ".png", screen.themeData.getManager());
            }
            image.setScale(2);
            mainSpine.attachToBoneWithOffset("text1_" + (i + 1), image, image.getWidth() * 2 / 2 + bonusTextOffsetX[i], bonusTextOffsetY[i]);
        }
    }
}
