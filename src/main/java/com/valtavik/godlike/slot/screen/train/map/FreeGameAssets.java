/*
 * Sets up the train-map free game's assets and its enter and exit dialogs, as a TrainBonusScene.
 * load fills the static path fields shared through TrainBonusScene from the theme's base path and
 * tunes the scene font. canDismiss and createEndDialog build those paths into anonymous
 * ScatterDialog subclasses, so load has to run before either dialog is created. The two dialogs
 * share state through the GameState singleton: the entry dialog sets isFreeModeEnded, and the end
 * dialog reads it together with coinCount to pick its spine, its layout and what happens after it
 * hides.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;

public class FreeGameAssets extends TrainBonusScene {
    /**
     * Static, so every instance shares it and the most recent load call decides its value.
     */
    public static String passBgPath;

    @Override
    public FreeSpinDialog canDismiss() {
        // Built from themeTextName, triggerText and imagePrefixA, which load assigns, so a dialog
        // created before load would get stale or null paths.
        return new ScatterDialog(0, TrainBonusScene.themeTextName, TrainBonusScene.triggerText, TrainBonusScene.imagePrefixA, this.theme) {
            @Override
            public void hide() {
                super.hide();
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // Setting this flag makes a later createEndDialog fail its "coinCount == -1 &&
                // !isFreeModeEnded" test, so the end dialog uses freeModeText and the total-win
                // layout even when coinCount is -1.
                GameState.getInstance().isFreeModeEnded = true;
                EventBus.getInstance().playMusicLooped(1, 1, true);
                EventBus.sendMessage("FreeModeEnter");
            }

            @Override
            protected void onCreated() {
                this.sendBeginEvent = false;
                spinNumLabel.setSize(0, 0);
                // The streak is copied from SlotGameState when the dialog is created, so later
                // changes to the streak do not update this label.
                this.winStreak = SlotGameState.instance.winStreak;
                spinNumLabel.setText(SlotUtils.formatShortNumber(winStreak));
                // The label follows bone "textnumber3", shifted 2 units up from the bone position.
                this.bgSpine.attachToBoneWithOffset("textnumber3", spinNumLabel, 0, 2);

                this.popIn = false;

                EventBus.getInstance().playSound(1, 1);
            }
        };
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        // The spine is picked once, here: freeSpin1Path when coinCount is -1 and free mode has not
        // ended, otherwise freeModeText. onCreated and onHidden repeat the same test, so all three
        // agree only while those two values stay unchanged between construction and hiding.
        return new ScatterDialog(1, GameState.getInstance().coinCount == -1 && !GameState.getInstance().isFreeModeEnded ? TrainBonusScene.freeSpin1Path : TrainBonusScene.freeModeText, TrainBonusScene.imagePrefixA, this.theme) {
            @Override
            public void onHidden() {
                super.onHidden();
                // There are three outcomes. With coinCount -1 and free mode not ended, coinCount
                // becomes -100 and both train flags are raised. Any other nonzero value, for
                // example 5 or -100, locks spinning. Zero changes nothing here.
                if (GameState.getInstance().coinCount == -1 && !GameState.getInstance().isFreeModeEnded) {
                    GameState.getInstance().coinCount = -100;
                    GameState.getInstance().isTrainPending = true;
                    GameState.getInstance().isTrainBonusReady = true;
                } else if (GameState.getInstance().coinCount != -1 && GameState.getInstance().coinCount != 0) SlotGameState.setSpinLocked(true);
                // The flag and lastBoomTime are reset after the branch above has read them, so the
                // next round starts from a cleared state.
                GameState.getInstance().isFreeModeEnded = false;
                GameState.getInstance().lastBoomTime = 0;
                EventBus.getInstance().playMusicLooped(1, 0, true);
                EventBus.sendMessage("TrainFreeEndPre");
            }

            @Override
            protected void onCreated() {
                // All three flags are turned off, so the base dialog neither sends its begin or
                // end events nor marks free-mode end as pending.
                this.sendBeginEvent = false;
                this.sendEndEvent = false;
                this.freeModeEndPending = false;
                this.maxWidth = 13;
                EventBus.getInstance().playSound(1, 2);
                // Uses the same test as the spine choice in the constructor, so the bones used
                // here exist in the chosen spine.
                if (GameState.getInstance().coinCount == -1 && !GameState.getInstance().isFreeModeEnded) {
                    this.bgSpine.attachToBoneWithOffset("textnumber3_1", totalWinLabel, 0, -2);

                    // There are five offsets per axis, indexed by station, so the loop below needs
                    // reelSymbols to have at most five entries.
                    float[] bonusTextOffsetX = {8, 0, 1, 0, 1};
                    float[] bonusTextOffsetY = {1, -1, -4, -4, 0};

                    for (int i = 0; i < GameState.getInstance().reelSymbols.length; i++) {
                        Actor image;
                        // A symbol value of 2 selects the "d" image. Names are 1-based, so index 0
                        // loads "reel/d1.png" or "reel/1.png".
                        if (GameState.getInstance().reelSymbols[i] == 2)
                            image = AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + "d" + (i + 1) + ".png", FreeGameAssets.this.theme.getManager());
                        else
                            image = AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + (i + 1) + ".png", FreeGameAssets.this.theme.getManager());
                        image.setScale(2);
                        // At scale 2, width*2/2 is half the scaled width. For example, a 40-wide
                        // image at index 0 is shifted by 40+8=48 in x and 1 in y on bone
                        // "text3_1".
                        this.bgSpine.attachToBoneWithOffset("text3_" + (i + 1), image, image.getWidth() * 2 / 2 + bonusTextOffsetX[i], bonusTextOffsetY[i]);
                    }
                } else {
                    // In the total-win layout, the win label is doubled in size and sits 4 units
                    // below bone "textnumber3".
                    totalWinLabel.setScale(2);
                    this.bgSpine.attachToBoneWithOffset("textnumber3", totalWinLabel, 0, -4);
                }
            }
        };
    }

    @Override
    public void load(ThemeData theme, AssetManager animLayer) {
        // super.load runs first, so the assignments below replace any values it gave the same
        // static fields.
        super.load(theme, animLayer);
        TrainBonusScene.themeTextName = theme.path + "spines/freegame1_c.json";
        TrainBonusScene.freeModeText = theme.path + "spines/freegame1_a.json";
        TrainBonusScene.triggerText = theme.path + "spines/freegame1_c.atlas";
        TrainBonusScene.trainFreeText = theme.path + "spines/freegame1_b.json";
        TrainBonusScene.imagePrefixA = theme.path + "spines/anniu.json";
        TrainBonusScene.transitionSpine = theme.path + "spines/zhuanchang.json";
        TrainBonusScene.progressLayerPath = theme.path + "progressLayer.json";
        TrainBonusScene.gameElementPath = theme.path + "gameElement.json";
        TrainBonusScene.lastSpinBalance = theme.path + "bg/gameBg.png";
        TrainBonusScene.spinTotalWin = theme.path + "bg/path.png";
        TrainBonusScene.rtpKey = theme.path + "bg/gift.png";
        this.passBgPath = theme.path + "bg/pass.png";
        TrainBonusScene.jackpotSpine = theme.path + "spines/jackpot.json";
        TrainBonusScene.tahomaBoldFont = theme.path + "fonts/Saddlebag_107-export.fnt";
        TrainBonusScene.labelFontPath = theme.path + "fonts/Saddlebag_41-export.fnt";
        TrainBonusScene.currentRecord = theme.path + "fonts/BernardMt_90-export.fnt";
        // walibiFont points at the same font file as currentRecord.
        TrainBonusScene.walibiFont = TrainBonusScene.currentRecord;
        TrainBonusScene.largeFontPath = theme.path + "fonts/SaddleBag_165-export.fnt";
        TrainBonusScene.superFreeGameESpine = theme.path + "spines/freespin_5.json";
        TrainBonusScene.bonusActor = theme.path + "spines/freespin_4.json";
        TrainBonusScene.freeSpin1Path = theme.path + "spines/freespin_1.json";
        TrainBonusScene.superFreeGameDSpine = theme.path + "spines/freespin_3.json";
        TrainBonusScene.freeSpin2Path = theme.path + "spines/freespin_2.json";
        TrainBonusScene.stationImagePath = theme.path + "reel/";
        TrainBonusScene.smallTrainPath = theme.path + "spines/xiaohuoche.json";
        TrainBonusScene.giftBoxPath = theme.path + "spines/lihe.json";
        TrainBonusScene.stationBPath = theme.path + "spines/stationB";
        TrainBonusScene.trainSpineName = theme.path + "spines/jinbicao.json";
        TrainBonusScene.lockSpineName = theme.path + "spines/unlock.json";

        // The font object returned by the theme is changed in place. Zeroing ascent and setting
        // capHeight to lineHeight changes the vertical metrics labels use. Disabling integer
        // positions allows fractional glyph placement for labels attached to scaled bones.
        font = theme.getBitmapFont(TrainBonusScene.currentRecord);
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0;

        font.getData().capHeight = font.getData().lineHeight;
    }
}
