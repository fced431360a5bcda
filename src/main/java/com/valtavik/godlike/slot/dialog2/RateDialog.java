/*
 * Shows a rate prompt and tags every analytics report with screenType, which is 1 in the lobby and
 * 2 elsewhere. The main spine plays "in" and then loops "show", with a "RATE US" button attached
 * to its "anniu" bone. Pressing the button reports click code 1, calls openStore and stores -1 as
 * the rate preference. Closing reports 2, auto-hide reports 4, and showPopup is reported once at
 * construction.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.loading.LobbyScreen;

public class RateDialog extends CoinRewardDialog {

    private final int screenType;

    public RateDialog(boolean landscape) {
        super("dialogs/main//Rate/rate.json");
        if (SlotGame.getInstance().getScreen() instanceof LobbyScreen) {
            screenType = 1;
        } else {
            screenType = 2;
        }

        loadMainSpine("dialogs/spines/001_rate.json", landscape);
        SlotUtils.playSpineAnimationThen(mainSpine, "in", "show", true, null);


        Group rateUsButton = createEffectGroupFull(
                "dialogs/main/common1080/newgreen1.png",
                "dialogs/main/common1080/newgreen2.png",
                1.0f, 0.8F, () -> {

                    EventReporter.reportPopupClick("Rate", screenType, 1);
                    openStore();
                    // Flushed at once so the stored value is written out right after the click.
                    PlayerPrefs.instance.setRate(-1L);
                    PlayerPrefs.instance.flush();
                },
                app.gfx.loader.AssetLoader.getManager(),
                "dialogs/main/commonAtlas1080.plist",
                AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "RATE US", app.gfx.loader.AssetLoader.getManager()),
                AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "RATE US", app.gfx.loader.AssetLoader.getManager()), 0.0F, 10);

        // Attached to the bone so the button moves with the spine animation.
        mainSpine.attachToBone("anniu", rateUsButton);

        if (!landscape) {
            // In portrait, the spine and the button attached to it are scaled to 0.8.
            mainSpine.setScale(0.8f);
        }
        this.closeWithOption(false, () -> {
            EventReporter.reportPopupClick("Rate", screenType, 2);
        });
        EventReporter.showPopup("Rate", screenType);
        this.assetPath = "dialogRate";
    }


    @Override
    public void hideIfAuto() {
        super.hideIfAuto();
        EventReporter.reportPopupClick("Rate", screenType, 4);
    }

    /**
     * Only stops the EventTracker instance; nothing here opens a store page.
     */
    public void openStore() {
        EventTracker.getInstance().stop();
    }

}
