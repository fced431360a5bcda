/*
 * Full-viewport panel that plays a themed Spine message through its "in", "show" and "out"
 * animations. Construction plays "in" once, and its completion starts a looping "show". A 3-second
 * delayed action switches to "out" and can post "BonusModePrepare". When "out" completes, the
 * panel can post "FREE_SPINE_BEGIN_REEL_OPEN" and then calls hideIfAuto. The two boolean flags
 * choose which of these messages are sent. If the skeleton does not load, no listener, timer or
 * child actor is added.
 */
package com.valtavik.godlike.slot.board.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.AnimationState;

public class SpineMessageActor extends AssetPanel {
    SpineActor spineActor;

    public SpineMessageActor(ThemeData themeData, String spineName, boolean notifyPrepare, boolean notifyReelOpen) {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch());
        this.spineActor = AssetLoader.loadSkeletonWithTheme(spineName, themeData);
        addAsset(spineName);
        SpineActor spineActor = this.spineActor;
        if (spineActor != null) {
            // Listeners already on the animation state are removed, so only the handler below
            // reacts to completions.
            spineActor.getAnimationState().clearListeners();
            this.spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry) {
                    if (trackEntry.getAnimation().getName().equals("in")) {
                        SpineMessageActor.this.spineActor.setAnimation("show", true);
                    } else if (trackEntry.getAnimation().getName().equals("out")) {
                        if (notifyReelOpen) {
                            EventBus.sendMessage("FREE_SPINE_BEGIN_REEL_OPEN");
                        }
                        SpineMessageActor.this.hideIfAuto();
                    }
                }
            });
            this.spineActor.setPosition(EventBus.getInstance().getStageHeight() / 2.0f, EventBus.getInstance().getLayoutHeight() / 2.0f);
            this.spineActor.setAnimation("in", false);
            // Existing actions are cleared, so the 3-second timer added next is the only action
            // running on the skeleton.
            this.spineActor.clearActions();
            // The delay counts from construction, not from the end of "in".
            this.spineActor.addAction(Actions.sequence(Actions.delay(3.0f, Actions.run(() -> {
                this.spineActor.setAnimation("out", false);
                if (notifyPrepare) {
                    EventBus.sendMessage("BonusModePrepare");
                }
            }))));
            addActor(this.spineActor);
        }
    }
}
