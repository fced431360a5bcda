/*
 * Supplies the asset paths, feature dialogs and symbol rules for the free-spin screen, and is
 * installed as the shared AssetMap instance. load first runs the base loading and then writes the
 * spine and font paths into static fields, some of them on BonusThemeLoader. The opening dialog
 * comes from canDismiss and the closing one from createEndDialog. Both are ScatterDialogs with
 * empty begin and end hooks, and they drive the game only through the message each one sends from
 * onHidden. setPicsAboveMask and the scatter test share one id set, so the pictures raised above
 * the mask are exactly the symbols that isScatter accepts.
 */
package com.valtavik.godlike.slot.game.freespin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.reels.BonusThemeLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class FreeSpinMode extends AssetMap {
    /**
     * Static paths read by the dialogs below and by other layers; load assigns only some of them.
     */
    public static String modeNameDefault;
    public static String bonusStartName;
    public static String bonusFreeName;
    public static String modeLabelText;
    public static String freeStartName;
    public static String bonusEndName;
    public static String freeEndName;
    public static String defaultStartName;
    public static String bonusTitle;
    public static String freeTitle;
    public static String defaultTitle;
    public static String modeSuffix;
    public static String freeSpinLabel;
    public static String bonusSpinLabel;
    public static String bonusDefaultName;
    public static String freeDefaultName;
    public static String bonusIconName;
    public static String freeIconName;
    public static String bonusBackName;
    public static String freeBackName;
    public static String modeTag;
    public static String bonusModeName;
    public static String modeLabel;
    public static String freeModeName;
    public static String defaultModeName;

    @Override
    public void load(ThemeData theme, AssetManager mg) {
        super.load(theme, mg);
        // Each path is theme.path concatenated with a fixed relative file, so theme.path is used
        // as a prefix exactly as it stands.
        defaultModeName = theme.path + "spines/freegametc_small.json";
        freeModeName = theme.path + "spines/freegametc_big.json";
        bonusModeName = theme.path + "spines/freegametc_big2.json";
        modeLabel = theme.path + "spines/freegametc_big2.atlas";
        modeLabelText = theme.path + "spines/freegametc_anniu.json";
        modeNameDefault = theme.path + "spines/jackpottc.json";
        bonusStartName = theme.path + "spines/zhuanchang.json";
        // These four paths go into BonusThemeLoader's static fields, so every call to load
        // overwrites them for all readers.
        BonusThemeLoader.ldjsSpine = theme.path + "spines/ldjs.json";
        BonusThemeLoader.zzsSpine = theme.path + "spines/zzs.json";
        BonusThemeLoader.yxcsqSpine = theme.path + "spines/yxcsq.json";
        BonusThemeLoader.bigFontPath = theme.path + "fonts/LuckiestGuy_125-export.fnt";
    }

    /**
     * Sets drawAboveMask on each picture whose id isScatter accepts and leaves other pictures
     * alone; MainGameScreen passes true on entering the feature and false on leaving it.
     */
    public void setPicsAboveMask(boolean showAbove) {
        for (int idx = 0; idx < this.theme.pics.size; idx++) {
            PicData picData = this.theme.pics.get(idx);
            if (this.isScatter(picData.id)) {
                picData.drawAboveMask = showAbove;
            }
        }
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Opening dialog of type 0, built with the small free-game spine, the atlas stored in
        // modeLabel and the button spine.
        FreeSpinDialog dialog = new ScatterDialog(
                0,
                FreeSpinMode.defaultModeName, FreeSpinMode.modeLabel, FreeSpinMode.modeLabelText, this.theme) {

            @Override
            protected void onCreated() {
                // sendBeginEvent is cleared and the start and end hooks are empty, so this dialog
                // starts nothing itself; the change of mode comes only from onHidden.
                this.sendBeginEvent = false;
                this.buttonSpine.setVisible(true);
                EventBus.getInstance().playSound(1, 6);
            }

            @Override
            public void startFreeSpin() {
            }

            @Override
            public void endFreeSpin() {
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // MainGameScreen answers ShowChangeMode with the transition animation, so closing
                // this dialog is the step into the feature.
                EventBus.sendMessage("ShowChangeMode");
            }
        };
        return dialog;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // bonusStage 2 picks the second big spine; any other stage uses freegametc_big.
        FreeSpinDialog dialog = new ScatterDialog(
                1,
                SlotGameState.getInstance().bonusStage == 2 ? FreeSpinMode.bonusModeName : FreeSpinMode.freeModeName,
                FreeSpinMode.modeLabel, FreeSpinMode.modeLabelText, this.theme) {

            @Override
            protected void onCreated() {
                this.maxWidth = 12.0f;
                this.freeModeEndPending = false;
                // Attaches totalWinLabel to the textnumber1 slot, offset 8 units down, so the
                // total win moves with the spine.
                this.bgSpine.attachActorToSlot("textnumber1", totalWinLabel, 0.0f, -8.0f);
                this.buttonSpine.setVisible(true);
                EventBus.getInstance().playSound(1, 7);
            }

            @Override
            public void startFreeSpin() {
            }

            @Override
            public void endFreeSpin() {
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // bonusStage is read again at hide time: stage 2 sends BonusModeExit and any other
                // stage sends FreeModeEnd, and MainGameScreen restores normal play for both.
                EventBus.sendMessage(SlotGameState.getInstance().bonusStage == 2 ? "BonusModeExit" : "FreeModeEnd");
                EventBus.getInstance().playMusic(1, 0);
            }
        };
        return dialog;
    }

    @Override
    public boolean isBonus(int symbolId) {
        // Bonus and scatter symbols are the same id set here.
        return this.isScatter(symbolId);
    }

    @Override
    public boolean isScatter(int symbolId) {
        // True for ids of 2000 and above and for 20–23 and 30–33; for example 2003 and 31 qualify,
        // while 24 and 1999 do not.
        return symbolId >= 2000 || symbolId == 20 || symbolId == 21 || symbolId == 22
                || symbolId == 23 || symbolId == 30 || symbolId == 31 || symbolId == 32 || symbolId == 33;
    }

    public boolean isSpecialSymbol(int symbolId) {
        return symbolId == 300;
    }

    public boolean isBonusSymbol(int symbolId) {
        return symbolId == 200;
    }

    @Override
    public boolean supportsReel(int reelIdx) {
        // Every reel index is reported as unsupported.
        return false;
    }
}
