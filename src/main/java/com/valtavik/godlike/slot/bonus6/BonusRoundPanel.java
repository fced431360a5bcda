package com.valtavik.godlike.slot.bonus6;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

import java.util.Random;

/**
 * One selectable panel in the bonus round. It shows a random idle multiplier until picked, then
 * the picked value with a chosen or not-chosen animation.
 */
public class BonusRoundPanel {
    private final int index;
    private final BonusPickHost listener;
    private final ooOOO00o_2 group;
    private final oooOoo timeNumLabel;
    private final OOoOO0_2 pickAgain;
    private final oooOoo timeNumPickLabel;
    private final OOoOO0_2 background;
    private final OOoOO0_2 shadow;
    private final SpineActor2 spine;
    private boolean finished;

    public BonusRoundPanel(ooOOO00o_2 group, int index, BonusPickHost listener, ThemeData theme) {
        this.group = group;
        this.index = index;
        this.listener = listener;
        this.timeNumLabel = (oooOoo) group.Ooooo("timeNum");
        this.pickAgain = group.Ooooo("pickAgain");
        this.background = group.Ooooo("bg");
        this.shadow = group.Ooooo("shadow");
        this.timeNumPickLabel = (oooOoo) group.Ooooo("timeNumPick");
        // The spine fills the panel while it waits to be picked. reset() shows it and showIdle()
        // hides it.
        this.spine = AssetLoader.loadSpine("themes/58aladdin/spines/bonus_jiezhi.json", theme);
        this.group.OOoOO0(this.timeNumPickLabel, this.spine);
        this.spine.setPosition(group.getWidth() / 2.0f, group.getHeight() / 2.0f);
        reset();
        // Any click on the group counts as picking this panel.
        SlotUtils.addClickListener(group, () -> onBonusFinished());
    }

    private void onBonusFinished() {
        // The flag is set before the host is told, so the host already sees isFinished() as true.
        this.finished = true;
        this.listener.onPanelPicked(this.index);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public ooOOO00o_2 getGroup() {
        return this.group;
    }

    /**
     * Touch is disabled here, so a freshly reset panel does not react to clicks.
     */
    public void reset() {
        this.timeNumLabel.setVisible(false);
        this.pickAgain.setVisible(false);
        this.background.setVisible(false);
        this.shadow.setVisible(false);
        this.timeNumPickLabel.setVisible(false);
        this.spine.setVisible(true);
        this.spine.setAnimation("daiji", true);
        this.group.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
        this.finished = false;
    }

    public void showIdle() {
        // Once a pick result is on screen, this call does nothing and keeps that result.
        if (!this.timeNumPickLabel.isVisible()) {
            Random random = new Random();
            this.timeNumLabel.setVisible(true);
            // The idle label shows a random "x1" to "x3". The "pickAgain" badge appears about half
            // the time.
            this.timeNumLabel.Ooooo("x" + (random.nextInt(3) + 1));
            this.pickAgain.setVisible(random.nextBoolean());
            this.background.setVisible(true);
            this.shadow.setVisible(true);
            this.timeNumPickLabel.setVisible(false);
            this.spine.setVisible(false);
            this.group.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
        }
    }

    public void showPickResult(int value, boolean isBad) {
        this.timeNumLabel.setVisible(false);
        this.pickAgain.setVisible(false);
        this.background.setVisible(false);
        this.shadow.setVisible(false);
        // Only the picked-value label stays visible. The other idle pieces are hidden.
        this.timeNumPickLabel.setVisible(true);
        this.timeNumPickLabel.Ooooo("x" + value);
        this.spine.setVisible(true);
        if (isBad) {
            SlotUtils.playInThenLoop(this.spine, "weixuan1", "weixuan2", true);
        } else {
            SlotUtils.playInThenLoop(this.spine, "xuanzhong1", "xuanzhong2", true);
        }
    }
}
