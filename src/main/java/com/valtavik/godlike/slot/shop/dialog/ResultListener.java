/*
 * Handles the server reply to the bonus collect request sent by StampCollectDialog. Both outcomes
 * are deferred with runAfterLoading and end by hiding the owner dialog. Success loads the returned
 * character into the profile and shows a StampCollectAction carrying the owner's isLast flag and
 * the returned coins; failure shows a NoticeDialog.
 */
package com.valtavik.godlike.slot.shop.dialog;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.qs.utils.json.PythonDict;

class ResultListener extends DefaultResponseListener {

	final StampCollectDialog owner;

	ResultListener(StampCollectDialog o) {
		this.owner = o;
	}

	@Override
	public void onSuccess(String requestId, PythonDict reply) {

		EventBus.getInstance().runAfterLoading(() -> {

			PlayerProfile.instance.loadProfile(reply.getd("character"));

			// Passing this listener lets the shown StampCollectAction reach owner.onBonusClosed
			// when it is hidden.
			EventBus.getInstance().showDialog(new StampCollectAction(this, owner.isLast, reply.getLong("coins")));

			VipManager.getInstance().enterVipRoom(2);

			owner.hide();
		});
	}

	@Override
	public void onError(String requestId, int errorCode, String errormsg, ServerError payload) {

		// super handles the error first, then the notice is shown and the stamp dialog hidden.
		super.onError(requestId, errorCode, errormsg, payload);

		EventBus.getInstance().runAfterLoading(() -> {

			EventBus.getInstance().showDialog(new NoticeDialog(1, null));

			owner.hide();
		});
	}
}
