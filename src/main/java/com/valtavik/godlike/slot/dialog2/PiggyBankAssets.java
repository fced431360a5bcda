/*
 * Holds asset paths for the piggy bank feature as public static strings: images, paired button
 * states, sounds, bitmap fonts, spine and layout files, and shared loading backgrounds. None of
 * the fields is final, so other code can reassign any of them at run time. The four pending paths
 * and the VIP room background start out null.
 */
package com.valtavik.godlike.slot.dialog2;

public class PiggyBankAssets {
    /**
     * Button images come as a normal and a pressed path, declared next to each other.
     */
    public static String hintButtonPath = "main/Piggy/i.png";
    public static String hintButtonPressedPath = "main/Piggy/ii.png";
    public static String boxLargePath = "main/Piggy/bxx.png";
    public static String boxSmallPath = "main/Piggy/bx.png";
    public static String purchaseButtonPath = "main/Piggy/buttonUp.png";
    public static String purchaseButtonPressedPath = "main/Piggy/buttonDown.png";

    public static String freeCoinButtonPath = "main/Piggy/buttonSUp.png";
    public static String freeCoinButtonPressedPath = "main/Piggy/buttonSDown.png";
    public static String closeLargePath = "main/Piggy/xx.png";
    public static String closePath = "main/Piggy/x.png";
    public static String arrowLeftPath = "main/Piggy/arrowl.png";
    public static String arrowPath = "main/Piggy/arrow.png";
    public static String firstPath = "main/Piggy/first.png";
    /**
     * 标签
     */
    public static String tagPath = "main/Piggy/biaoqian.png";
    public static String bubblePath = "main/Piggy/qipao.png";
    public static String timerIconPath = "main/Piggy/time.png";
    public static String morePath = "main/Piggy/more.png";
    public static String discountLinePath = "main/Piggy/line.png";

    //<editor-fold desc="Sounds">
    public static String congratsSoundPath = "main/Piggy/piggy_CONGRATS.ogg";
    public static String brokenSoundPath = "main/Piggy/piggy_broken.ogg";
    public static String explodeSoundPath = "main/Piggy/piggy_zha.ogg";
    //</editor-fold>

    public static String pendingPathA;
    public static String pendingPathB;
    public static String pendingPathC;
    public static String pendingPathD;
    public static String freeWinFontPath = "fonts/piggyBank/freeWin-export.fnt";
    public static String moreFontPath = "main/Piggy/more-export.fnt";

    //<editor-fold desc="Spines">
    /**
     * 横屏
     */
    public static String horizontalSpineJsonPath = "dialogs/spines/PiggyBank/piggybank2_heng.json";
    /**
     * 竖屏
     */
    public static String verticalSpineJsonPath = "dialogs/spines/PiggyBank/piggybank2_shu.json";
    public static String horizontalSpineAtlasPath = "dialogs/spines/PiggyBank/piggybank2_heng.atlas";
    //</editor-fold>

    public static String winFontPath = "main/Piggy/win-export.fnt";

    public static String collectUpPath = "images/pigbank/buttonCollectUp.png";
    public static String collectDownPath = "images/pigbank/buttonCollectDown.png";

    public static String forFontPath = "main/Piggy/for-export.fnt";

    public static String horizontalAtlasPath = "main/Piggy/piggybank_heng.atlas";
    public static String pigBankJsonPath = "main/Piggy/piggybank.json";
    public static String timeFontPath = "main/Piggy/time-export.fnt";
    public static String verticalJsonPath = "main/Piggy/piggybank_shu.json";
    public static String wasFontPath = "main/Piggy/was-export.fnt";
    public static String horizontalJsonPath = "main/Piggy/piggybank_heng.json";
    /**
     * This is read from SoundAssets when this class initialises, so it keeps that array's first
     * entry as of that moment. Replacing the array element later does not change this field.
     */
    public static String musicVipPath = SoundAssets.vipMusic[0];
    /**
     * The array captures the string values the fields hold at class initialisation. Assigning a
     * new path to one of the sound fields afterwards leaves the array unchanged.
     */
    public static String[] pigSoundPaths = {
            brokenSoundPath,
            congratsSoundPath,
            explodeSoundPath,
    };
    public static String[] vipMusicPaths = {
            musicVipPath,
    };

    /**
     * Both orientations use the same background image path.
     */
    public static String LANDSCAPE_LOADING_BG = "common/loading2/bg.png";
    public static String PORTRAIT_LOADING_BG = "common/loading2/bg.png";
    /**
     * Background of the VIP room; while null the room falls back to the menu background.
     */
    public static String vipRoomBackground;

    public static String barlowFontPath = "main/Piggy/Barlow ExtraBold_120_1.fnt";
    public static String coinJsonPath = "main/Piggy/huodejinbi.json";
    public static String coinSmallJsonPath = "main/Piggy/huodejinbi_s.json";
    public static String coinAtlasPath = "main/Piggy/huodejinbi.atlas";
}
