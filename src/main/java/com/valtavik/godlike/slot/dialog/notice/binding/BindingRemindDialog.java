/*
 * Shows a notice dialog asking the player to bind a Facebook account. The constructor builds the
 * dialog from its layout, pins the title and text to bones of the main spine, reports that the
 * popup was shown, and adds a button to the "anniu" bone. Tapping the button shows a loading
 * overlay, hands a FacebookLoginListener to the platform and hides the dialog at once. The login
 * result is handled by that listener and FacebookBindCallback, which also close the overlay. The
 * report codes used here are 1 for the button tap, 2 for the close button and 4 for an automatic
 * hide.
 */
package com.valtavik.godlike.slot.dialog.notice.binding;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;

public class BindingRemindDialog extends CoinRewardDialog {

    public BindingRemindDialog() {
        super("dialogs/main/NoticeBoard/BindingRemind.json");
        setMainSpine("dialogs/spines/NoticeBoard/wlsb.json", findActor("bg"));
        mainSpine.attachToBone("text1", findActor("title"));
        mainSpine.attachToBone("text2", findActor("text"));

        // Type 1 is the value FacebookBindCallback stores after a bind that paid a reward, so the
        // guiding event fires only once that reward has been granted.
        if (PlayerPrefs.instance.getFaceBookBindingRewardType() == 1) {
            EventReporter.reportGuiding("firstFBPopup");
        }
        EventReporter.showPopup("facebookLoginIn", 0);
        setupBindAction();
        mainSpine.attachToBoneWithOffset("anniu",
                createEffectGroupFull("dialogs/main/common1080/newblue1.png", "dialogs/main/common1080/newblue2.png", 1, 0.8f, () -> {
                    EventReporter.reportPopupClick("facebookLoginIn", 0, 1);
                    EventBus.getInstance().showLoadingOverlay();
                    // The listener's constructor keeps nothing from the dialog it is given, so the
                    // login flow does not depend on this dialog staying open.
                    PlatformHolder.getInstance().applyConfig(new FacebookLoginListener(this));

                    // Hiding does not wait for the login, because the overlay shown above stays up
                    // until the listener or callback closes it.
                    hide();
                }, AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas1080.plist", "dialogs/main/common1080/f1.png")),
                        new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas1080.plist", "dialogs/main/common1080/f2.png")), 0, 10), 0, 14);

    }

    @Override
    public void hideIfAuto() {
        super.hideIfAuto();
        // The report is sent after the base class has run its automatic hide.
        EventReporter.reportPopupClick("facebookLoginIn", 0, 4);
    }

    public void setupBindAction() {
        // On close, onHidden runs before the report.
        closeWithCallback(() -> {
            onHidden();
            EventReporter.reportPopupClick("facebookLoginIn", 0, 2);
        });
    }
}
