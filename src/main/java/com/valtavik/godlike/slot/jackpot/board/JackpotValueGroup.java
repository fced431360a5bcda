/*
 * Shows five jackpot tiers as counting labels. Each label targets a per-tier multiplier times the
 * total bet, plus a bonus amount received by event, and getDisplayValues writes those sums into
 * the shared jackpotTotals array. Events also drive a title spine: a diamond flight plays "win2",
 * a "ShowAll" with a win starts the win loop and marks it showing, and the next spin start plays
 * "win_out" once.
 */
package com.valtavik.godlike.slot.jackpot.board;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class JackpotValueGroup extends ActorWrapper {

    /**
     * Names of the five text actors in tier order; index i here matches labels, baseValues,
     * bonusAmounts and multipliers.
     */
    private static final String[] MULTIPLIERS = new String[]{"textMini", "textMinor", "textMajor", "textGrand", "textSuper"};

    public SpineActor2 titleSpine;
    public SpineActor2 titleSpineBack;

    private final CountUpLabel2[] labels = new CountUpLabel2[5];
    private final long[] baseValues = new long[5];
    /**
     * Extra per-tier amounts copied from the "additionJackpot" payload; they stay until the next
     * such event.
     */
    private final long[] bonusAmounts = new long[5];
    private final int[] multipliers;

    public JackpotValueGroup(Group group, ThemeData data) {
        super(group);
        // replace each placeholder text actor with a counting label at the same place
        for (int i = 0; i < 5; i++) {
            Label number = (Label) group.findActor(MULTIPLIERS[i]);
            labels[i] = new CountUpLabel2("", number.getStyle(), SlotUtils.integerFormat);
            labels[i].setAlignment(Align.right);
            labels[i].setPosition(number.getX(Align.right), number.getY(Align.right));
            // Inserting at the old label's z index before removing the old label keeps the group's
            // draw order.
            number.getParent().addActorAt(number.getZIndex(), labels[i]);
            number.remove();
        }
        // numberMulti must hold at least five entries; resetValues runs first so the shared totals
        // array exists, and true makes the labels start at their values without counting.
        multipliers = data.numberMulti;
        resetValues();
        updateValues(true);

        // The static title is hidden and replaced by two spines from one file at an offset of (25,
        // 29): titleSpine takes its z index and stays hidden until an event, while titleSpineBack
        // is inserted before it, draws behind it and loops "show".
        Actor title = group.findActor("biaoti");
        title.setVisible(false);
        titleSpine = AssetLoader.loadSpineWithTheme("themes/31classic/spines/diamond_title.json", data);
        group.addActorAt(title.getZIndex(), titleSpine);
        titleSpine.setPosition(title.getX() + 25, title.getY() + 29);
        titleSpine.setVisible(false);

        titleSpineBack = AssetLoader.loadSpineWithTheme("themes/31classic/spines/diamond_title.json", data);
        group.addActorBefore(titleSpine, titleSpineBack);
        titleSpineBack.setPosition(title.getX() + 25, title.getY() + 29);
        titleSpineBack.setAnimation("show", true);
    }

    /**
     * Writes base plus bonus for each tier into SlotGameState.instance.jackpotTotals and returns
     * that same array, so callers see later writes until resetValues swaps in a new array.
     */
    public long[] getDisplayValues() {
        long[] details = SlotGameState.instance.jackpotTotals;
        for (int i = 0; i < 5; i++) {
            details[i] = baseValues[i] + bonusAmounts[i];
        }
        return details;
    }

    /**
     * Recomputes every tier from the current total bet, with the int multiplier widened to long: a
     * multiplier of 50 at a bet of 200 with a bonus of 300 targets 10300.
     */
    public void updateValues(boolean immediate) {
        long bet = SlotGameState.instance.getTotalBet();
        for (int i = 0; i < 5; i++) {
            baseValues[i] = multipliers[i] * bet;
            labels[i].animateTo(baseValues[i] + bonusAmounts[i], immediate);
        }
    }

    /**
     * True while the title win loop started by "ShowAll" is on screen; it gates "win_out" at the
     * next spin start.
     */
    public boolean mValuesShowing;

    @Override
    public boolean onTouch(GameEvent appEvent) {
        int index = -1;
        switch (appEvent.name) {
            case "additionJackpot":
                index = 0;
                break;

            case "flyingDiamond":
                index = 1;
                break;
            case "ShowAll":
                index = 2;
                break;
            case "NormalSpinBegin":
                index = 3;
                break;
            case "AutoSpinBegin":
                index = 4;
                break;
        }
        switch (index) {
            case 0:
                // The payload must be a long[] of at least five entries; the labels are not
                // refreshed here and show the new bonus at the next updateValues.
                long[] arr = (long[]) appEvent.payload;
                System.arraycopy(arr, 0, bonusAmounts, 0, 5);
                break;
            case 1:
                titleSpine.setVisible(true);
                titleSpine.setAnimation("win2", false);
                mValuesShowing = false;
                break;
            case 2:
                // With no win this spin, "ShowAll" leaves the title as it is.
                if (SlotGameState.instance.spinTotalWin > 0) {
                    titleSpine.setVisible(true);
                    SlotUtils.playSpineAnimation(titleSpine, "win_in", "win", true);
                    mValuesShowing = true;
                }
                break;
            case 3:
            case 4:
                if (mValuesShowing) {
                    titleSpine.setAnimation("win_out", false);
                    mValuesShowing = false;
                }
                break;
        }
        return super.onTouch(appEvent);
    }

    public void resetValues() {
        SlotGameState.instance.jackpotTotals = new long[labels.length];
    }

    @Override
    public void onViewportChanged(float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
        // Any viewport change resets the group to scale 1 around its centre.
        getActor().setOrigin(Align.center);
        getActor().setScale(1);
    }
}
