/*
 * Drives one panel of a pick round built from named child actors found in a given group: a hidden
 * multiplier label, a "pick again" marker, a background, a shadow, a pick-result label and a spine
 * loaded here. The panel moves between three displays. reset shows only the idle spine. showIdle
 * reveals a random x1 to x3 multiplier. showPickResult shows a given value with a good or bad
 * spine animation. A click marks the panel finished and reports its index to the host. reset and
 * showIdle both disable touch, so the click handler fires only after touch is enabled again.
 */
package com.valtavik.godlike.slot.bonus6;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

import java.util.Random;

public class BonusRoundPanel {
    private final int index;
    private final BonusPickHost listener;
    private final Group group;
    private final Label timeNumLabel;
    private final Actor pickAgain;
    private final Label timeNumPickLabel;
    private final Actor background;
    private final Actor shadow;
    private final SpineActor2 spine;
    private boolean finished;

    public BonusRoundPanel(Group group, int index, BonusPickHost listener, ThemeData theme) {
        this.group = group;
        this.index = index;
        this.listener = listener;
        this.timeNumLabel = (Label) group.findActor("timeNum");
        this.pickAgain = group.findActor("pickAgain");
        this.background = group.findActor("bg");
        this.shadow = group.findActor("shadow");
        this.timeNumPickLabel = (Label) group.findActor("timeNumPick");
        this.spine = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/bonus_jiezhi.json", theme);
        // Places the spine before the pick label in the group's draw order, so the picked value
        // draws on top of the animation.
        this.group.addActorBefore(this.timeNumPickLabel, this.spine);
        this.spine.setPosition(group.getWidth() / 2.0f, group.getHeight() / 2.0f);
        reset();
        SlotUtils.addClickListener(group, () -> onBonusFinished());
    }

    private void onBonusFinished() {
        // Stays true until reset is called, even if the panel is later redrawn by showIdle or
        // showPickResult.
        this.finished = true;
        this.listener.onPanelPicked(this.index);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public Group getGroup() {
        return this.group;
    }

    /**
     * Hides every overlay actor and loops the "daiji" spine animation. The constructor calls it,
     * so a new panel starts in this state.
     */
    public void reset() {
        this.timeNumLabel.setVisible(false);
        this.pickAgain.setVisible(false);
        this.background.setVisible(false);
        this.shadow.setVisible(false);
        this.timeNumPickLabel.setVisible(false);
        this.spine.setVisible(true);
        this.spine.setAnimation("daiji", true);
        this.group.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        this.finished = false;
    }

    public void showIdle() {
        // A panel already showing a pick result is left alone, so revealing the other panels never
        // overwrites a chosen value.
        if (!this.timeNumPickLabel.isVisible()) {
            Random random = new Random();
            this.timeNumLabel.setVisible(true);
            // nextInt(3) yields 0 to 2, so the label reads x1 to x3; a draw of 2 shows "x3". These
            // values are random and not tied to the game state.
            this.timeNumLabel.setText("x" + (random.nextInt(3) + 1));
            this.pickAgain.setVisible(random.nextBoolean());
            this.background.setVisible(true);
            this.shadow.setVisible(true);
            this.timeNumPickLabel.setVisible(false);
            this.spine.setVisible(false);
            this.group.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        }
    }

    /**
     * Shows value as "x"+value and hides the idle-reveal actors. isBad selects the "weixuan"
     * animation pair, otherwise the "xuanzhong" pair, each as an intro followed by a looping
     * second animation.
     */
    public void showPickResult(int value, boolean isBad) {
        this.timeNumLabel.setVisible(false);
        this.pickAgain.setVisible(false);
        this.background.setVisible(false);
        this.shadow.setVisible(false);
        this.timeNumPickLabel.setVisible(true);
        this.timeNumPickLabel.setText("x" + value);
        this.spine.setVisible(true);
        if (isBad) {
            SlotUtils.playSpineAnimation(this.spine, "weixuan1", "weixuan2", true);
        } else {
            SlotUtils.playSpineAnimation(this.spine, "xuanzhong1", "xuanzhong2", true);
        }
    }
}
