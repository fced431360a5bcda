/*
 * Handles the reply to the group 0 open request. On success it hides the dialog and then shows
 * CollectCardPackDialog with the dialog's selected chest numbers and the returned card ids. It
 * also reports each chest that held packages, zeroes every count and redraws all five chests. On
 * error a notice closes the dialog.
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

class OpenAllResultListener extends DefaultResponseListener {
    final OpenAllButton clickListener;

    OpenAllResultListener(OpenAllButton clickListener) {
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
                cardIds[i] = Integer.parseInt(cardJsonArray.getString(i));
            }

            clickListener.dialog.hideWithCallback(() -> {
                clickListener.dialog.onHidden();
                // getSelectedCards is read when the callback runs. setupChest with a zero count
                // never adds to selectedCards, so the list still holds the chests that had
                // packages when the dialog was built, for example [1, 3].
                EventBus.getInstance().showDialog(new CollectCardPackDialog(clickListener.dialog.owner, clickListener.dialog.getSelectedCards(), cardIds));
            });

            // Each count is reported before it is reset, and only when it is above zero; levels
            // {2, 0, 1, 0, 0} report chest 1 with 2 and chest 3 with 1, and then every entry
            // becomes 0.
            for (int i = 0; i < CardBookData.packageLevels.length; i++) {
                if (CardBookData.packageLevels[i] > 0) {
                    EventReporter.reportCardPackOpen(i + 1, CardBookData.packageLevels[i]);
                }
                CardBookData.packageLevels[i] = 0;
            }
            // Redraws each chest as empty: hidden label, "idleh" animation and no touch.
            clickListener.dialog.setupChest(clickListener.chest1, CardBookData.packageLevels, 0);
            clickListener.dialog.setupChest(clickListener.chest2, CardBookData.packageLevels, 1);
            clickListener.dialog.setupChest(clickListener.chest3, CardBookData.packageLevels, 2);
            clickListener.dialog.setupChest(clickListener.chest4, CardBookData.packageLevels, 3);
            clickListener.dialog.setupChest(clickListener.chest5, CardBookData.packageLevels, 4);
        }
    }

    @Override
    public void onError(String requestId, int errorCode, String message, ServerError error) {
        super.onError(requestId, errorCode, message, error);
        System.out.println(requestId + " failed: " + message);
        EventBus.getInstance().closeLoading();
        // The notice's callback hides the pack dialog, so a failed open-all request closes it.
        EventBus.getInstance().showDialog(new NoticeDialog(3, () -> {
            clickListener.dialog.hide();
        }));
    }
}
