// Stand-in for the in-house billing helper's per-product listener (sdk.billing.core.Group).
package sdk.billing.core;

import com.android.billingclient.api.Purchase;

public abstract class Group {

	private final String productId;

	public Group(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public abstract void onPurchaseCompleted(Purchase purchase);

	public abstract void onPurchaseReceived(Purchase purchase);
}
