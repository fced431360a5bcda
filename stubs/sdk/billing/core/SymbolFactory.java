// Stand-in for the in-house billing and rewarded-ad helper (sdk.billing.core.SymbolFactory): no store here, so nothing is ever paid.
package sdk.billing.core;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.function.Consumer;

public class SymbolFactory {

	private static final String TAG = "SymbolFactory";

	static Consumer<Purchase> purchaseListener;
	static AdContributor adContributor;

	private final String licenseKey;
	private final Group[] products;
	private Activity activity;

	public interface AdContributor {
		void onAdFailed(String adName);

		void onAdRewarded();
	}

	public SymbolFactory(String licenseKey, Group[] products) {
		this.licenseKey = licenseKey;
		this.products = products == null ? new Group[0] : products;
	}

	public static void setPurchaseListener(Consumer<Purchase> listener) {
		purchaseListener = listener;
	}

	public static void setAdContributor(AdContributor contributor) {
		adContributor = contributor;
	}

	/**
	 * No billing service is reachable, so the store holds no owned purchases to restore.
	 */
	public void setup(Activity activity) {
		this.activity = activity;
		Log.i(TAG, "billing unavailable; " + products.length + " products registered");
	}

	/**
	 * Returns whether a purchase flow was started. No store is reachable, so none is.
	 */
	public boolean launchPurchase(Group product, String objectId, String cachedId) {
		if (activity == null || product == null) {
			return false;
		}
		Log.i(TAG, "purchase of " + product.getProductId() + " not started: billing unavailable");
		return false;
	}

	public void consumePurchase(Purchase purchase) {
		if (activity == null) {
			throw new IllegalStateException("billing is not set up");
		}
		if (purchase == null) {
			throw new IllegalStateException("no purchase to consume");
		}
		Log.i(TAG, "nothing to consume for " + purchase.getPurchaseToken());
	}

	public void onResume() {
		if (activity == null) {
			throw new IllegalStateException("billing is not set up");
		}
	}

	public void destroy() {
		activity = null;
	}
}
