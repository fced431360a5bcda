// Stand-in for the analytics SDK entry point (com.brasatec.android.sdk.DDNA): events stay on the device, engagements answer with no variant unless a setting names one.
package com.brasatec.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brasatec.android.sdk.listeners.EngageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DDNA {

	private static final String TAG = "DDNA";
	private static DDNA instance;

	private final Configuration configuration;
	private boolean started;
	private String userId;
	private boolean piplConsent;
	private boolean piplExportConsent;
	private int recordedEvents;

	private DDNA(Configuration configuration) {
		this.configuration = configuration;
	}

	public static synchronized DDNA initialise(Configuration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("configuration cannot be null");
		}
		if (instance == null) {
			instance = new DDNA(configuration);
		}
		return instance;
	}

	public static synchronized DDNA instance() {
		if (instance == null) {
			throw new IllegalStateException("DDNA must be initialised first");
		}
		return instance;
	}

	public DDNA startSdk(String userId) {
		if (userId == null || userId.isEmpty()) {
			SharedPreferences prefs = configuration.application.getSharedPreferences("DDNA", Context.MODE_PRIVATE);
			userId = prefs.getString("userId", null);
			if (userId == null) {
				userId = UUID.randomUUID().toString();
				prefs.edit().putString("userId", userId).apply();
			}
		}
		this.userId = userId;
		this.started = true;
		return this;
	}

	public DDNA stopSdk() {
		started = false;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public DDNA setPiplConsent(boolean useConsent, boolean exportConsent) {
		this.piplConsent = useConsent;
		this.piplExportConsent = exportConsent;
		return this;
	}

	public EventAction recordEvent(Event<?> event) {
		if (event == null) {
			throw new IllegalArgumentException("event cannot be null");
		}
		if (started && piplConsent) {
			recordedEvents++;
			Log.d(TAG, "event " + event.getName() + " " + event.getParams());
		}
		return new EventAction(event);
	}

	/**
	 * No engage service is reached here: a decision point answers with the variant that the setting
	 * ddna.engage.&lt;decision point&gt; names (e.g. "resources_B"), as abTestResponse and responseVariantName; any other
	 * request completes without a variant.
	 */
	public <E extends Engagement> DDNA requestEngagement(E engagement, EngageListener<E> listener) {
		if (engagement == null) {
			throw new IllegalArgumentException("engagement cannot be null");
		}
		String variant = System.getProperty("ddna.engage." + engagement.getName());
		if (variant == null) {
			engagement.setResponse(-1, null, "engage service unavailable");
		} else {
			try {
				engagement.setResponse(200, new JSONObject()
						.put("parameters", new JSONObject().put("abTestResponse", variant))
						.put("eventParams", new JSONObject().put("responseEngagementName", engagement.getName())
								.put("responseVariantName", variant)), null);
			} catch (JSONException e) {
				engagement.setResponse(-1, null, e.getMessage());
			}
		}
		// The listener is called before requestEngagement returns, on the caller's thread, even
		// when no variant is set; the public SDK calls it only after its engage request has
		// completed.
		if (listener != null) {
			listener.onCompleted(engagement);
		}
		return this;
	}

	public static class Configuration {

		final Application application;
		final String environmentKey;
		final String collectUrl;
		final String engageUrl;
		String clientVersion;

		public Configuration(Application application, String environmentKey, String collectUrl, String engageUrl) {
			this.application = application;
			this.environmentKey = environmentKey;
			this.collectUrl = collectUrl;
			this.engageUrl = engageUrl;
		}

		public Configuration clientVersion(String version) {
			this.clientVersion = version;
			return this;
		}
	}
}
