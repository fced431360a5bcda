/*
 * Builds a counter from each of a group's text labels, and each counter shows a theme multiplier
 * times the current bet. The constructor records each counter's starting X and font scale.
 * refreshMeter later resets values, rates and positions from the theme arrays. applyLevel shrinks
 * every counter when the last one has more glyphs than bonusLevel. onTouch shows, fades or hides
 * the meter on bonus-mode events and refreshes it on bet changes.
 */
package com.valtavik.godlike.slot.reel.view;

import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel;

public class BonusMeter extends ActorWrapper {
    /**
     * When false, bonus-mode events leave visibility alone, though bet changes still refresh the
     * values.
     */
    public boolean enabled = true;
    public int bonusLevel;
    /**
     * Entries stay null when a named label is not found, so every later loop checks for null
     * before use.
     */
    protected final CountUpLabel[] counters;
    /**
     * Each counter's font scale at construction, the base that applyLevel and refreshMeter scale
     * from.
     */
    protected final float[] lineCounter;
    protected float[] originX;
    protected boolean numberBet;
    public int[] multipliers;
    public float[] adderPerSec;
    public float[] increaseRate;

    public BonusMeter(Group group, ThemeData theme) {
        super(group);
        Array labels = new Array();
        int index = 0;

        int childCount;
        for (childCount = group.getChildren().size; index < childCount; index++) {
            Actor child = group.getChild(index);
            // Only Label children with the text prefix count, and their number sets the size of
            // every per-counter array.
            if (!SlotUtils.isBlank(child.getName()) && child.getName().startsWith("text") && child instanceof Label) {
                labels.add((Label) child);
            }
        }

        this.counters = new CountUpLabel[labels.size];
        this.originX = new float[this.counters.length];
        this.lineCounter = new float[this.counters.length];
        String[] names = new String[]{"textMini", "textMinor", "textMajor", "textGrand"};
        Label label;
        // With exactly four counters they are ordered by their jackpot names
        if (this.counters.length == names.length) {
            for (index = 0; index < names.length; index++) {
                // Lookup is by name in the wrapped table, so among four labels a differently named
                // one leaves its slot null.
                label = (Label) this.gameDataTable.findActor(names[index]);
                if (label != null) {
                    this.counters[index] = SlotUtils.convertToLabel(label);
                    this.originX[index] = this.counters[index].getX();
                    this.lineCounter[index] = this.counters[index].getFontScaleX();
                    this.gameDataTable.addActor(this.counters[index]);
                }
            }
        } else {
            for (index = 0; index < this.counters.length; index++) {
                this.counters[index] = SlotUtils.convertToLabel((Label) labels.get(index));
                this.originX[index] = this.counters[index].getX();
                this.lineCounter[index] = this.counters[index].getFontScaleX();
                this.gameDataTable.addActor(this.counters[index]);
            }
        }

        // refreshMeter reads these arrays at every counter index, so each needs at least as many
        // entries as there are counters.
        this.numberBet = theme.numberBet;
        this.multipliers = theme.numberMulti;
        this.adderPerSec = theme.numberAdderPerSec;
        this.increaseRate = theme.numberIncreaseRate;
        this.applyLevel();
        this.resetCounts();
    }

    private void fadeOutMeter() {
        // Clearing actions and forcing visibility lets the fade start from the current alpha even
        // after hideMeter; showMeter later restores alpha 1.
        this.gameDataTable.clearActions();
        this.gameDataTable.setVisible(true);
        this.gameDataTable.addAction(Actions.alpha(0.0F, 0.2F));
    }

    public void resetCounts() {
        // Replaces the shared game-state array with zeros, one slot per counter.
        SlotGameState.instance.bonusCounts = new long[this.counters.length];
    }

    public long[] getBonusCounts() {
        // Writes each counter's displayed value into the shared array in place and returns that
        // same array, or null when the game state holds none.
        long[] counts = SlotGameState.instance.bonusCounts;
        if (counts == null) {
            return null;
        } else {
            for (int i = 0; i < counts.length; i++) {
                if (this.counters[i] != null) {
                    counts[i] = this.counters[i].displayedValue;
                }
            }

            return counts;
        }
    }

    public void setAllPaused(boolean paused) {
        for (int i = 0; i < this.counters.length; i++) {
            if (this.counters[i] != null) {
                this.counters[i].setOvershootPaused(paused);
            }
        }

    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Each named event reports handled even when the meter is disabled and nothing changes.
        switch (event.name)
        {
            case "BonusModeEnter":
                if (this.enabled)
                {
                    this.fadeOutMeter();
                }

                return true;

            case "BonusModePrepare":
            case "BonusModeExit":
            case "BonusModeExitPre":
                if (this.enabled)
                {
                    this.showMeter();
                }

                return true;

            case "BonusModeWinStart":
                if (this.enabled)
                {
                    this.hideMeter();
                }

                return true;

            case "BetLevelChanged":
                this.refreshMeter();
                return true;

            default:
                return false;
        }

    }

    protected void applyLevel() {
        int last = this.counters.length - 1;
        // Scale every counter down when the last one holds more entries than the level allows
        if (this.bonusLevel != 0 && last >= 0 && this.counters[last] != null && this.counters[last].getGlyphs().length > this.bonusLevel) {
            for (int i = 0; i < this.counters.length; i++) {
                if (this.counters[i] == null) continue;
                // Example: bonusLevel 6, a last counter of 8 glyphs and a base scale of 1.0 give 6
                // / 8 * 1.0 = 0.75, and the counter is then recentred on originX by its new
                // preferred width.
                float value = (float) this.bonusLevel / (float) this.counters[last].getGlyphs().length * this.lineCounter[i];
                this.counters[i].setFontScale(value);
                this.counters[i].setX(this.originX[i] - this.counters[i].getPrefWidth() / 2.0F);
            }
        }

    }

    public void hideMeter() {
        this.gameDataTable.setVisible(false);
    }

    public void refreshMeter() {
        long bet;
        // numberBet chooses the total bet over the bet unit.
        if (this.numberBet) {
            bet = SlotGameState.instance.getTotalBet();
        } else {
            bet = SlotGameState.instance.getBetUnit();
        }

        for (int i = 0; i < this.counters.length; i++) {
            if (this.counters[i] != null) {
                // Restoring the base scale first lets a counter that no longer needs shrinking
                // return to full size before applyLevel runs again.
                this.counters[i].setFontScale(this.lineCounter[i]);
                // Displayed and target values start equal, so the counter holds multiplier times
                // bet: multiplier 50 and bet 200 give 10000.
                this.counters[i].setDisplayedValue((long) this.multipliers[i] * bet);
                this.counters[i].setTargetValue((long) this.multipliers[i] * bet);
                this.counters[i].setRate(this.adderPerSec[i]);
                this.counters[i].setStep(this.increaseRate[i]);
                this.counters[i].setDecimals(8);
                this.counters[i].refresh();
                this.counters[i].setX(this.originX[i] - this.counters[i].getGlyphLayout().width / 2.0F);
            }
        }

        this.applyLevel();
    }

    public void showMeter() {
        this.gameDataTable.clearActions();
        this.gameDataTable.setVisible(true);
        this.gameDataTable.getColor().a = 1.0F;
    }

    public void setCounterPaused(int index, boolean paused) {
        if (index >= 0 && index < this.counters.length) {
            if (this.counters[index] == null) {
                return;
            }

            this.counters[index].setOvershootPaused(paused);
        }

    }

    public void setMeterEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
