/*
 * Shows a fraction as a horizontal reveal. A clip group slides left by the unfilled part of its
 * width, while the inner progress group, which holds a looping spine, slides right by the same
 * amount. The fill's content therefore stays put while the visible window changes. The constructor
 * snaps to the session's current collect progress with no animation. setProgress animates the
 * change over one second and sets a busy flag until the move ends. getRing looks up the named
 * "ring" actor on each call and serves as the fly target for bonus symbols.
 */
package com.valtavik.godlike.slot.bonus6;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ProgressBar {
    private final Group root;
    private final Group clip;
    private final float clipStartX;
    private final Group progressGroup;
    private final float groupStartX;
    private boolean animating;

    public ProgressBar(Group group, ThemeData theme) {
        this.root = group;
        this.clip = (Group) group.findActor("progressClip");
        this.clipStartX = this.clip.getX();
        this.progressGroup = (Group) this.clip.findActor("progressGroup");
        SpineActor2 spine = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/jindutiao.json", theme);
        this.progressGroup.addActor(spine);
        spine.setPosition(this.progressGroup.getWidth() / 2.0f, (this.progressGroup.getHeight() / 2.0f) + 10.0f);
        spine.setAnimation("animation4", true);
        this.groupStartX = this.progressGroup.getX();
        // A zero duration leaves the animating flag untouched, so building the bar never reports
        // it as busy.
        animateProgress(((SpinData) SlotGameState.instance.sessionState).getCollectProgress(), 0.0f);
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public void setProgress(float value) {
        animateProgress(value, 1.0f);
    }

    public Group getRoot() {
        return this.root;
    }

    /**
     * For example, with a clip width of 400 and a value of 0.25, both groups move 300 in opposite
     * directions, leaving a quarter of the width showing. A value of 0 shifts by the full width,
     * so nothing shows.
     */
    public void animateProgress(float value, float duration) {
        if (duration > 0.0f) {
            this.animating = true;
        }
        // The clip slides left while its content slides right by the same amount
        this.clip.clearActions();
        this.clip.addAction(Actions.moveTo(this.clipStartX - (this.clip.getWidth() * (1.0f - value)), this.clip.getY(), duration));
        // Clearing first drops any earlier sequence, including its flag-reset run, so only the
        // newest move ends the animating state.
        this.progressGroup.clearActions();
        this.progressGroup.addAction(Actions.sequence(Actions.moveTo(this.groupStartX + (this.clip.getWidth() * (1.0f - value)), this.progressGroup.getY(), duration), Actions.run(() -> {
            this.animating = false;
        })));
    }

    public Actor getRing() {
        return this.root.findActor("ring");
    }
}
