/*
 * Dialog built from a JSON layout that swaps the layout's "button" for a green spine button at the
 * same position. Tapping the spine button flushes the event tracker and hides the dialog. The
 * "close" group swaps between its up and down images as it is pressed. On construction it saves a
 * preferences flag chosen by the player's level.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class ToHomeDialog
extends CoinRewardDialog {
    public ToHomeDialog() {
        super(AssetLoader.getManager(), "dialogs/main/FaceBook/dialogToHome.json", true);
        this.addAsset("dialogs/main/FaceBook/dialogToHome.json");
        SpineActor2 spineActor2 = this.addSkeleton(AssetLoader.getManager(), "dialogs/spines/Common/anniubig_green.json", (String) null);
        Actor actor = this.content.findActor("button");
        // The layout button stays hidden and serves only as the placement for the spine button.
        actor.setVisible(false);
        this.content.addActor((Actor)spineActor2);
        spineActor2.setSize(323.0f, 90.0f);
        spineActor2.setPosition(actor.getX(), actor.getY());
        spineActor2.queueAnimation("idle", "learnmore", true);
        // The first two callbacks switch the spine between its "show" and "idle" loops; the last
        // one flushes pending tracking events and then hides the dialog.
        SlotUtils.addClickListener(spineActor2, () -> spineActor2.setAnimation("show", true), () -> spineActor2.setAnimation("idle", true), () -> {
            EventTracker.getInstance().flush();
            this.onHidden();
        });
        Group stageContext = (Group)this.content.findActor("close");
        Actor actor2 = stageContext.findActor("buttonUp");
        Actor actor3 = stageContext.findActor("buttonDown");
        // The two callbacks swap visibility between buttonDown and buttonUp to show the pressed
        // and released states.
        SlotUtils.addClickAnimationWithCallbacks(stageContext, 1.0f, this::playPopAnimation, () -> {
            actor3.setVisible(true);
            actor2.setVisible(false);
        }, () -> {
            actor3.setVisible(false);
            actor2.setVisible(true);
        });
        // bounceIn true makes SpineDialog-style show logic take the parent's entry path rather
        // than a spine "in" animation.
        this.autoHide = false;
        this.bounceIn = true;
        this.trackFacebookHome();
    }

    private void trackFacebookHome() {
        // Levels above 50 set the second flag and levels 16 to 50 the first; at level 15 or below
        // nothing is saved.
        if (PlayerProfile.getInstance().getLevel() > 50) {
            PlayerPrefs.Preferences.saveBoolean("toFacebookHomeSecond", true);
        } else if (PlayerProfile.getInstance().getLevel() > 15) {
            PlayerPrefs.Preferences.saveBoolean("toFacebookHomeFirst", true);
        }
    }

}
