/*
 * Handles the reply to a shop request made around a win spine. On success it records the collected
 * coins, reloads the profile, refreshes the top layer's coins and plays the spine's "win"
 * animation once. When that animation ends, the shop dialog shows the gift group with the given
 * panel. These success steps run at once rather than through runAfterLoading as in ResultListener.
 * On error the spine returns to a looping idle and is made touchable again.
 */
package com.valtavik.godlike.slot.shop.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.qs.utils.json.PythonDict;

class WinResultListener extends DefaultResponseListener {

	final ShopDialog shopDialog;
	final SpineActor winSpine;
	final Group resultGroup;
	final Group resultPanel;

	WinResultListener(ShopDialog d, SpineActor s, Group g, Group r) {
		this.shopDialog = d;
		this.winSpine = s;
		this.resultGroup = g;
		this.resultPanel = r;
	}

	@Override
	public void onSuccess(String requestId, PythonDict reply) {

		EventReporter.reportItemCollected(19, "coin", "coin", reply.getLong("coins"));

		PlayerProfile.instance.loadProfile(reply.getd("character"));

		EventBus.getInstance().createTopLayer().refreshCoins();

		winSpine.setAnimation("win", false);

		// The point (20, 0) in the spine's space is converted into shopDialog.content's space,
		// and the dialog moves there.
		Vector2 v2 = winSpine.localToActorCoordinates(shopDialog.content, new Vector2(20, 0));
		shopDialog.setPosition(v2.x, v2.y);

		// The gift group appears only after the full duration of the win animation.
		winSpine.addAction(Actions.delay(winSpine.getAnimationDuration("win"),
				Actions.run(() -> shopDialog.showGiftGroup(resultGroup, resultPanel))));

		VipManager.getInstance().enterVipRoom(1);
	}

	@Override
	public void onError(String requestId, int errorCode, String errormsg, ServerError payload) {

		super.onError(requestId, errorCode, errormsg, payload);

		winSpine.setAnimation("idle", true);
		// Touch is enabled again so the spine accepts taps after the failed request.
		winSpine.setTouchable(Touchable.enabled);
	}
}
