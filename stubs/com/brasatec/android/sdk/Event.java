// Stand-in for the analytics SDK's event (com.brasatec.android.sdk.Event): a name with parameters.
package com.brasatec.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class Event<E extends Event<E>> {

	private final String name;
	protected final JSONObject params = new JSONObject();

	public Event(String name) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("name cannot be null or empty");
		}
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public JSONObject getParams() {
		return params;
	}

	public E putParam(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return (E) this;
	}
}
