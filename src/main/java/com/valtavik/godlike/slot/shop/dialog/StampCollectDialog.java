/*
 * Shows one stamp per spin in the player's spin count plus a coin spine, then animates the newest
 * stamp once touch is enabled. Below four, the close group appears after the stamp animation and
 * hiding the dialog calls onBonusClosed directly. At exactly four, the close group is removed, the
 * coin plays its light animation and a bonus collect request is sent. Its ResultListener later
 * hides this dialog and reaches onBonusClosed through StampCollectAction.
 */
package com.valtavik.godlike.slot.shop.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

public class StampCollectDialog extends CoinRewardDialog {

	private SpineActor lastStamp = null;
	private boolean pendingClose;
	/**
	 * Read by ResultListener and passed on to the dialog it shows.
	 */
	final boolean isLast;
	private final SpineActor coinSpine;

	public StampCollectDialog(boolean last) {

		super("dialogs/main/NewShop1080/dialogStampCollect.json");

		this.isLast = last;
		this.autoHide = false;

		// stamp
		int v = PlayerProfile.getInstance().spinCount;
		// Stamps 1 to spinCount replace the layout's stamp1, stamp2 and later placeholders. With a
		// count of 3, stamps 1 and 2 loop "show" and stamp 3 stays hidden for enableTouch to
		// reveal.
		for (int i = 1; i <= v; ++i) {
			SpineActor a = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_14yinzhang.json");
			ShopDialog.replaceActor(a, content.findActor("stamp" + i));
			a.setScale(1.5f);
			if (i == v) {
				lastStamp = a;
				lastStamp.setVisible(false);
			} else {
				a.setAnimation("show", true);
			}
		}

		// coin
		coinSpine = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/NewShop1080/6_15coin.json");
		ShopDialog.replaceActor(coinSpine, content.findActor("coin"));
		coinSpine.setScale(1.5f);
		coinSpine.setAnimation("show2", true);

		if (v == 4) {
			// At four stamps the close group is removed, and enableTouch adds it back only below
			// four, so this dialog closes through the collect request.
			content.findActor("closeGroup").remove();
		}

		addAsset("dialogs/spines/NewShop1080/6_15coin.json");
		addAsset("dialogs/spines/NewShop1080/6_14yinzhang.json");
	}

	@Override
	public void onHidden() {
		super.onHidden();

		if (pendingClose) {
			onBonusClosed();
		}
	}

	@Override
	public void enableTouch() {

		super.enableTouch();

		// SequenceAction runs its children one after another, so each delay starts when the
		// previous step ends.
		ParallelAction action = new SequenceAction();
		action.addAction(Actions.delay(0.5f, Actions.run(() -> {
			lastStamp.setVisible(true);
			SlotUtils.playAnimationThen(lastStamp, "in", "show", true, null);
		})));

		if (PlayerProfile.getInstance().spinCount < 4) {
			pendingClose = true;
			action.addAction(Actions.delay(lastStamp.getAnimationDuration("in"),
					Actions.run(() -> {
						addContent((Group) content.findActor("closeGroup"));
					})));
		} else if (PlayerProfile.getInstance().spinCount == 4) {
			pendingClose = false;
			// At four, the coin light starts 0.2 s after the stamp's "in" animation and the
			// request goes 0.2 s after the light. With "in" at 1.0 s and "light" at 1.5 s, the
			// request is sent 3.4 s after touch is enabled.
			action.addAction(Actions.delay(lastStamp.getAnimationDuration("in") + 0.2f, Actions.run(() -> {
				SlotUtils.playAnimationThen(coinSpine,"light", "show2", true, null);
			})));
			action.addAction(Actions.delay(coinSpine.getAnimationDuration("light") + 0.2f, Actions.run(() -> {

				EventBus.getInstance().showLoadingOverlay();

				GameServerApi.sendSimpleRequest("shop_purchase_bonus_collect", new ResultListener(this));
			})));
		}

		this.content.addAction(action);
	}

	/**
	 * Empty here; reached from onHidden when pendingClose is set, or from StampCollectAction after
	 * a collect.
	 */
	public void onBonusClosed() {
	}
}
