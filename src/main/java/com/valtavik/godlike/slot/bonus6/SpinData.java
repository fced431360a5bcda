/*
 * Per-spin state for a wheel-driven free-spin bonus, filled from server dictionaries and read by
 * the turntable screen. onSpinStart and finishSpin both copy the jackpot list, jackpot choice,
 * wheel position, wheel index and collect progress out of the dictionary. finishSpin also records
 * retriggers, sets the shared game state's bonus flags and stores the scatter payout. The
 * turntable screen reads the position and the retrigger flag, then clears the flag and marks the
 * retrigger as shown once it has queued its message.
 */
package com.valtavik.godlike.slot.bonus6;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.qs.utils.json.PythonDict;

public class SpinData extends ReelTableBase {
    /**
     * Stays -1 until a dictionary with a "pos" key arrives; later dictionaries without that key
     * keep the previous position.
     */
    private int pos = -1;
    private int wheelIndex = -1;
    private int retriggerCount = -1;
    private float collectProgress;
    private long jackpot[];
    private boolean bonusPending;
    private PythonDict jackpotChooseArr;
    private boolean retrigger;
    private boolean reTriggerShown;

    public SpinData(ReelConfigLoader data) {
        super(data);

        data.getValueTable("WheelArr");
    }

    public void setReTriggerShown(boolean reTriggerShown) {
        this.reTriggerShown = reTriggerShown;
    }

    public boolean isRetrigger() {
        return retrigger;
    }

    @Override
    public void finishSpin(SlotGameState state, ThemeData theme, PythonDict dict) {
        super.finishSpin(state, theme, dict);

        if (dict.containsKey("pos")) {
            this.pos = dict.getInteger("pos");
        }
        this.setWheelIndex(dict.getInteger("FreeBuff"));
        // Only ever set true here, and it stays true until setRetrigger(false), which the
        // turntable screen calls after queuing the retrigger message.
        if (dict.containsKey("retrigger")) {
            retrigger = true;
        }
        // Overwritten on every finish, unlike onSpinStart, which updates the count only when
        // "retriggerfree" is present.
        this.retriggerCount = dict.getInteger("retriggercount");
        this.setCollectProgress(dict.getFloat("collectProgress"));
        this.jackpot = dict.getLongArray("jackpot");
        // A full bar's spin names its jackpot; the result display holds in bonus mode until the
        // jackpot spin has run.
        this.jackpotChooseArr = dict.getd("jackpotChooseArr");
        if (this.jackpotChooseArr != null) {
            state.bonusFlag = true;
        }
        // A triggered bonus of type 1 is taken over here: the shared count and trigger are
        // cleared, and bonusPending records that the bonus is still to come.
        if (state.bonusTriggered) {
            if (state.bonusType == 1) {
                state.bonusCount = 0;
                state.bonusTriggered = false;
                bonusPending = true;
            }
        }

        SlotGameState.instance.payScatter = dict.getLong("PayScatter", 0l);
    }

    @Override
    public void canDismiss() {
        // Registers the three reel table names; each call appends all three again.
        reelNames.add("Main");
        reelNames.add("Free");
        reelNames.add("Free1");
    }

    public void setCollectProgress(float collectProgress) {
        // Clamps only from above, so 1.3 is stored as 1 while negative values pass through
        // unchanged.
        this.collectProgress = (collectProgress > 1) ? 1 : collectProgress;
    }

    public float getCollectProgress() {
        return collectProgress;
    }

    public void setRetriggerCount(int retriggerCount) {
        this.retriggerCount = retriggerCount;
    }

    public int getWheelIndex() {
        return wheelIndex;
    }

    public int getRetriggerCount() {
        return retriggerCount;
    }

    public boolean isBonusPending() {
        return bonusPending;
    }

    public int getPos() {
        return pos;
    }

    public boolean isReTriggerShown() {
        return reTriggerShown;
    }

    public long[] getJackpot() {
        return jackpot;
    }

    public void setJackpot(long[] jackpot) {
        this.jackpot = jackpot;
    }

    public void setRetrigger(boolean retrigger) {
        this.retrigger = retrigger;
    }

    public void setBonusPending(boolean bonusPending) {
        this.bonusPending = bonusPending;
    }

    public PythonDict getJackpotChooseArr() {
        return jackpotChooseArr;
    }

    @Override
    public void onSpinStart(SlotGameState state, ThemeData theme, PythonDict dict) {
        this.setJackpot(dict.getLongArray("jackpot"));

        this.jackpotChooseArr = dict.getd("jackpotChooseArr");

        if (dict.containsKey("pos")) {
            this.pos = dict.getInteger("pos");
        }
        // 免费buff
        this.setWheelIndex(dict.getInteger("FreeBuff"));

        // Here the count comes from the "retriggerfree" key and keeps its old value when the key
        // is absent.
        if (dict.containsKey("retriggerfree")) {
            this.retriggerCount = dict.getInteger("retriggerfree");
        }

        // 收集进度
        this.setCollectProgress(dict.getFloat("collectProgress"));
    }

    /**
     * Maps the server's FreeBuff value to a wheel index: 2, 3, 5 and 10 give 0 to 3, -1 gives 4,
     * -2 and -3 both give 5, and any other value gives -1; for example FreeBuff 5 yields index 2.
     */
    public void setWheelIndex(int type) {

        switch (type) {
            case 3:
                wheelIndex = 1;
                break;
            case 5:
                wheelIndex = 2;
                break;
            case 2:
                wheelIndex = 0;
                break;
            case 10:
                wheelIndex = 3;
                break;
            case -1:
                wheelIndex = 4;
                break;
            case -2:
            case -3:
                wheelIndex = 5;
                break;
            default:
                wheelIndex = -1;
                break;
        }
    }
}
