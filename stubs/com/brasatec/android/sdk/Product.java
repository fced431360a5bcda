// Stand-in for the analytics SDK's product bundle (com.brasatec.android.sdk.Product): currencies and items of a transaction.
package com.brasatec.android.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {

	private JSONObject realCurrency;
	private final JSONArray virtualCurrencies = new JSONArray();
	private final JSONArray items = new JSONArray();

	public Product setRealCurrency(String type, int amount) {
		try {
			realCurrency = new JSONObject().put("realCurrencyType", type).put("realCurrencyAmount", amount);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	public Product addVirtualCurrency(String name, String type, long amount) {
		try {
			virtualCurrencies.put(new JSONObject().put("virtualCurrency", new JSONObject()
					.put("virtualCurrencyName", name)
					.put("virtualCurrencyType", type)
					.put("virtualCurrencyAmount", amount)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	public Product addItem(String name, String type, long amount) {
		try {
			items.put(new JSONObject().put("item", new JSONObject()
					.put("itemName", name)
					.put("itemType", type)
					.put("itemAmount", amount)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			if (realCurrency != null) json.put("realCurrency", realCurrency);
			if (virtualCurrencies.length() > 0) json.put("virtualCurrencies", virtualCurrencies);
			if (items.length() > 0) json.put("items", items);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}
}
