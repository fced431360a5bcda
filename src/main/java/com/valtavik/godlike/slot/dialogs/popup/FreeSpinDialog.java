/*
 * Popup for the start (mode 0) or end (mode 1) of a free-spin round that also updates
 * SlotGameState when it closes. The constructor fills the spin-count label through setMode and,
 * for the end popup, a count-up total-win label, then shows itself unless told not to. On hide,
 * onHidden applies startFreeSpin or endFreeSpin: the first adds this popup's spin count to the
 * shared counters and may send FreeSpinBegin, the second records the bonus win and may send
 * FreeModeEnd after endDelay.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;

public class FreeSpinDialog extends AssetPanel implements Disposable {
    protected int mode;
    protected int winStreak;

    protected CountUpLabel2 totalWinLabel;
    /**
     * Field initializers run after the AssetPanel constructor, so content is already built; the
     * label may be absent, hence the null checks.
     */
    protected Label spinNumLabel = (Label) this.content.findActor("textSpinNum");
    public float maxWidth = 0.0F;
    protected boolean sendBeginEvent = true;
    protected boolean sendEndEvent = true;
    /**
     * Read once, at construction, from the current theme data.
     */
    protected float endDelay = SlotGameState.instance.themeData.timeFreeEndDelay;

    public FreeSpinDialog(int mode, AssetManager parent, String x) {
        // Passes the stage height and layout width as the two float arguments.
        this(mode, EventBus.getInstance().getStageHeight(), EventBus.getInstance().getLayoutWidth(), parent, x);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Any mode other than 0 or 1 leaves game state unchanged.
        if (this.mode == 0) {
            this.startFreeSpin();
        } else if (this.mode == 1) {
            this.endFreeSpin();
        }

    }

    public void startFreeSpin() {
        SlotGameState.instance.freeSpinFlag = 1;
        // Spins are added to the shared counters only when cacheReady is set: a state winStreak of
        // 10 plus 5 from this popup gives 15.
        if (GameConfig.cacheReady) {
            SlotGameState state = SlotGameState.instance;
            state.winStreak += this.winStreak;
            state.freeSpinCount += this.winStreak;
        }

        // The round is reset only while freeSpinEnded is false.
        if (!SlotGameState.instance.freeSpinEnded) {
            SlotGameState.instance.resetRound();
        }

        EventLogger.log("free begin: " + this.winStreak + "  " + SlotGameState.instance.freeSpinCount + "  all:"
                + SlotGameState.instance.winStreak);
        if (this.sendBeginEvent) {
            EventBus.sendMessage("FreeSpinBegin");
        }

    }

    public void endFreeSpin() {
        // This call and the lastTotalWin copy must read bonusWin before it is zeroed below.
        SlotGameState.instance.updateWinTier(SlotGameState.instance.bonusWin);
        SlotGameState.instance.freeSpinFlag = 0;
        SlotGameState.instance.winStreak = 0;
        SlotGameState.instance.lastTotalWin = SlotGameState.instance.bonusWin;
        SlotGameState.instance.bonusWin = 0L;
        EventLogger.log("DialogBaseFreeSpin free end called! " + this.sendEndEvent);
        if (this.sendEndEvent) {
            // FreeModeEnd is sent after the endDelay read from theme data at construction.
            EventBus.sendMessageTimed(this.endDelay, "FreeModeEnd");
        }

    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            // Start mode shows the scatter count, falling back to the state's winStreak when that
            // is 0: scatter count 0 with winStreak 8 shows 8.
            this.winStreak = AssetMap.getInstance().getScatterCount();
            if (this.winStreak == 0) {
                this.winStreak = SlotGameState.instance.winStreak;
            }
        } else if (mode == 1) {
            // End mode shows the accumulated winStreak, read here before endFreeSpin zeroes it.
            this.winStreak = SlotGameState.instance.winStreak;
        }

        if (this.spinNumLabel != null) {
            this.spinNumLabel.setText(this.winStreak);
        }

    }

    public FreeSpinDialog(int mode, float titleScale, float contentScale, AssetManager parent, String x) {
        this(mode, titleScale, contentScale, parent, x, true, true);
    }

    public FreeSpinDialog(int mode, float titleScale, float contentScale, AssetManager parent, String x,
            boolean sound, boolean updateEndMode) {
        // sound is forwarded to AssetPanel and also chooses showDefault over showStatic below.
        super(titleScale, contentScale, GameAssets.INSTANCE.getDefaultPatch(), parent, x, sound);
        if (this.spinNumLabel != null) {
            this.spinNumLabel.setAlignment(Align.center);
            this.spinNumLabel.setOrigin(Align.center);
        }

        Label totalWinText = (Label) this.content.findActor("textTotalWin");
        if (mode == 1 && totalWinText != null) {
            totalWinText.setWrap(false);
            // The text starts at the final bonusWin; the converted label then counts up to that
            // same value at double speed.
            totalWinText.setText(SlotUtils.integerFormat.format(SlotGameState.instance.bonusWin));
            this.totalWinLabel = SlotUtils.convertToCenteredLabel(totalWinText);
            this.totalWinLabel.setWrap(false);
            this.totalWinLabel.setAlignment(Align.center);
            this.totalWinLabel
                    .animateTo(SlotGameState.instance.bonusWin, false);
            this.totalWinLabel.setSpeedMultiplier(2.0F);
            // shrink the label when the formatted win has more characters than maxWidth
            if (this.maxWidth != 0.0F) {
                float l = (float) SlotUtils.formatWithThousands(SlotGameState.instance.bonusWin)
                        .length();
                if (l > this.maxWidth) {
                    this.totalWinLabel.setFontScale(
                            this.maxWidth / (float) SlotUtils
                                    .formatWithThousands(SlotGameState.instance.bonusWin).length()
                            * this.totalWinLabel.getFontScaleX());
                }
            }
        }

        // Runs after the label setup and before showing, so the spin count is set when the popup
        // appears.
        this.setMode(mode);
        // With updateEndMode false the popup is built but not shown, leaving that to the caller.
        if (updateEndMode) {
            if (sound) {
                this.showDefault();
            } else {
                this.showStatic();
            }
        }

    }
}
