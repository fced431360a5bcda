/*
 * Shows a one-off gift of GameConfig.maxCacheSize coins as a single coin item and credits the
 * profile in the constructor. The continue button bursts coins toward the profile's current coins
 * and then hides the dialog.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class SevenLoginDialog extends SevenRewardDialog {

    public SevenLoginDialog() {
        super("dialogs/main/SevenLogin/SevenLogin.json");

        Label t = (Label) content.findActor("title");
        t.setText("YOU HAVE RECEIVED A GIFT OF");
        mainSpine.attachActor("textnumber1", t);

        Actor coin = createCoinItem(GameConfig.maxCacheSize);
        coin.setOrigin(Align.center);
        coin.setScale(1);
        coin.setPosition(0, 0, Align.center);

        mainSpine.attachToBoneWithOffset("tubiao", coin, 0, -10);

        // layoutRewards is not called here, so the placeholder is removed directly.
        rewardNode.remove();

        createButton("continue", mainSpine, "dialogs/spines/Common/anniubig_green.json", () -> {
            if (!claimed) {
                claimed = true;
                Actor anniu = findActor("anniu").getParent();
                playCoinBurstFull(mainSpine.getX(), mainSpine.getY() + anniu.getY(Align.center), PlayerProfile.instance.getCoins(), true, true, () -> hide());
            }
        }).setScale(0.67f);
        playCoinFly();

        // The coins are credited while the dialog opens, so the burst target read on tap already
        // includes the gift.
        PlayerProfile.instance.updateCoins(GameConfig.maxCacheSize, true);
    }
}
