/*
 * Shows the fixed Facebook binding reward and lets the player collect it. The constructor hides
 * the close group, so the collect button on the "anniu" bone is the only way out. It writes the
 * formatted amount into the label on the "textnumber1" bone, shows the current coin balance and
 * queues the spine's "in" animation followed by a looping "show". Collecting stores reward type 2,
 * plays a coin burst and hides the dialog after a delay.
 */
package com.valtavik.godlike.slot.dialog.notice.binding;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class BindingRewardDialog extends CoinRewardDialog {
    private final Actor collectButton;

    public BindingRewardDialog() {
        super("dialogs/main/NoticeBoard/BindingReward.json");
        final Label rewardLabel = (Label) findActor("Reward");
        Group closeGroup = (Group) findActor("closeGroup");
        closeGroup.setVisible(false);

        setMainSpine("dialogs/spines/NoticeBoard/fbdljl.json", findActor("bg"));

        // The amount shown is the constant 2000000, not a value from the server; integerFormat
        // decides the separators.
        rewardLabel.setText(SlotUtils.integerFormat.format(2000000L));
        mainSpine.attachToBone("textnumber1", rewardLabel);

        this.refreshCoinLabel(PlayerProfile.instance.getCoins());

        collectButton = createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png", 1, 0.8f, () -> {
            onCollectClicked();
        }, AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                com.valtavik.godlike.slot.audio.AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "COLLECT", AssetLoader.getManager()),
                com.valtavik.godlike.slot.audio.AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "COLLECT", AssetLoader.getManager()),
                0, 10);
        mainSpine.attachToBone("anniu", collectButton);

        //正常
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
        // "show" is queued behind the one-shot "in", so it starts looping only after the intro
        // ends.
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0);
    }

    private void onCollectClicked() {
        // Clearing the listeners makes the button single-use, so a second tap during the burst
        // cannot start another burst or a second delayed hide.
        collectButton.clearListeners();
        // Type 2 replaces the 1 that FacebookBindCallback stored after the reward, which marks the
        // reward as collected.
        PlayerPrefs.instance.setFaceBookBindingRewardType(2);
        playCoinBurst(960, 210);

        // The 3.5 second delay lets the coin burst play before the dialog hides.
        addAction(Actions.delay(3.5F, Actions.run(this::hide)));
    }
}
