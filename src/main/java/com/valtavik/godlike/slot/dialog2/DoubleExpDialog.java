/*
 * Shows the double-experience popup in one of two layouts chosen at construction. The start layout
 * has a check-it-out button that hides the dialog and then opens the shop; the end layout shows a
 * remaining-time label. show() loads the spine background, attaches labels and the close group to
 * spine slots, reports the popup, and queues "in" followed by a looping "show". The button stores
 * the shop call in onHiddenAction and onHidden runs it, so the shop opens from the hide path
 * rather than from the click itself.
 */
package com.valtavik.godlike.slot.dialog2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class DoubleExpDialog extends CoinRewardDialog {

    /**
     * Picks both the layout JSON in the constructor and the branch taken in show(); true means the
     * start variant.
     */
    boolean isStart; // start/end
    /**
     * Read only by the end variant, where it is formatted into textTime.
     */
    long remainingMillis;
    /**
     * Passed on to TopLayer.openShop when the start button is pressed.
     */
    boolean openShop;
    /**
     * Stays null unless the check-it-out button was pressed; onHidden runs it when set.
     */
    Runnable onHiddenAction;

    public DoubleExpDialog(boolean openShop) {
        // Defaults to the start variant with zero remaining time.
        this(openShop, true, 0);
    };

    public DoubleExpDialog(boolean openShop, boolean isStart, long remainingMillis) {
        super(isStart
                ? "dialogs/main/DoubleExp/dialogDoubleExpStart.json"
                : "dialogs/main/DoubleExp/dialogDoubleExpEnd.json");
        this.assetPath = "dialogDoubleExp";
        this.isStart = isStart;
        this.remainingMillis = remainingMillis;
        this.openShop = openShop;
        
    }

    @Override
    public void hide() {
        super.hide();
        // Sound index 1 is played on hide and index 0 on show.
        getSoundEffect(1);
    }

    @Override
    public void hideIfAuto() {
        super.hideIfAuto();
        // Analytics action codes for "x2Exp" used here: 1 for check-it-out, 2 for close, 4 for an
        // automatic hide.
        EventReporter.reportPopupClick("x2Exp", 1, 4);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (onHiddenAction != null) {
            onHiddenAction.run();
        }
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);

        Group spineGroup = (Group) findActor("spineGroup");
        Group closeGroup = (Group) findActor("closeGroup");

        String bg;

        if (isStart){
            bg = "dialogs/spines/004_6a.json";
            setMainSpine(bg, spineGroup);

            Actor checkItOut = createButton("checkitout", mainSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
                EventReporter.reportPopupClick("x2Exp", 1, 1);
                this.hide();
                onHiddenAction = () -> {
                    TopLayer.openShop(this.openShop, 1);
                };
            });
            checkItOut.setVisible(true);
            checkItOut.setScale(2f/3f);
            // Moves the textnumber label from content into the spine slot so it follows the
            // animation.
            mainSpine.attachActor("textnumber", content.findActor("textnumber"));

        }
        else {
            bg = "dialogs/spines/004_6b.json";
            // The end variant pairs the 6b skeleton with the 6a atlas.
            setMainSpineDefault(bg, "dialogs/spines/004_6a.atlas", spineGroup);

            Label textTime = (Label) findActor("textTime");
            mainSpine.attachActorToSlot("textnumber", textTime, 52F, -54F);

            // When the action first runs it sets the label from remainingMillis, falling back to
            // 00:00:00 if formatting returns null; nothing repeats the sequence, so the one-second
            // delay only ends it.
            textTime.addAction(sequence(sequence(
                    run(()->{
                        String temp =  PlayerProfile.getInstance().formatRemainingTime(remainingMillis);
                        if (temp != null) {
                            textTime.setText(temp);
                        }else {
                            textTime.setText("00:00:00");
                        }
                    }),
                    delay(1.0f)
            )));
        }

        // Update buttons
        mainSpine.attachActor("close", closeGroup);
        updateButtons(closeGroup, "close-4.png", "close_dark-4.png", () -> {
            EventReporter.reportPopupClick("x2Exp", 1, 2);
        });
        
        EventReporter.showPopup("x2Exp", 1);

        // Registers the same skeleton path picked in the branch above.
        addAsset(isStart
                ? "dialogs/spines/004_6a.json"
                : "dialogs/spines/004_6b.json"
        );

        int trackIndex = 0;
        String defaultLoop = "show";
        // Both go on track 0, so the looping "show" starts only after "in" finishes.
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(trackIndex, "in", false, 0);
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(trackIndex, defaultLoop, true, 0);
    }

    @Override
    public void setPositions(float targetWidth, float targetHeight, float actualWidth, float actualHeight) {
        super.setPositions(targetWidth, targetHeight, actualWidth, actualHeight);
        // In portrait only, refits the spine with 80% of the layout height and width after the
        // base layout; landscape keeps the base positioning.
        if ( EventBus.getInstance().isPortrait()){
            EventBus.getInstance().fitActorToViewport(mainSpine, EventBus.getInstance().getLayoutHeight() * 0.8f, EventBus.getInstance().getLayoutWidth() * 0.8f, true, false);
        }
    }

}
