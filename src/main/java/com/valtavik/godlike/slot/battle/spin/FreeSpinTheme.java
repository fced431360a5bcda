/*
 * Supplies the free-game theme's assets and dialogs. load runs after the base loader, flags
 * picture ids 12 to 15 for the second draw layer and fills the static path fields from the theme's
 * base path; the dialogs built later read those fields. The entry dialog's spine, icons and sound
 * depend on the session stage, and the end dialog copies the last spin's total win into bonusWin
 * before showing it. Symbol ids 13 and 15 count as scatters, and 12 and 14 as first-reel symbols.
 */
package com.valtavik.godlike.slot.battle.spin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinTheme extends AssetMap {

    /**
     * Static paths stay null until load runs; FreeSpinPanel reads the icon paths and
     * ReelSpineGroup reads the coin icon path from here.
     */
    public static String smallSpinSpine;
    public static String mageSpinSpine;
    public static String superSpinSpine;
    public static String smashSpinSpine;
    public static String bigSpinSpine;
    public static String mageAtlas;
    public static String buttonSpine;
    public static String spinTransitionSpine;
    public static String edgeEffectSpine;
    public static String jackpotSpine;
    public static String jackpot2Spine;
    public static String unlockButtonSpine;
    public static String jackpotAtlas;
    public static String jackpotDialogPath;
    public static String unlockProgressSpine;
    public static String coinIconSpine;
    public static String purpleParticles;
    public static String redParticles;
    public static String pinkParticles;
    public static String blueParticles;
    public static String yellowParticles;
    public static String baseParticles;
    public static String imagePlist;
    public static String icon1Spine;
    public static String icon2Spine;
    public static String icon3Spine;
    public static String icon4Spine;
    public static String icon5Spine;
    public static String font2Path;
    public static String font3Path;
    public static String font4Path;
    public static String font5Path;

    @Override
    public FreeSpinDialog canDismiss() {
        MusicPlayer.stop();
        // Stage 0 gives the small spine, no icons and sound 0; stage 1 or any stage above 3 gives
        // the smash spine, 2 gives the super spine and 3 gives the mage spine, all with icons and
        // sound 4.
        String dialogSpine = smallSpinSpine;
        boolean showIcons = false;
        if (((FreeSpinState) SlotGameState.instance.sessionState).stage > 0) {
            dialogSpine = smashSpinSpine;
            if (((FreeSpinState) SlotGameState.instance.sessionState).stage == 2) {
                dialogSpine = superSpinSpine;
            } else if (((FreeSpinState) SlotGameState.instance.sessionState).stage == 3) {
                dialogSpine = mageSpinSpine;
            }
            showIcons = true;
            EventBus.getInstance().playSound(1, 4);
        } else {
            EventBus.getInstance().playSound(1, 0);
        }
        // Every variant shares the mage atlas and button spine and passes multiplier 0.
        return new FreeSpinPanel(0, dialogSpine, mageAtlas, buttonSpine, theme, showIcons);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // The dialog shows the free game's win as the last reply totals it, the amount FreeModeEnd credits.
        SlotGameState.instance.bonusWin = SlotGameState.instance.spinTotalWin;
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 1);
        // The end dialog passes multiplier 1 and uses the big spine.
        return new ScatterDialog(1, bigSpinSpine, mageAtlas, buttonSpine, theme) {
            @Override
            public void onHidden() {
                super.onHidden();
                // The message goes out only after the base hidden handling finishes.
                EventBus.sendMessage("ENDZHUANCHANG");
            }

            @Override
            protected void onCreated() {
                // Turns off the begin event, sets endDelay to 13, and puts the spin number label
                // on bone textnumber1, 6 units up and scaled 1.2.
                sendBeginEvent = false;
                endDelay = 13.0F;
                bgSpine.attachToBoneScaled("textnumber1", spinNumLabel, 0.0F, 6.0F, 1.2F);
            }
        };
    }

    @Override
    public boolean isScatter(int i) {
        return i == 15 || i == 13;
    }

    @Override
    public boolean isFirstReel(int i) {
        return i == 12 || i == 14;
    }

    @Override
    public void load(ThemeData themeData, AssetManager stage) {
        super.load(themeData, stage);
        // The loop runs after super.load; each id from 12 through 15 inclusive is drawn on the
        // second layer.
        for (int i = 0; i < themeData.pics.size; i++) {
            PicData pic = themeData.pics.get(i);
            if (pic.id >= 12 && pic.id <= 15) {
                pic.drawOnSecondLayer = true;
            }
        }
        // Paths are plain concatenation, so themeData.path must end with a separator for them to
        // resolve.
        smallSpinSpine = themeData.path + "spines/freespin_small.json";
        mageSpinSpine = themeData.path + "spines/freespin_mage.json";
        superSpinSpine = themeData.path + "spines/freespin_super.json";
        smashSpinSpine = themeData.path + "spines/freespin_smash.json";
        bigSpinSpine = themeData.path + "spines/freespin_big.json";
        mageAtlas = themeData.path + "spines/freespin_mage.atlas";
        buttonSpine = themeData.path + "spines/freespin_anniu.json";
        spinTransitionSpine = themeData.path + "spines/zhuanchang.json";
        edgeEffectSpine = themeData.path + "spines/edge_eff.json";
        jackpot2Spine = themeData.path + "spines/jackpot2.json";
        jackpotSpine = themeData.path + "spines/jackpot.json";
        jackpotAtlas = themeData.path + "spines/jackpot.atlas";
        unlockProgressSpine = themeData.path + "spines/jiesuo_jindu.json";
        coinIconSpine = themeData.path + "spines/jinbi_tubiao.json";
        unlockButtonSpine = themeData.path + "spines/jiesuank.json";
        jackpotDialogPath = themeData.path + "dialogJackpot.json";
        imagePlist = themeData.path + "image.plist";
        // Particle paths carry no file extension, unlike the spine, atlas and font paths.
        redParticles = themeData.path + "particle/particle1/hong_lizi";
        pinkParticles = themeData.path + "particle/particle1/fen_lizi";
        blueParticles = themeData.path + "particle/particle1/lan_lizi";
        purpleParticles = themeData.path + "particle/particle1/zi_lizi";
        yellowParticles = themeData.path + "particle/particle1/huang_lizi";
        baseParticles = themeData.path + "particle/particle2/dibu_lizi";
        font3Path = themeData.path + "fonts/3-export.fnt";
        font4Path = themeData.path + "fonts/4-export.fnt";
        font5Path = themeData.path + "fonts/5-export.fnt";
        font2Path = themeData.path + "fonts/2-export.fnt";
        icon1Spine = themeData.path + "spines/icon1_idle.json";
        icon2Spine = themeData.path + "spines/icon2_idle.json";
        icon3Spine = themeData.path + "spines/icon3_idle.json";
        icon4Spine = themeData.path + "spines/icon4_idle.json";
        icon5Spine = themeData.path + "spines/icon5_idle.json";
    }

}
