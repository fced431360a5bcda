/*
 * A daily reward dialog that collects its reward and closes, then runs its hidden handling, starts
 * the parent dialog's stamp animation and may open a WildCardDialog.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.popup.WildCardDialog;

class CollectCardPackAction extends DailyRewardDialog {
    final SevenDayRewardDialog parent;

    CollectCardPackAction(SevenDayRewardDialog d, String rt, int de, int di) {
        super(rt, de, di);
        parent = d;
    }

    @Override
    public void collectReward() {
        super.collectReward();
        closeAndRun(() -> {
            onHidden();
            parent.playStampAnimation();
            // The same gate as on the milestone path: starLevel above zero and checkState
            // returning 0.
            if (CardBookData.starLevel > 0 && AssetDownloader.checkState("CollectCardPack", true) == 0) {
                EventBus.getInstance().showDialog(new WildCardDialog(true));
            }
        });
    }
}
