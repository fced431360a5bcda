/*
 * A StampCollectDialog from the stamp package, shown after a successful bonus collect; when hidden
 * it calls onBonusClosed on the dialog that sent the request, reached through the listener.
 */
package com.valtavik.godlike.slot.shop.dialog;

import com.valtavik.godlike.slot.dialog.stamp.StampCollectDialog;

class StampCollectAction extends StampCollectDialog {

	final ResultListener owner;

	StampCollectAction(ResultListener l, boolean last, long coins) {
		super(last, coins);
		this.owner = l;
	}

	@Override
	public void onHidden() {

		super.onHidden();

		owner.owner.onBonusClosed();
	}
}
