/*
 * Android entry activity that starts the libGDX slot game and wires billing, attribution,
 * analytics, notifications and deep-link rewards around it. onCreate builds the config, registers
 * the platform and purchase singletons and installs a purchase listener. setupProductListeners
 * builds one Group per product and posts message 100004 so that the billing helper is created on
 * the handler. Game requests arrive as coded messages: 100001 starts a purchase, 100002 reports
 * the queue head and 100003 removes a purchase by sku. Queued purchases wait until their sku is
 * removed, and are then consumed and logged with revenue from the cents table.
 */
package com.valtavik.godlike.slot;

import sdk.app.core.ContextHolder;
import sdk.billing.core.Group;
import sdk.billing.core.SymbolFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.brasatec.android.sdk.DDNA;
import com.doodlemobile.doodle_bi.DoodleBI;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.godlike.slotcasio.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AndroidLauncher extends AndroidApplication {

	/**
	 * Listed highest pack first, and productListeners[i] is built from productIds[i].
	 */
	public static String[] productIds = {
			"coin_pack15",
			"coin_pack14",
			"coin_pack13",
			"coin_pack12",
			"coin_pack11",
			"coin_pack10",
			"coin_pack9",
			"coin_pack8",
			"coin_pack7",
			"coin_pack6",
			"coin_pack5",
			"coin_pack4",
			"coin_pack3",
			"coin_pack2",
			"coin_pack1"
	};

	/**
	 * US cents paired by index with skuList, so index 0 (coin_pack15) is 24999 cents and is
	 * reported as 249.99.
	 */
	private static final int[] skuRevenueCents = {24999, 19999, 14999, 9999, 4999, 2499, 1999, 1799, 1499, 999,
			799, 499, 299, 199, 99};

	/**
	 * Same order as skuRevenueCents, and getRevenueForSku matches against it ignoring case.
	 */
	private static final String[] skuList = {
			"coin_pack15",
			"coin_pack14",
			"coin_pack13",
			"coin_pack12",
			"coin_pack11",
			"coin_pack10",
			"coin_pack9",
			"coin_pack8",
			"coin_pack7",
			"coin_pack6",
			"coin_pack5",
			"coin_pack4",
			"coin_pack3",
			"coin_pack2",
			"coin_pack1"
	};

	/**
	 * Overwritten on every getAndroidId call rather than reused as a cache.
	 */
	private static String deviceId;
	/**
	 * Null until message 100004 is handled, and the try blocks in onResume and onDestroy absorb
	 * calls made before then.
	 */
	private SymbolFactory billingHelper;
	private String licenseKey;
	/**
	 * Filled by setupProductListeners, and message 100001 searches it by product id, so it must
	 * exist before any purchase request.
	 */
	private Group[] productListeners;
	private FacebookLoginHandler platformHelper;
	/**
	 * Purchases wait here until the game names their sku, and only the element at index 0 is ever
	 * reported.
	 */
	private ArrayList<com.android.billingclient.api.Purchase> pendingPurchases = new ArrayList<com.android.billingclient.api.Purchase>();
	/**
	 * Created while the activity is constructed, so its messages run on the main thread's looper.
	 */
	private final GameMessageHandler messageHandler = new GameMessageHandler();
	public FirebaseAnalytics firebaseAnalytics;

	public AndroidLauncher() {
		this.licenseKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}

	private void scheduleNotifications() {
		// Runs only when notifications are enabled. It clears earlier alarms first so they do not
		// stack, and it tells scheduleAlarms whether the stored next alarm time has already
		// passed.
		if (PlayerPrefs.preferences.isStateNotification()) {
			NotificationReceiver.cancelAlarms(this);
			NotificationReceiver.scheduleAlarms(this, System.currentTimeMillis() >= NotificationReceiver.getNextAlarmTime());
		}
	}

	public static String getAndroidId() {
		// ContextHolder.context must be an Activity, and the id is read again from the platform on
		// every call.
		deviceId = Settings.Secure.getString(((Activity) ContextHolder.context).getContentResolver(), Settings.Secure.ANDROID_ID);
		// fall back to a stored random id when no usable ANDROID_ID is available
		if (deviceId == null || deviceId.equals("9774d56d682e549c")) {
			SharedPreferences prefs = ((Activity) ContextHolder.context).getSharedPreferences("Setting", Context.MODE_PRIVATE);
			deviceId = prefs.getString("user_id", null);
			if (deviceId == null) {
				// The generated UUID is saved under user_id in the Setting prefs, so later calls
				// return the same id.
				deviceId = UUID.randomUUID().toString();
				prefs.edit().putString("user_id", deviceId).commit();
			}
		}
		return deviceId;
	}

	private class GameMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The codes form the contract with requestPurchase (100001), postRemovePurchase
				// (100003) and setupProductListeners (100004). Unknown codes do nothing, and any
				// exception is only printed.
				switch (msg.what) {
					case 100004:
						// Built on the handler's thread after setupProductListeners has filled
						// productListeners.
						billingHelper = new SymbolFactory(licenseKey, productListeners);
						billingHelper.setup(AndroidLauncher.this);
						break;
					case 100001:
						// The payload is productId#objectId#cachedId. With fewer than three parts,
						// such as coin_pack1#obj, the indexing throws, the catch swallows it and
						// no purchase starts.
						String[] parts = ((String)msg.obj).split("#");
						String productId = parts[0];
						String objectId = parts[1];
						String cachedId = parts[2];
						// An unknown product id starts no purchase and reports no failure.
						for (int i = 0; i < productListeners.length; i++) {
							if (productListeners[i].getProductId().equals(productId)) {
								// false means the purchase flow did not start, so the game is told
								// the purchase failed.
								boolean success = billingHelper.launchPurchase(productListeners[i], objectId, cachedId);
								if (!success) {
									PurchaseHandler.getInstance().onPurchaseFailed();
								}
								break;
							}
						}
						break;
					case 100002:
						reportPendingPurchase();
						break;
					case 100003:
						removePendingPurchase((String)msg.obj);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void reportPendingPurchase() {
		// Reports only the oldest queued purchase, and the next one goes out after
		// removePendingPurchase drops this one.
		if (pendingPurchases.isEmpty()) return;
		com.android.billingclient.api.Purchase purchase = pendingPurchases.get(0);
		if (purchase == null) {
			return;
		}
		// Uses the first product as the sku, so a purchase of several products reports only that
		// one.
		String sku = (String) purchase.getSkus().get(0);
		String objectId = purchase.getDeveloperPayload();
		String token = purchase.getPurchaseToken();
		String signatureHash = purchase.getPackageName();
		String googlePlayOrderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
		String googlePlaySkuId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
		String uniqueKey = sku + "#" + objectId + "#" + token + "#" + signatureHash + "#" + googlePlayOrderId + "#" + googlePlaySkuId + "#" + purchase.getPurchaseTime();
		// This only starts verification, and the purchase stays queued until removePendingPurchase
		// receives its sku.
		PurchaseHandler.getInstance().verifyPurchase(sku, objectId,  token,googlePlayOrderId, googlePlaySkuId, purchase.getPurchaseTime());
	}

	public void logFirstOpen() {
		// Skips the event when this prefs file already holds the key named by
		// GameConfig.abTestGroup.
		if (getContext().getSharedPreferences("slot_hero.prefs",
				Context.MODE_PRIVATE).contains(GameConfig.abTestGroup)) {
			return;
		}
		Map<String, Object> eventValues = new HashMap<>();
		eventValues.put("first_open", 35);
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "dd_first_open", eventValues);
	}


	public void initAppsFlyer() {
		String devKey = "YOUR_APPSFLYER_DEV_KEY";
		// -------------------------- 获取attribution信息 --------------------------
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				for (String attrName : conversionData.keySet())
					Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
			}
			@Override
			public void onConversionDataFail(String errorMessage) {
				Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
			}
			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				for (String attrName : attributionData.keySet())
					Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
			}
			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
			}
		};
		// init registers the key and listener and must come before start.
		AppsFlyerLib.getInstance().init(devKey, conversionListener, this);
		AppsFlyerLib.getInstance().start(this);
	}

	public String getAdvertisingId() {
		try {
			// Called on the main thread this throws, and the catch then yields an empty string, as
			// a null id does.
			String advertId = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();

			if (advertId != null) {
				return advertId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getCountryCode() {
		String country = "No Search";
		try {
			// Any failure keeps the "No Search" marker, while a locale with no region gives an
			// empty string instead.
			country = getResources().getConfiguration().locale.getCountry();
		} catch (Exception e) {
		}
		return country;
	}

	public void setupProductListeners() {

		// Rebuilt on every call, with index i belonging to productIds[i].
		productListeners = new Group[productIds.length];

		// Setup an event listener for each product that we will purchase
		for (int i = 0; i < productIds.length; i++) {
			productListeners[i] = new Group(productIds[i]) {

				@Override
				public void onPurchaseCompleted(com.android.billingclient.api.Purchase purchase) {
					// Passes the completed purchase to the game's handler under its first sku.
					PurchaseHandler.getInstance().consumePurchase(
							(String) purchase.getSkus().get(0),
							purchase.getPurchaseToken(),
							purchase.getOrderId(),
							purchase.getOriginalJson(),
							purchase.getSignature());
				}

				@Override
				public void onPurchaseReceived(com.android.billingclient.api.Purchase purchase) {
					// A received purchase is reported to the handler as a consume failure for that
					// sku and token.
					PurchaseHandler.getInstance().onConsumeFailed((String) purchase.getSkus().get(0), purchase.getPurchaseToken());
				}

			};
		}
		// Setup is posted rather than run inline, so it runs on the handler's thread after the
		// array is complete.
		messageHandler.sendEmptyMessage(100004);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relies on onCreate having set platformHelper, and the helper sees the result before the
		// superclass does.
		platformHelper.handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public int getAutoRotation(int defaultValue){
		try {
			// Returns the system value, 1 when auto-rotate is on and 0 when it is off, and
			// defaultValue only when the setting is missing.
			int result = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			return result;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Uses two-sample antialiasing and an 8-bit RGBA surface, with sensors and wakelock off;
		// the window flag below keeps the screen on.
		config.numSamples = 2;
		config.useImmersiveMode = true;
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useWakelock = false;
		config.r = 8;
		config.g = 8;
		config.b = 8;
		config.a = 8;
		// Facebook setup failures are swallowed so they cannot stop the game from starting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
				FacebookSdk.sdkInitialize(getApplicationContext());
				AppEventsLogger.activateApp(this);
			} catch (Exception e) {
			}
		}
		// Registered before initialize so they exist once the game starts running.
		this.platformHelper = new FacebookLoginHandler(this);
		PlatformHolder.setInstance(platformHelper);
		PurchaseHandler.setInstance(new AnalyticsBridge(this));
		initialize(new SlotGame(new PlatformBridge(this)), config);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Every purchase from the billing layer goes into the pending queue through
		// handlePurchase.
		SymbolFactory.setPurchaseListener(purchase -> handlePurchase(purchase));

		// Only a failed ad is reported as a failure; a rewarded ad passes true, which
		// handleAdClosed ignores.
		SymbolFactory.setAdContributor(new SymbolFactory.AdContributor() {
			@Override
			public void onAdFailed(String adName) {
					handleAdClosed(false);
			}

			@Override
			public void onAdRewarded() {
				handleAdClosed(true);
			}
		});
		// This check is strictly greater than the level tested above, so on exactly that level the
		// Facebook setup runs but attribution does not.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			initAppsFlyer();
			logFirstOpen();
		}

		// Passes the attribution library's device id to the analytics SDK.
		DoodleBI.onCreate(getApplication(), AppsFlyerLib.getInstance().getAppsFlyerUID(this), "1.3.4");

		try {
			// firebaseAnalytics stays null when no Firebase app is configured, so its users must
			// check for null.
			if (!FirebaseApp.getApps(this).isEmpty()) {
				firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Handles a link present at launch; later links arrive through onNewIntent.
		handleIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Each shutdown step has its own try, so one failure does not skip the others.
			billingHelper.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			DDNA.instance().stopSdk();
		}catch (Exception e){
			e.printStackTrace();
		}

		// Ends the process after cleanup, so static state such as deviceId does not survive into
		// the next launch.
		System.exit(0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Alarms are set on leaving the app and cleared in onResume, so notifications fire only
		// while the app is in the background.
		scheduleNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// billingHelper may still be null here, and the catch absorbs that.
			billingHelper.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		NotificationReceiver.cancelAlarms(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Gives focus back to the game view each time the window regains it.
			GameViewHolder.getGameView().requestFocus();
		}
	}
	
	private void handlePurchase(com.android.billingclient.api.Purchase purchase) {
		if (purchase == null) {
			return;
		}
		if (pendingPurchases == null) {
			pendingPurchases = new ArrayList<com.android.billingclient.api.Purchase>();
		}
		// A purchase equal to one already queued is not added a second time.
		if (!pendingPurchases.contains(purchase)) {
			pendingPurchases.add(purchase);
		}
		// Reports the queue head, which may be an older purchase rather than this one.
		reportPendingPurchase();
	}
	
	private void removePendingPurchase(String purchaseKey) {
		if (pendingPurchases.isEmpty()) {
			return;
		}
		
		com.android.billingclient.api.Purchase target = null;
		// Matches on the first sku, so if two coin_pack1 purchases are queued, only the older is
		// removed and a second message is needed for the other.
		for (int i = 0; i < pendingPurchases.size(); i++) {
			com.android.billingclient.api.Purchase purchase = pendingPurchases.get(i);
			String key = (String) purchase.getSkus().get(0);
			if (key.equals(purchaseKey)) {
				target = purchase;
				break;
			}
		}
		if (target != null) {
			// The purchase is consumed and logged before it is removed. If nothing matches,
			// nothing is consumed, but the next head is still reported.
			trackPurchase(target);
			pendingPurchases.remove(target);
		}
		reportPendingPurchase();
	}
	
	public static float getRevenueForSku(String sku) {
		for (int i = 0; i < skuList.length; i++) {
			if (sku.equalsIgnoreCase(skuList[i])) {
				// Converts cents to dollars: coin_pack3 at index 12 is 299 cents and returns 2.99.
				// An unknown sku returns 0, and a null sku throws.
				return skuRevenueCents[i] * 1.0f / 100.0f;
			}
		}
		return 0;
	}
	
	public void handleIntent(Intent intent) {
		try {
			// Cleared first so that an intent without a reward code leaves no earlier code behind.
			PlayerProfile.getInstance().locale = null;
			if (intent != null) {
        		String deepLink = intent.getDataString();
        		if (deepLink != null) {
        			// The one-argument decode uses the platform default charset.
        			deepLink = URLDecoder.decode(deepLink);
        			String[] deepLinkSplits = deepLink.split("doodle-slothero://reward\\?");
        			// Only a piece that starts with code= is read, so the code must be the first
        			// query parameter.
        			for (int i = 0; i < deepLinkSplits.length; i++) {
        				if (deepLinkSplits[i].startsWith("code=")) {
        					String[] params = deepLinkSplits[i].split("&");
        					for (int j = 0; j < params.length; j++) {
        						if (params[j].startsWith("code=")) {
        							// An empty value, as in code=, leaves locale null.
        							if (params[j].length() > 5) {
        								PlayerProfile.instance.locale = params[j].substring(5);
        							}
        							break;
        						}
        					}
        					break;
        				}
        			}
        			// Clears the data so a later handleIntent call on the same intent finds no
        			// link.
        			intent.setData(null);
        		}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void trackPurchase(com.android.billingclient.api.Purchase purchase) {

		try {
			// Consumes before logging. An IllegalStateException skips the rest, and other
			// exceptions propagate.
			billingHelper.consumePurchase(purchase);

			AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
			// Revenue comes from the local cents table and is always logged as USD.
			float realNum = getRevenueForSku((String) purchase.getProducts().get(0));
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(AFInAppEventParameterName.REVENUE, realNum);
			eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "sku");
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, purchase.getProducts().get(0));
			eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
			appsFlyerLib.logEvent(getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);

			Log.e("DoodleStore", "realNum = " + realNum + ", sku = " + purchase.getProducts().get(0));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void requestPurchase(String productId, String objectId, String cachedId) {
		// Joins the three ids with #, so an id that contains # would shift the parts read by
		// message 100001.
		Message msg = messageHandler.obtainMessage(100001, productId + "#" + objectId + "#" + cachedId);
		messageHandler.sendMessage(msg);
	}

	public void postRemovePurchase(String sku) {
		// Carries the sku that removePendingPurchase matches against queued purchases.
		Message msg = Message.obtain();
		msg.what = 100003;
		msg.obj = sku;
		
		messageHandler.sendMessage(msg);
	}

	public void handleAdClosed(boolean hasReward) {
		// Only failures reach the purchase handler; a rewarded close does nothing here.
		if (!hasReward) {
			PurchaseHandler.getInstance().onPurchaseFailed();
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null and the result is false, and a connecting
		// network counts as connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isConnectedOrConnecting());
	}

	@Override
	public com.badlogic.gdx.backends.android.AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
		// libGDX 1.11.0's AsynchronousAndroidAudio (the build's pinned version) posts a sound's play to its sound thread but
		// runs stop() on the caller's, while that thread changes the sound's stream list (IndexOutOfBoundsException); so
		// the same audio, with stop() posted to the sound thread too.
		android.os.HandlerThread soundThread = new android.os.HandlerThread("libGDX Sound Management");
		// A dedicated looper thread runs the sound work in order and is quit in dispose.
		soundThread.start();
		Handler soundHandler = new Handler(soundThread.getLooper());
		return new com.badlogic.gdx.backends.android.DefaultAndroidAudio(context, config) {
			@Override
			public com.badlogic.gdx.audio.Sound newSound(com.badlogic.gdx.files.FileHandle file) {
				com.badlogic.gdx.audio.Sound sound = super.newSound(file);
				// With stop posted as well, it waits behind any play already queued, so the two
				// run in the order they were called.
				return new com.badlogic.gdx.backends.android.AsynchronousSound(sound, soundHandler) {
					@Override
					public void stop() {
						soundHandler.post(sound::stop);
					}
				};
			}

			@Override
			public void dispose() {
				// Disposes the parent first and then stops the thread, which drops any work still
				// queued on it.
				super.dispose();
				soundThread.quit();
			}
		};
	}
}
