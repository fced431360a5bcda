/*
 * Configures how the bingo theme's symbols are drawn and builds its free-spin dialogs. load sets
 * per-symbol drawing flags by id range, and getActors picks a Spine skin for each prize symbol
 * through getSkinName, whose names depend on the current theme id. canDismiss builds the mode 0
 * dialog for the start of free spins, createTextSpine builds a mode 0 variant with a caller-chosen
 * skeleton, and createEndDialog builds the mode 1 dialog for the end. Each dialog is an anonymous
 * ScatterDialog that attaches labels to Spine bones, shifts its Spine actors by fixed offsets, and
 * changes music or posts bus messages around its show and hide steps. All of them read theme and
 * game state from the shared SlotGameState.instance.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.badlogic.gdx.assets.AssetManager;
import ui.asset.panel.AssetPanel;

public class BingoFreeSpinPanel extends AssetMap {

    /**
     * Theme 23 maps unknown ids to "icon14" and all other themes map them to "default". For
     * example, id 19 gives "minor" under theme 23 and "1_minor" elsewhere, while id 17 falls to
     * the default branch in both cases.
     */
    public static String getSkinName(int symbolId) {
        // Theme 23 uses its own skin names for the jackpot symbols
        if (SlotGameState.instance.themeData.themeId == 23) {
            switch (symbolId) {
                case 15:
                case 16:
                    return "default";
                case 18:
                    return "mini";
                case 19:
                    return "minor";
                case 20:
                    return "maxi";
                case 21:
                    return "major";
                default:
                    return "icon14";
            }
        }
        switch (symbolId) {
            case 15:
                return "1_extra";
            case 16:
                return "wheel";
            case 18:
                return "1_mini";
            case 19:
                return "1_minor";
            case 20:
                return "1_maxi";
            case 21:
                return "1_major";
            default:
                return "default";
        }
    }

    @Override
    public FreeSpinDialog canDismiss() {
        ThemeData themeData = SlotGameState.instance.themeData;
        // The sound (1, 11) starts before the dialog is built; this dialog uses mode 0, while
        // createEndDialog uses mode 1.
        EventBus.getInstance().playSound(1, 11);
        // Uses the small free-spin skeleton for the background, with the atlas and the second
        // skeleton that createEndDialog also uses.
        FreeSpinDialog dialog = new ScatterDialog(0,
          themeData.path + "spines/freespin_small.json",
          themeData.path + "spines/freespin_big.atlas",
          themeData.path + "spines/freespin_anniu.json",
          themeData) {

            @Override
            public void hide() {
                super.hide();
            }

            @Override
            public void onHidden() {
                super.onHidden();
                MusicPlayer.stop();
                EventBus.getInstance().playMusicLooped(1, 1, true);
            }

            @Override
            public void startFreeSpin() {
                super.startFreeSpin();
                // The named message is posted only after the base class's own start handling has
                // returned.
                EventBus.sendMessage("BingoFreeSpineBeginReelOpen");
            }

            @Override
            protected void onCreated() {
                this.sendBeginEvent = false;
                // Theme 34 passes 3, 3 where other themes pass 0, 0 when it attaches the spin
                // count label to bone textnumber1.
                if (34 == SlotGameState.instance.themeData.themeId) {
                    this.bgSpine.attachToBoneScaled("textnumber1", this.spinNumLabel, 3.0F, 3.0F, 1.0F);
                } else {
                    this.bgSpine.attachToBoneScaled("textnumber1", this.spinNumLabel, 0.0F, 0.0F, 1.0F);
                }

                // createTextSpine and createEndDialog apply the same offsets, so a change in one
                // layout means changing all three.
                this.buttonSpine.moveBy(1.0F, -3.0F);
                this.bgSpine.moveBy(-5.0F, -20.0F);
            }

            @Override
            public void setMode(int mode) {
              super.setMode(mode);
              if (0 == mode && SlotGameState.instance.winStreak != SlotGameState.instance.lastWinStreak) {
                super.winStreak = BingoTheme.bingoFreeAll;
              }

              if (this.spinNumLabel != null) {
                this.spinNumLabel.setText(super.winStreak);
              }
            }
        };
        return dialog;
    }

    /**
     * Builds a mode 0 dialog that takes its background skeleton from spinePath. It calls EventBus
     * onRelease as soon as it is built and calls onCreate when it hides with no other dialog left.
     */
    public AssetPanel createTextSpine(String spinePath) {
        ThemeData themeData = SlotGameState.instance.themeData;
        return new ScatterDialog(0, spinePath, themeData.path + "spines/freespin_big.atlas",
                themeData.path + "spines/freespin_anniu.json", themeData) {

            @Override
            public void onHidden() {
                // The dialog count is read before super.onHidden runs. onCreate is called only
                // when the count is zero or less.
                if (EventBus.getInstance().getMainLayer().dialogCount() <= 0) {
                    this.playFreeSpinIntro();
                }

                super.onHidden();
            }

            @Override
            public void startFreeSpin() {
                super.startFreeSpin();
            }

            @Override
            protected void onCreated() {
                // The base class's sendBeginEvent flag is cleared before the layout steps run, as
                // in the start dialog.
                this.sendBeginEvent = false;
                if (34 == SlotGameState.instance.themeData.themeId) {
                    this.bgSpine.attachToBoneScaled("textnumber1", this.spinNumLabel, 3.0F, 3.0F, 1.0F);
                } else {
                    this.bgSpine.attachToBoneScaled("textnumber1", this.spinNumLabel, 0.0F, 0.0F, 1.0F);
                }

                this.buttonSpine.moveBy(1.0F, -3.0F);
                this.bgSpine.moveBy(-5.0F, -20.0F);
                // This onRelease call pairs with the onCreate call that onHidden may make.
                this.playFreeSpinOutro();
            }

            public void playFreeSpinIntro() {
                EventBus.getInstance().onCreate();
            }

            public void playFreeSpinOutro() {
                EventBus.getInstance().onRelease();
            }
        };
    }

    @Override
    public void load(ThemeData themeData, AssetManager stage) {
        super.load(themeData, stage);
        PicData pic;
        this.loadFont();

        for (int i = 0; i < themeData.pics.size; ++i) {
            pic = themeData.pics.get(i);
            // Bingo ball symbols carry a bet-multiplied prize label
            if (pic.id >= 50 && pic.id <= 59) {
                pic.drawOnSecondLayer = true;
                pic.labelAdditive = true;
                pic.labelOffsetY = 35.0F;
                pic.labelBetMulti = true;
            }

            // Symbols 15 to 21 only move to the second layer. Unlike 50 to 59 they get no prize
            // label.
            if (pic.id >= 15 && pic.id <= 21) {
                pic.drawOnSecondLayer = true;
            }

            // Which ids count as scatters is decided by the base class, because isScatter only
            // delegates.
            if (this.isScatter(pic.id)) {
                pic.drawOnSecondLayer = true;
                pic.isAlwaysUpper = true;
            }

            // Ids 12 and 32 to 35 stay on the upper layer without being drawn on the second layer.
            if (this.isFirstReel(pic.id)) {
                pic.isAlwaysUpper = true;
            }
        }

    }

    @Override
    public boolean isScatter(int symbolId) {
        return super.isScatter(symbolId);
    }

    @Override
    public boolean isFirstReel(int symbolId) {
        return symbolId == 12 || symbolId == 32 || symbolId == 33 || symbolId == 34 || symbolId == 35;
    }

    /**
     * Reads the font through this.theme rather than the themeData that load receives. load calls
     * it after super.load.
     */
    protected void loadFont() {
        this.font = this.theme.getBitmapFont(this.theme.path + "fonts/PoetsenOne62-export.fnt");
    }

    @Override
    public boolean isBonus(int symbolId) {
        // The same two id ranges that load flags and getActors reskins.
        return symbolId >= 50 && symbolId <= 59 || symbolId >= 15 && symbolId <= 21;
    }

    @Override
    public int findLine(int lineId) {
        switch (lineId) {
            case 118:
            case 124:
                return 3;
            case 119:
            case 125:
                return 2;
            case 120:
            case 126:
                return 4;
            case 121:
            case 127:
                return 1;
            case 666:
                return 0;
            default:
                return -1;
        }
    }

    @Override
    public SkeletonContext[] getActors(int symbolId) {
        // Only the first actor in the array is reskinned. Ids 50 to 59 reach getSkinName's default
        // branch, which gives "icon14" under theme 23 and "default" otherwise.
        SkeletonContext[] actors = this.spineActors.get(symbolId);
        if (symbolId >= 50 && symbolId <= 59 || symbolId >= 15 && symbolId <= 21) {
            actors[0].skeleton.setSkin(getSkinName(symbolId));
        }

        return actors;
    }

    @Override
    public Array<SkeletonContext> getSpineActors(int symbolId) {
        // Reads a different map from getActors and changes no skin.
        return this.spineActorsByPic.get(symbolId);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        ThemeData themeData = SlotGameState.instance.themeData;
        EventBus.getInstance().playSound(1, 12);
        FreeSpinDialog dialog = new ScatterDialog(1, themeData.path + "spines/freespin_big.json",
                themeData.path + "spines/freespin_big.atlas", themeData.path + "spines/freespin_anniu.json", themeData) {

            @Override
            public void hide() {
                MusicPlayer.stop();
                EventBus.getInstance().playMusicLooped(1, 0, true);
                super.hide();
            }

            @Override
            public void endFreeSpin() {
                super.endFreeSpin();
                // The named message is posted after the base class's end handling.
                EventBus.sendMessage("BingoFreeSpineEndReelClose");
            }

            @Override
            protected void onCreated() {
                // sendEndEvent is cleared here, the counterpart of sendBeginEvent in the start
                // dialogs.
                this.sendEndEvent = false;
                // Total win goes on bone textnumber1 and the spin count on textnumber2. Theme 34
                // passes different numbers for both labels.
                if (34 == SlotGameState.instance.themeData.themeId) {
                    this.bgSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 5.0F, -5.0F, 1.0F);
                    this.bgSpine.attachToBoneScaled("textnumber2", this.spinNumLabel, 1.0F, -1.0F, 1.0F);
                } else {
                    this.bgSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 5.0F, 0.0F, 1.0F);
                    this.bgSpine.attachToBoneScaled("textnumber2", this.spinNumLabel, 1.0F, -5.0F, 1.0F);
                }

                this.buttonSpine.moveBy(1.0F, -3.0F);
                this.bgSpine.moveBy(-5.0F, -20.0F);
            }
        };
        return dialog;
    }

}
