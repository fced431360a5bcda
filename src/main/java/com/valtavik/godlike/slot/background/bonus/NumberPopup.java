/*
 * Shows a number in a group's label named textNum and runs spine effects over the group. show
 * centers a spine actor on the child named suo and adds it to the group. The show and hide
 * sequences call playTimes(1), draw the effect in front of a child, and detach it after 0.3
 * seconds; the hide sequence then fades the group out.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

public class NumberPopup {

    public Image actor;
    public SpineActor container;
    public Group view;
    public Label numberLabel;
    public int number;

    public NumberPopup(Group view) {
        this.view = view;
        // The group must contain an actor named textNum, because setNumber writes to it.
        numberLabel = view.findActor("textNum");
    }

    public boolean isVisible() {
        return view.isVisible();
    }

    public void setNumber(int number) {
        this.number = number;
        // Concatenating with an empty string gives the decimal text, for example 7 becomes "7" and
        // -3 becomes "-3".
        numberLabel.setText(number + "");
    }

    public void show(SpineActor spineActor) {
        container = spineActor;
        Actor suo = view.findActor("suo");
        container.setPosition(suo.getX(Align.center), suo.getY(Align.center));
        container.setAnimation("show", true);
        view.addActor(container);
    }

    public void playShowSequence(SpineActor container) {
        container.playTimes(1);
        SlotUtils.alignCenterTo(container, numberLabel);
        // The effect is inserted just after the label among the group's children, so it draws in
        // front of the label.
        view.addActorAfter(numberLabel, container);
        // The 0.3 second delay is fixed and does not depend on the animation's length.
        container.addAction(Actions.delay(0.3f, Actions.run(container::remove)));
    }

    public void playHideSequence(SpineActor container) {
        container.playTimes(1);
        view.addActorAfter(actor, container);
        // After the effect, remove it and hide the whole view
        container.addAction(Actions.delay(0.3f, Actions.run(() -> {
            container.remove();
            // The fade leaves the group's alpha at 0, so calling setVisible(true) alone later
            // still shows it fully transparent.
            view.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(false)));
        })));
    }

    public void setVisible(boolean visible) {
        view.setVisible(visible);
    }
}
