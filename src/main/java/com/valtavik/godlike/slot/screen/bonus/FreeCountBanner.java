/*
 * A collect dialog that builds its own content: the free-spin count, a thousands-formatted
 * GameState.lastSpinTime value, and one station image for each MapGameData level state, each
 * attached to a named bone of mainSpine. FreeModeScreen shows it on the ShowGameDialog message.
 * Confirming it switches play into map free spins: it sets the mode, broadcasts SuperFreeGameEnter
 * so the screen plays its transition, starts free spins and loops music.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.GameAssets;

class FreeCountBanner extends CollectDialog {

    FreeCountBanner(FreeModeScreen data, String animName) {
        super(animName);
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // Mode 1 is what MapSpinModel.recordWin and finishSpin test with freeSpinMode > 0.
        SlotGameState.instance.freeSpinMode = 1;
        EventBus.sendMessage("SuperFreeGameEnter");
        SlotGameState.instance.startFreeSpin();
        EventBus.getInstance().playMusicLooped(1, 1, true);

    }

    @Override
    public void initContent() {
        // Base content is set up first, then the labels and images are attached to mainSpine's
        // bones.
        super.initContent();

        EventBus.getInstance().playSound(1, 1);

        Label num = AssetLoader.loadLabelWithFont(SlotGameState.instance.freeCount + "", TrainBonusScene.bigJanoFont, themeData.getManager());
        BitmapFont bitmapFont = num.getStyle().font;
        // Fractional positions, zero ascent and capHeight equal to lineHeight make the label lay
        // out by the full line height rather than the cap height when placed on the bone.
        bitmapFont.setUseIntegerPositions(false);
        bitmapFont.getData().ascent = 0;
        bitmapFont.getData().capHeight = bitmapFont.getData().lineHeight;
        mainSpine.attachToBoneWithOffset("textnumber1_1", num, 0f, -5f);

        Label betNum = AssetLoader.loadLabelWithFont(SlotUtils.formatWithThousands(GameState.getInstance().lastSpinTime), TrainBonusScene.bigJanoFont, themeData.getManager());
        BitmapFont betFont = betNum.getStyle().font;
        betFont.setUseIntegerPositions(false);
        betFont.getData().ascent = 0;
        betFont.getData().capHeight = bitmapFont.getData().lineHeight;
        betNum.setAlignment(Align.center);
        betNum.setFontScale(0.8f);
        mainSpine.attachToBoneWithOffset("textnumber1_2", betNum, -2f, -4f);
        // One image per levelStates entry: index 0 loads stationImagePath + "1.png" onto bone
        // text1_1, index 1 loads "2.png" onto text1_2, and so on.
        for (int i = 0; i < MapGameData.getInstance().levelStates.length; i++) {
            Actor free = AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + (i + 1) + ".png", themeData.getManager());
            mainSpine.attachToBoneWithOffset("text1_" + (i + 1), free, free.getWidth() / 2, 0f);

            // Entries equal to 2 get a 60% black patch two pixels larger than the image on the
            // matching "b" bone, for example text1_3b for index 2.
            if (MapGameData.getInstance().levelStates[i] == 2) {
                Actor dim = new Image(GameAssets.instance.getDefaultPatch());
                dim.setColor(0f, 0f, 0f, 0.6f);
                dim.setSize(free.getWidth() + 2, free.getHeight() + 2);
                mainSpine.attachToBoneWithOffset("text1_" + (i + 1) + "b", dim, dim.getWidth() / 2, 0f);
            }
        }
    }
}
