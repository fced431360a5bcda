package com.valtavik.godlike.slot.background.bonus;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

public class NumberPopup {

    public OOOOO0O_2 actor;
    public SpineActor container;
    public ooOOO00o_2 view;
    public oooOoo numberLabel;
    public int number;

    public NumberPopup(ooOOO00o_2 view) {
        this.view = view;
        // The label is looked up once, by the name "textNum", at construction.
        numberLabel = view.Ooooo("textNum");
    }

    public boolean isVisible() {
        return view.isVisible();
    }

    /**
     * Keeps the stored value and the label text in step.
     */
    public void setNumber(int number) {
        this.number = number;
        numberLabel.Ooooo(number + "");
    }

    /**
     * Each call replaces the stored container; the earlier one is not removed here.
     */
    public void show(SpineActor spineActor) {
        container = spineActor;
        OOoOO0_2 suo = view.Ooooo("suo");
        // 1 selects the center alignment of the anchor actor
        container.setPosition(suo.getX(1), suo.getY(1));
        container.setAnimation("show", true);
        view.Ooooo(container);
    }

    /**
     * The parameter shadows the container field, so this sequence acts on the actor passed in, not
     * the one stored by show.
     */
    public void playShowSequence(SpineActor container) {
        container.playTimes(1);
        SlotUtils.alignCenterTo(container, numberLabel);
        view.Ooooo(numberLabel, container);
        container.addAction(Ooooo_2.Ooooo(0.3f, Ooooo_2.Ooooo(container::remove)));
    }

    public void playHideSequence(SpineActor container) {
        container.playTimes(1);
        view.Ooooo(actor, container);
        // After the effect, remove it and hide the whole view
        container.addAction(Ooooo_2.Ooooo(0.3f, Ooooo_2.Ooooo(() -> {
            container.remove();
            view.addAction(Ooooo_2.OOoOO0(Ooooo_2.ooOOO000(0.2f), Ooooo_2.Ooooo(false)));
        })));
    }

    public void setVisible(boolean visible) {
        view.setVisible(visible);
    }
}
