/*
 * Builds the two free-spin popups and records the asset paths they use. load fills static Spine
 * paths from the theme's folder and flags the scatter symbol's pictures. canDismiss then builds
 * the start popup and createEndDialog builds the end popup, both as anonymous ScatterDialog
 * subclasses that read those statics and the instance coordinate fields. Hiding either popup posts
 * a message on the EventBus, and ending free spins resets the free-spin counters in the shared
 * SlotGameState singleton.
 */
package com.valtavik.godlike.slot.board2;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusDialogProvider extends AssetMap {
    /**
     * These fields are static, so every instance shares the paths from the latest load; they stay
     * null until load runs, so dialogs must be built after it.
     */
    public static String FREE_END_DIALOG;
    public static String FREE_START_DIALOG;
    public static String FREE_START_EXTRA;
    public static String COMMON_DIALOG;
    public static String SPARE_DIALOG;
    public static String SHARED_SPINE;

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 1);
        return new ScatterDialog(1, FREE_END_DIALOG, COMMON_DIALOG, theme) {

            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.sendMessage("MsgCloseZhuanChang");
            }

            @Override
            public void endFreeSpin() {
                SlotGameState s = SlotGameState.instance;
                // Clears the free-spin counters and restores the bet saved on entry before any end
                // event goes out.
                s.freeSpinFlag = 0;
                s.freeSpinIndex = 0;
                s.pendingBet = s.savedBet;
                EventLogger.log("DialogBaseFreeSpin free end called! " + sendEndEvent);
                // onCreated sets sendEndEvent to false, so FreeModeEnd is sent only if something
                // sets the flag back to true after creation.
                if (sendEndEvent) {
                    EventBus.sendMessageTimed(endDelay, "FreeModeEnd");
                }
            }

            @Override
            protected void onCreated() {
                spinNumLabel.setSize(0, 0);
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, freeX, freeY, 1.2f);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, winX, winY, 1.0f);
                // Caps the win label at 607 units wide: a label 800 wide gets scale 607/800 ≈
                // 0.76, while a label 500 wide keeps its scale.
                if (totalWinLabel.getWidth() > 607f) {
                    totalWinLabel.setScale(607f / totalWinLabel.getWidth());
                }
                sendEndEvent = false;
            }

        };
    }

    @Override
    public FreeSpinDialog canDismiss() {
        EventBus.getInstance().playSound(1, 0);
        return new ScatterDialog(0, FREE_START_DIALOG, FREE_START_EXTRA, COMMON_DIALOG, theme) {
            @Override
            public void hide() {
                super.hide();
                MusicPlayer.stop();
            }

            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.sendMessage("MsgShowZhuanChang");
            }

            @Override
            protected void onCreated() {
                sendBeginEvent = false;
                spinNumLabel.setSize(0, 0);
                bgSpine.attachToBoneScaled("textnumber1", spinNumLabel, scatterX, scatterY, 1.3f);
            }

        };
    }

    /**
     * These are the offsets passed with each label to attachToBoneScaled: freeX/freeY place the
     * end popup's win total, winX/winY its spin count, and scatterX/scatterY the start popup's
     * spin count.
     */
    public float winX;
    public float winY;

    public float freeX;
    public float freeY;
    public float scatterX;
    public float scatterY;

    @Override
    public int getRowCount() {
        return SlotGameState.instance.bonusType;
    }

    @Override
    public void load(ThemeData theme, AssetManager collision) {
        super.load(theme, collision);
        SHARED_SPINE = theme.path + "spines/zhuanchang.json";
        // The start and end popups load the same Spine file.
        FREE_START_DIALOG = FREE_END_DIALOG = theme.path + "spines/freespin.json";
        COMMON_DIALOG = theme.path + "spines/freespin_anniu.json";
        SPARE_DIALOG = theme.path + "spines/explode.json";
        // Each picture whose id equals the theme's scatter id is drawn on the second layer and
        // kept on top.
        for (int i = 0; i < theme.pics.size; i++) {
            PicData pic = theme.pics.get(i);
            if (pic.id == theme.scatter) {
                pic.drawOnSecondLayer = true;
                pic.isAlwaysUpper = true;
            }
        }
    }
}
