package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.SymbolActor;

/**
 * Frame around a bonus group: the group's dikuang, bg, nangua and frame images plus
 * two spine animations placed at the group's centre in its parent.
 */
public class BonusFrame {
    private final Group group;
    private final SpineActor2 bodyA;
    private final SpineActor2 bodyB;

    private final Image frameBox;       // dikuang
    private final Image background;    // bg
    private final Image ornament;       // nangua
    private final Image frame;      // frame

    /**
     * The container must have a parent, and its four named actors must be Images or the casts
     * throw.
     */
    public BonusFrame(Group container, String openEnterSpine, String openHoldSpine, ThemeData theme) {
        this.group = container;
        this.frameBox = (Image) container.findActor("dikuang");
        this.background = (Image) container.findActor("bg");
        this.ornament = (Image) container.findActor("nangua");
        this.frame = (Image) container.findActor("frame");

        this.bodyA = AssetLoader.loadSpineWithTheme(openEnterSpine, theme);
        this.bodyB = AssetLoader.loadSpineWithTheme(openHoldSpine, theme);
        // The spines go into the group's parent rather than the group, with bodyB directly after
        // the group in child order. That is why setAllVisible toggles them separately.
        container.getParent().addActorBefore(container, bodyA);
        container.getParent().addActorAfter(container, bodyB);
        // Both spines take the group's Align.center point once, here. Moving the group later leaves
        // the spines where they are.
        bodyA.setPosition(container.getX(Align.center), container.getY(Align.center));
        bodyB.setPosition(container.getX(Align.center), container.getY(Align.center));
    }

    public void setAllVisible(boolean visible) {
        this.group.setVisible(visible);
        this.bodyA.setVisible(visible);
        this.bodyB.setVisible(visible);
    }

    public Group getGroup() {
        return group;
    }

    /** Inserts the child into the group after the bg image. */
    public void addFrameChild(SymbolActor child) {
        // Placed directly after bg in the group's child order, so it draws above the background
        // and below any children that follow.
        group.addActorAfter(background, child);
    }

    /** On: hides dikuang and nangua and shows frame. Off: the reverse. */
    public void setHighlight(boolean highlight) {
        frameBox.setVisible(!highlight);
        ornament.setVisible(!highlight);
        frame.setVisible(highlight);
    }

    /** Plays the same animation on both spines. */
    public void setState(String state, boolean loop) {
        bodyA.setAnimation(state, loop);
        bodyB.setAnimation(state, loop);
    }
}
