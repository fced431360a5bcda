/*
 * AssetMap for the bigwinend theme. load fills the static spine paths and flags pictures with id 0
 * or below, and the scatter, for special drawing. It also maps ids -4 to -1 to fixed image
 * regions. The class supplies the free-spin start and end dialogs, the start one hiding the side
 * bar and the end one showing it again, and it allows scatter wins only in scatterPhase 1.
 */
package com.valtavik.godlike.slot.bigwinend;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class SettlementScene extends AssetMap {
    public static String settlementAtlasPath;
    public static String freeSpinButtonPath;
    public static String transitionPath;
    public static String settlementSmallPath;
    public static String settlementBigPath;
    /**
     * animating is set while settlement wins are shown; setting pendingReset makes the next
     * ReelWinLayer.getReelCount clear animating, bonusActive and pendingReset itself.
     */
    public static boolean animating;
    public static boolean pendingReset;

    @Override
    public int getReelCount() {
        BonusReelMath o0o = (BonusReelMath)SlotGameState.instance.sessionState;
        // Reports colMax columns only while the bonus is active or the session has a second
        // chance, otherwise 0. sessionState must be a BonusReelMath or the cast throws.
        return ! SlotGameScreen.bonusActive && !o0o.secondChance ? 0 : o0o.colMax;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        EventBus.getInstance().playSound(1, 13);
        return new ScatterDialog(0, settlementSmallPath, settlementAtlasPath, freeSpinButtonPath, theme) {

            @Override
            public void hide() {
                // The side bar is reached through EventBus.getInstance, so that instance must be a
                // SlotGameScreen for the cast to hold.
                super.hide();
                ((SlotGameScreen) EventBus.getInstance()).getSideBar().getActor().setVisible(false);
            }

            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.getInstance().playMusicLooped(1, 2, true);
            }

            @Override
            protected void onCreated() {

                // The label is sized to zero, then set to the current win streak and attached 15
                // units above the "textnumber" bone.
                this.spinNumLabel.setSize(0.0F, 0.0F);

                this.winStreak = SlotGameState.instance.winStreak;
                this.spinNumLabel.setText(this.winStreak);
                this.bgSpine.attachToBoneWithOffset("textnumber", this.spinNumLabel, 0.0F, 15.0F);
            }
        };
    }

    @Override
    public void load(ThemeData data, AssetManager manager) {
        super.load(data, manager);

        settlementSmallPath = data.path + "spines/jiesuan_small.json";
        settlementBigPath = data.path + "spines/jiesuan_big.json";
        settlementAtlasPath = data.path + "spines/jiesuan_big.atlas";
        freeSpinButtonPath = data.path + "spines/freespin_anniu.json";
        transitionPath = data.path + "spines/zhuanchang.json";

        for (int i = 0; i < data.pics.size; i++) {
            PicData pic = data.pics.get(i);
            int picId = pic.id;
            // Ids 0 and below get additive spine and label drawing above the mask on the second
            // layer, with no bet multiplier on their label. ReelWinLayer.playSymbolAnimation later
            // applies their spine offsets.
            if (picId <=0 ) {
                pic.spinAdditive = true;
                pic.drawAboveMask = true;
                pic.drawOnSecondLayer = true;
                pic.labelAdditive = true;
                pic.labelBetMulti = false;
            }
            else if (picId == data.scatter) {
                pic.drawAboveMask = true;
                pic.drawOnSecondLayer = true;
            }
        }

        this.font = data.getBitmapFont(data.path + "fonts/FolioCondensedBT_75-ZSH.fnt");
        regions.put(-4, data.findRegionCommonAtlas(data.path + "ccs/MINI.png"));
        regions.put(-3, data.findRegionCommonAtlas(data.path + "ccs/MINOR.png"));
        regions.put(-2, data.findRegionCommonAtlas(data.path + "ccs/MAJOR.png"));
        regions.put(-1, data.findRegionCommonAtlas(data.path + "ccs/MEGA.png"));
    }

    @Override
    public boolean isScatterWin( int reel, int row) {
        // Phase 1 is set by SlotGameScreen.onSpinResult and cleared by HeroScatterScene.stopSpin.
        if (SlotGameState.instance.scatterPhase == 1) {
            return  super.isScatterWin( reel, row);
        } else
            return false;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 14);
        return new ScatterDialog(1, settlementBigPath, freeSpinButtonPath, theme) {
            @Override
            public void hide() {
                super.hide();
                ((SlotGameScreen) EventBus.getInstance()).getSideBar().getActor().setVisible(true);
            }

            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.sendMessage("ChangeBg1");
            }

            @Override
            protected void onCreated() {
                this.bgSpine.attachToBone("textnumber", this.totalWinLabel);
            }
        };
    }

    @Override
    public boolean isBonus(int m) {
        // Ids 0 and below and ids 50 and up are bonus symbols: -2 and 50 qualify, 1 and 49 do not.
        return m <=0 || m >= 50;
    }

    @Override
    public boolean isBonusAndScatter(int m, int scatter) {
        return false;
    }

    @Override
    public boolean supportsReel( int reel ) {
        return false;
    }

    @Override
    public boolean isFirstReel(int picId) {
        return false;
    }
}
