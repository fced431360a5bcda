/*
 * Stops skeleton animation on the current lobby or slot screen when the texture quality flag is 0
 * or 1. cleanActions picks the layer groups to visit from the screen's concrete type and passes
 * each to cleanGroup, which recurses through nested groups.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.gfx.loader.DeviceFlags;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

/**
 * On quality levels 0 and 1, walks the lobby or slot stage's groups and pauses their spine actors.
 */
public class ActionCleaner {

    public static void cleanActions(EventBus stage) {

        // Any other quality value returns at once, so nothing is paused or removed.
        if (DeviceFlags.textureQuality != 0 && DeviceFlags.textureQuality != 1) {
            return;
        }

        if (stage instanceof LobbyScreen) {

            LobbyScreen lobbyStage = (LobbyScreen) stage;
            cleanGroup(lobbyStage.createTopLayer().getActor());
            cleanGroup(lobbyStage.getBottomBar());
            cleanGroup(lobbyStage.getSlotGroup());
            // Besides pausing, the lobby also detaches its particle effect with remove(). A screen
            // that is neither lobby nor slot is left untouched.
            lobbyStage.getParticleEffect().remove();

        } else if (stage instanceof SlotScreen) {

            SlotScreen slotStage = (SlotScreen) stage;
            cleanGroup(slotStage.createTopLayer().getActor());
            cleanGroup(slotStage.reelsController.getActor());
        }

    }

    private static void cleanGroup(Group group) {
        // A null group is skipped, so layer accessors can be passed in directly.
        if(group == null) {
            return;
        }
        for (com.badlogic.gdx.scenes.scene2d.Actor actor : group.getChildren()) {
            // Spine actors are paused in place, SpineActor2 through its skeleton widget. Plain
            // groups are searched recursively, and any other actor is ignored.
            if (actor instanceof SpineActor) {
                ((SpineActor) actor).setPaused(true);
            } else if (actor instanceof SpineActor2) {
                ((SpineActor2) actor).getSkeletonWidget().setPaused(true);
            } else if (actor instanceof Group) {
                cleanGroup((Group) actor);
            }
        }
    }


}
