/*
 * Piggy bank unlock popup built on SpineDialog. buildContent centers the main Spine animation and
 * attaches a close poster to its "close" bone. It also attaches a green button skeleton to its
 * "anniu" slot. The close poster hides the dialog. The button plays feedback, downloads the
 * "Piggy" asset, and only when that reports 1 opens the large or small piggy bank dialog and hides
 * this one.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialogs.popup.SpineDialog;

public class PiggyBankDialog2 extends SpineDialog {

    private SpineActor2 buttonSpine;
    protected Group posterGroup;
    protected Image closeImage, downImage;

    /**
     * Uses the shared AssetLoader manager from the app and turns on the bounce-in entry.
     */
    public PiggyBankDialog2(boolean isVertical) {
        super(isVertical, app.gfx.loader.AssetLoader.getManager());
        bounceIn = true;
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);

        mainSpine = new SpineActor2(getSkeleton("dialogs/spines/PiggyBank/cunqianzhu_jiesuo.json"));
        mainSpine.setPosition(content.getWidth() / 2.0f, content.getHeight() / 2.0f);
        // Shifts the centered animation 10 units left after positioning it at the content center.
        mainSpine.setX(mainSpine.getX() - 10.0f);
        // The same ignoreInput flag later chooses the large rather than the small follow-up
        // dialog.
        if (ignoreInput)
            mainSpine.setScale(0.55f);
        content.addActor((Actor) mainSpine);

        //poster view
        posterGroup = (Group) AssetLoader.loadAnimation(
                app.gfx.loader.AssetLoader.getManager(),
                "dialogs/main/PiggyBank/PiggyBankPoster.json").findActor("closeGroup");
        // Centering the origin makes the click animation scale the poster around its middle.
        posterGroup.setOrigin(Align.center);
        closeImage = (Image) posterGroup.findActor("close");
        downImage = (Image) posterGroup.findActor("down");

        // First callback hides the dialog. The other two toggle between the "down" and "close"
        // images so only one is visible at a time.
        SlotUtils.addClickAnimationWithCallbacks(posterGroup, 0.8f, ()->{
            hideSilently();
        }, ()->{
            downImage.setVisible(true);
            closeImage.setVisible(false);
        }, ()->{
            downImage.setVisible(false);
            closeImage.setVisible(true);
        });
        // Starts with only the close image shown until the press callback swaps them.
        downImage.setVisible(false);

        // Attached to the "close" bone so the poster follows that bone as the main animation
        // plays.
        mainSpine.attachToBone("close", posterGroup);

        //buttons
        String key = "dialogs/spines/Common/anniubig_green.json";
        // The atlas path comes from the skeleton key, giving
        // "dialogs/spines/Common/anniubig_green.atlas". replaceAll treats ".json" as a regex, so
        // the dot matches any character.
        buttonSpine = addSkeleton(app.gfx.loader.AssetLoader.getManager(), key, key.replaceAll(".json", ".atlas"));
        // Queues "idle" followed by "checkitout", with the loop flag set.
        buttonSpine.queueAnimation("idle", "checkitout", true);

        // The three callbacks play the "show" animation with a tap sound, reset to a looping
        // "idle", and start the asset download.
        SlotUtils.addClickListener(buttonSpine,
                () -> {
                    buttonSpine.playAnimation("show");
                    loadSound("sound/generic_button_normal_tap.ogg", false,
                            app.gfx.loader.AssetLoader.getManager());
                },
                () -> buttonSpine.setAnimation("idle",true),
                () -> {
                    // Any result other than 1 leaves this dialog open and opens nothing.
                    AssetDownloader.downloadAsset("Piggy",
                            result -> {
                                // 1: the piggy assets are ready
                                if (result == 1) {
                                    // ignoreInput selects PiggyBankLargeDialog, otherwise
                                    // PiggyBankSmallDialog. It is shown at index 0 before this
                                    // dialog is hidden.
                                    EventBus.getInstance().showDialogAt(0,
                                            ignoreInput ? new PiggyBankLargeDialog() : new PiggyBankSmallDialog(), false);
                                    hideSilently();
                                }
                            });
                });
        // Binds the button skeleton into the main animation's "anniu" slot so it moves with the
        // popup.
        mainSpine.attachSpineToSlot("anniu", buttonSpine, "anniu");
    }
}
