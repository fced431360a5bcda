/*
 * Handles the reply to the chest 3 open request. On success it parses the card ids, hides the
 * dialog, shows CollectCardPackDialog for group 3 with those cards, reports the open and redraws
 * the chest with a count of zero. On error it shows a notice that closes the dialog.
 */
package com.valtavik.godlike.slot.collectcard;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

class ChestThreeResultListener extends DefaultResponseListener {
    final ChestThreeClickListener clickListener;

    ChestThreeResultListener(ChestThreeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(String requestId, PythonDict params) {
        // The loading overlay closes on every success, even when the reply has no "card" key and
        // nothing else follows.
        EventBus.getInstance().closeLoading();
        if (params.containsKey("card")) {
            PythonArray cardJsonArray = params.geta("card");
            final int[] cardIds = new int[cardJsonArray.size];
            for (int i = 0; i < cardJsonArray.size; i++) {
                // Ids arrive as strings; a non-numeric one makes parseInt throw before the dialog
                // is hidden.
                cardIds[i] = Integer.parseInt(cardJsonArray.getString(i));
            }

            clickListener.dialog.hideWithCallback(() -> {
                clickListener.dialog.onHidden();
                EventBus.getInstance().showDialog(new CollectCardPackDialog(clickListener.dialog.owner, new int[]{3}, cardIds));
            });

            // Reported before the reset, so it carries the chest's old count; index 2 is chest 3.
            EventReporter.reportCardPackOpen(3, CardBookData.packageLevels[2]);
            CardBookData.packageLevels[2] = 0;
            // A count of 0 makes setupChest hide the label, queue "idleh" and turn off touch on
            // the chest.
            clickListener.dialog.setupChest(clickListener.chest, CardBookData.packageLevels, 2);
        }
    }

    @Override
    public void onError(String requestId, int errorCode, String message, ServerError error) {
        super.onError(requestId, errorCode, message, error);
        EventBus.getInstance().closeLoading();
        // The notice's callback hides the pack dialog, so a failed request closes it.
        EventBus.getInstance().showDialog(new NoticeDialog(3, () -> {
            clickListener.dialog.hide();
        }));
    }
}
