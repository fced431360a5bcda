// Stand-in for Play Billing's com.android.billingclient.api.Purchase: a purchase record read from its JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

	private final String originalJson;
	private final String signature;
	private final JSONObject parsedJson;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.parsedJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId() {
		String orderId = parsedJson.optString("orderId");
		return orderId.isEmpty() ? null : orderId;
	}

	public String getPackageName() {
		return parsedJson.optString("packageName");
	}

	public List<String> getSkus() {
		return getProducts();
	}

	public List<String> getProducts() {
		ArrayList<String> products = new ArrayList<>();
		JSONArray array = parsedJson.optJSONArray("productIds");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				products.add(array.optString(i));
			}
		} else if (parsedJson.has("productId")) {
			products.add(parsedJson.optString("productId"));
		}
		return products;
	}

	public long getPurchaseTime() {
		return parsedJson.optLong("purchaseTime");
	}

	public String getPurchaseToken() {
		return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
	}

	public String getDeveloperPayload() {
		return parsedJson.optString("developerPayload");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public AccountIdentifiers getAccountIdentifiers() {
		String accountId = parsedJson.optString("obfuscatedAccountId", null);
		String profileId = parsedJson.optString("obfuscatedProfileId", null);
		if (accountId == null && profileId == null) {
			return null;
		}
		return new AccountIdentifiers(accountId, profileId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Purchase)) return false;
		Purchase other = (Purchase) o;
		return originalJson.equals(other.getOriginalJson()) && signature.equals(other.getSignature());
	}

	@Override
	public int hashCode() {
		return originalJson.hashCode();
	}

	@Override
	public String toString() {
		return "Purchase. Json: " + originalJson;
	}
}
