/*
 * Supplies this theme's free-spin rules and assets. load fills the static asset paths from the
 * theme path, the scatter checks count scatter symbols on the board, and two factories build the
 * ScatterDialog shown when free mode starts and ends. The start dialog saves the column heights
 * that GameMode restores on FreeModeEnd. When the start dialog is hidden it sends
 * FreeModeEnterPre, which GameMode answers to begin the free spins.
 */
package com.valtavik.godlike.slot.board;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeSpinRules extends AssetMap {
    /**
     * These static paths are null until load runs. GameMode and the dialogs read them through the
     * class, so load must run before any dialog or hint is built.
     */
    public static String freeSpinSmallSpine;
    public static String freeSpinBigSpine;
    public static String freeSpinSmallAtlas;
    public static String freeSpinDoubleSpine;
    public static String luckiestGuyFont;
    public static String freeTimesFont;
    public static String freeSpinAnniuSpine;
    public static String collectEffectSpine;
    public static String icon11Spine;
    public static String icon0Spine;
    public static String icon1Spine;
    public static String bg2Spine;
    public static String bg1Spine;
    public static String fireParticle;

    @Override
    public boolean isScatter(int symbol) {
        return symbol == theme.scatter;
    }

    /**
     * Counts scatters as the scatter entries among the first four symbolWeights plus one per
     * scatterRecords entry. For example, two scatter entries and one record give 3.
     */
    public int countScatters() {
        int n = 0;
        for (int i = 0; i < 4; i++) {
            if (BoardLayout.getInstance().symbolWeights[i] == theme.scatter) n++;
        }
        n += SlotGameState.instance.scatterRecords.size;
        return n;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        MusicPlayer.stop();
        // Kind 0 uses the small free-spin spine, while createEndDialog uses kind 1 with the big
        // one.
        return new ScatterDialog(0, freeSpinSmallSpine, freeSpinSmallAtlas, freeSpinAnniuSpine, theme.getManager(), theme.dialogFreeBegin) {
            @Override
            public void onHidden() {
                super.onHidden();
                // FreeModeEnterPre makes GameMode switch the background and hint and, one time
                // unit later, send FreeSpinBegin.
                EventBus.sendMessage("FreeModeEnterPre");
                EventBus.getInstance().playMusic(1, 1);
            }

            @Override
            public void onCreated() {
                sendBeginEvent = false;
                // The spin count label is shrunk to zero size before it is attached to bone
                // textnumber1, so its placement follows the bone.
                spinNumLabel.setSize(0, 0);
                bgSpine.attachToBone("textnumber1", spinNumLabel);
                // Copies columnHeights into shuffledHeights before the free spins change them; the
                // FreeModeEnd handler in GameMode clones them back.
                BoardLayout.getInstance().shuffledHeights = SlotUtils.cloneArray(BoardLayout.getInstance().columnHeights);
                EventBus.getInstance().playSound(1, 6);
            }
        };
    }

    @Override
    public void load(ThemeData dt, AssetManager stage) {
        // The base load runs first; then every path below is prefixed with the theme directory
        // dt.path.
        super.load(dt, stage);
        freeSpinSmallSpine = dt.path + "spines/freespin_small1.json";
        freeSpinBigSpine = dt.path + "spines/freespin_big2.json";
        freeSpinSmallAtlas = dt.path + "spines/freespin_small2.atlas";
        freeSpinDoubleSpine = dt.path + "spines/freespin_double.json";
        luckiestGuyFont = dt.path + "fonts/LuckiestGuy_125-export.fnt";
        freeTimesFont = dt.path + "fonts/freeTimesFont-export.fnt";
        freeSpinAnniuSpine = dt.path + "spines/freespin_anniu.json";
        String codexSpine = dt.path + "spines/zhuanchang.json";
        collectEffectSpine = dt.path + "spines/tx_tongyong.json";
        icon11Spine = dt.path + "spines/icon11.json";
        icon0Spine = dt.path + "spines/icon0.json";
        icon1Spine = dt.path + "spines/icon1.json";
        bg2Spine = dt.path + "spines/bg2_1.json";
        bg1Spine = dt.path + "spines/bg1_1.json";
        fireParticle = dt.path + "particle/huoyan_lizi";
        // The up and down regions are stored under the negative keys -1 and -2 in regions.
        regions.put(-1, AssetLoader.findRegion(dt.path + "css/", "up", dt.path + "Plist.plist", stage));
        regions.put(-2, AssetLoader.findRegion(dt.path + "css/", "down", dt.path + "Plist.plist", stage));
    }

    @Override
    public boolean isScatterTriggered(int col) {
        // Once the counted scatters reach triggerScatterCount, the trigger is certain and true is
        // returned. Otherwise the method checks whether the rest of the board could still reach
        // that count.
        if (countScatters() < theme.triggerScatterCount) {
            // scatters still reachable: this column's count plus the heights of the columns after it
            int n = SlotGameState.instance.countScatterSymbols(col, BoardLayout.getInstance().columnHeights[col]);
            int scn = 0;
            for (int i = col + 1; i < theme.col; i++) {
                scn += BoardLayout.getInstance().columnHeights[i];
            }
            // Math.max keeps a negative sum at zero before n is added. For example, with col 2 of
            // 5, heights 4 and 5 after it and n of 1, scn is 10, so a triggerScatterCount of 3
            // yields true.
            scn = Math.max(0, scn) + n;
            return scn >= theme.triggerScatterCount;
        } else {
            return true;
        }
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        // Kind 1 with the big spine ends free mode; its labels are placed in onCreated below.
        return new ScatterDialog(1, freeSpinBigSpine, freeSpinSmallAtlas, freeSpinAnniuSpine, theme.getManager(), theme.dialogFreeEnd) {
            @Override
            public void hide() {
                super.hide();
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // Plays music (1, 0), the same arguments GameMode.onSpinResult uses for the base
                // game, whereas the start dialog plays (1, 1).
                EventBus.getInstance().playMusic(1, 0);
            }

            @Override
            protected void onCreated() {
                spinNumLabel.setSize(0, 0);
                // Total win goes on bone textnumber1 and the spin count on textnumber2; the count
                // label is first shrunk to zero size, as in the start dialog.
                bgSpine.attachToBone("textnumber1", totalWinLabel);
                bgSpine.attachToBone("textnumber2", spinNumLabel);
                // Clears freeModeEndPending as soon as the end dialog is built.
                freeModeEndPending = false;
                EventBus.getInstance().playSound(1, 7);
            }
        };
    }
}
