package com.valtavik.godlike.slot.dialog.notice.binding;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.LabelFactory;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;

/**
 * Reward dialog for binding. The amount shown is always 2000000, not read from any reply.
 */
public class BindingRewardDialog extends CoinRewardDialog {
    private final OOoOO0_2 collectButton;

    public BindingRewardDialog() {
        super("dialogs/main/NoticeBoard/BindingReward.json");
        final oooOoo rewardLabel = (oooOoo) findActor("Reward");
        ooOOO00o_2 closeGroup = (ooOOO00o_2) findActor("closeGroup");
        // Close is hidden, so collect is the only way out.
        closeGroup.setVisible(false);

        setMainSpine("dialogs/spines/NoticeBoard/fbdljl.json", findActor("bg"));

        rewardLabel.Ooooo(SlotUtils.integerFormat.format(2000000L));
        mainSpine.attachToBone("textnumber1", rewardLabel);

        this.refreshCoinLabel(PlayerProfile.instance.getCoins());

        collectButton = createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png", 1, 0.8f, () -> {
            onCollectClicked();
        }, OoOOO00_2.ooOOO00o(), "dialogs/main/commonAtlas1080.plist",
                LabelFactory.loadLabel("fonts/Common/newbuttonup-export.fnt", "COLLECT", OoOOO00_2.ooOOO00o()),
                LabelFactory.loadLabel("fonts/Common/newbuttondown-export.fnt", "COLLECT", OoOOO00_2.ooOOO00o()),
                0, 10);
        mainSpine.attachToBone("anniu", collectButton);

        //正常
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0);
    }

    private void onCollectClicked() {
        // Listeners are cleared first so a second tap cannot set the state again or fly coins
        // twice.
        collectButton.clearListeners();
        // State 2 marks the binding reward as collected.
        PlayerPrefs.instance.setBindingState(2);
        flyCoinsTo(960, 210);

        // The hide waits 3.5 s so the coin flight can play.
        addAction(Ooooo_2.Ooooo(3.5F, Ooooo_2.Ooooo(this::hide)));
    }
}
