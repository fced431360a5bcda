/*
 * Implements the game's tracking and platform hooks on Android through the launcher activity given
 * at construction. Simple events go to Firebase or AppsFlyer, gated by a three-day window. Events,
 * purchases and engagement requests go to the DDNA SDK. Engagement replies carry an A/B response
 * that the variant helpers turn into 0 or 1, and PlayerPrefs stores it. Other overrides open web
 * pages, the store listing or the in-app review flow, set screen orientation, or show toasts. The
 * constructor registers this object as the EventTracker instance, so it must run before code that
 * reads that instance.
 */
package com.valtavik.godlike.slot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.brasatec.android.sdk.DDNA;
import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.Event;
import com.brasatec.android.sdk.EventActionHandler;
import com.brasatec.android.sdk.Product;
import com.brasatec.android.sdk.Transaction;
import com.brasatec.android.sdk.listeners.EngageListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.badlogic.gdx.Gdx;
import lib.support.SupportLauncher;
import app.core.SupportSdkContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformBridge extends EventTracker {

    private static final DecimalFormat decimalFormat = new DecimalFormat("#0");
    private static final DecimalFormat sdBackendSupportParameters = new DecimalFormat("#0.#");

    /**
     * Set once in the constructor and used by every UI, intent and analytics call below; most
     * methods dereference it without a null check.
     */
    private AndroidLauncher activity;
    /**
     * Created in the constructor; isTest treats a non-null manager as one of its two conditions
     * for offering a review.
     */
    private final ReviewManager reviewManager;

    /**
     * Returns a sticky 0 or 1 group. The first call draws it with equal odds and saves it under
     * GameConfig.abTestGroup with apply(), which writes asynchronously. Every later call reads the
     * saved value back, so a device keeps its group across launches.
     */
    public static int assignVariant(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("slot_hero.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int variant;
        if (preferences.contains(GameConfig.abTestGroup)) {
            variant = preferences.getInt(GameConfig.abTestGroup, 0);
        } else {
            variant = Math.random() < 0.5 ? 0 : 1;
            editor.putInt(GameConfig.abTestGroup, variant);
            editor.apply();
        }
        return variant;
    }


    /**
     * Uses only the text before the first " - ": "C - x" gives 1, "B - x" gives 0, and any other
     * prefix also gives 0. A string without the separator is compared whole.
     */
    public int variantFromDashPrefix(String response) {
        int variant = 0;
        response = response.split(" - ")[0];
        if ("B".equals(response)) {
            variant = 0;
        } else if ("C".equals(response)) {
            variant = 1;
        }
        return variant;
    }

    @Override
    public String getSessionId() {
        return AndroidLauncher.getAndroidId();
    }

    @Override
    public boolean isDebug() {
        return AndroidLauncher.isNetworkConnected(activity);
    }

    /**
     * Uses the piece after the first underscore: "t_B_x" gives 1, "t_A" gives 0, and any other
     * piece gives 0. A string with no underscore has no index 1, so split(...)[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public int variantFromUnderscore(String response) {
        int variant = 0;
        response = response.split("_")[1];
        if ("A".equals(response)) {
            variant = 0;
        } else if ("B".equals(response)) {
            variant = 1;
        }
        return variant;
    }


    /**
     * The LauncherCallbackImpl and SdkInitializer objects are not kept; only their constructors'
     * side effects are needed, and SdkInitializer's is Group.setup on the launcher.
     */
    public PlatformBridge(AndroidLauncher launcher) {
        super();
        activity = launcher;
        new LauncherCallbackImpl(launcher);
        new SdkInitializer(launcher);
        reviewManager = ReviewManagerFactory.create(launcher);
        // Registering last means the instance is published only after the activity and review
        // manager are set.
        EventTracker.setInstance(this);
    }

    /**
     * Returns false without asking when isTest is false, and false if requesting the flow throws.
     * Otherwise it returns whatever the completion listener has stored in the flag by the time of
     * the return. On success, the listener also launches the review flow on the activity.
     */
    @Override
    public boolean isInitialized() {
        final AtomicBoolean launched = new AtomicBoolean(false);
        if (this.isTest()) {
            try {
                this.reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        launched.set(true);
                        ReviewInfo reviewInfo = task.getResult();
                        reviewManager.launchReviewFlow(activity, reviewInfo);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        return launched.get();
    }


    @Override
    public boolean isTest() {
        System.out.println("11111111111111111111111111111111111111111111111111:  manager: " + (this.reviewManager == null) + "  sdk_int  " + Build.VERSION.SDK_INT);
        if (reviewManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void setUserId(String address) {
        // Logs a Firebase event named by the argument, with no parameters, subject to the
        // three-day window in trackEventFlag.
        this.trackEventFlag(true, address, null);
    }

    @Override
    public void setChannel(String channel) {
        try {
            // Starts the brasaTec SDK with the given value. A failure is printed and otherwise
            // ignored.
            DDNA.instance().startSdk(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed terms page with a VIEW intent; if no app can handle it, the exception is
     * printed and nothing else happens.
     */
    @Override
    public void pause() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("http://www2.studio.example/slots-terms.htm");
            intent.setData(uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void trackEventFlag(boolean onlyFirstDays, final String eventName, final Map<String, Object> params) {
        long nowTime = System.currentTimeMillis();
        // Sent only during the three days after the stored start time, unless the limit is off
        if (PlayerPrefs.instance.getFirstGameTime() < nowTime && nowTime < PlayerPrefs.instance.getFirstGameTime() + 259200000L || !onlyFirstDays) {
            if (this.activity.firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                // pay_amount must be an Integer, because the cast throws ClassCastException for
                // any other type; it is forwarded as the bundle's "value".
                if (params != null && params.containsKey("pay_amount")) {
                    bundle.putInt("value", (Integer) params.get("pay_amount"));
                }
                this.activity.firebaseAnalytics.logEvent(eventName, bundle);
            }
        }
    }

    @Override
    public void showToast(final String message) {
        Activity launcher = this.activity;
        // A null activity makes this a silent no-op; otherwise the toast is built on the UI
        // thread, as Android widgets require.
        if (launcher != null) {
            launcher.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Tries the app's own page URI first. If starting it throws, for example when no installed app
     * handles that scheme, the same page is opened as a web URL. A second failure is only printed.
     */
    @Override
    public void flush() {
        String pageUrl = "https://www.facebook.com/ExampleGamePage/";
        try {
            String pageId = "YOUR_FACEBOOK_PAGE_ID";
            Uri uri = Uri.parse("fb://page/" + pageId);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Uri uri = Uri.parse(pageUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void resume() {
        // The orientation change and the support screen run only on API 21 or later; below that
        // the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.runOnUiThread(() -> {
                // When getAutoRotation(1) returns 0, the result is portrait. Otherwise, a
                // SlotScreen with theme data follows that theme's landscape flag, and every other
                // case falls through to landscape.
                if (activity.getAutoRotation(1) == 0) {
                    SupportSdkContext.getInstance().getDelegate().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    if (EventBus.getInstance() instanceof SlotScreen) {
                        ThemeData themeData = SlotGameState.instance.themeData;
                        if (themeData != null) {
                            if (themeData.landscape) {
                                SupportSdkContext.getInstance().getDelegate().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            } else {
                                SupportSdkContext.getInstance().getDelegate().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                            // The return stops the landscape fallback below from overriding the
                            // orientation chosen for the theme.
                            return;
                        }
                    }

                    SupportSdkContext.getInstance().getDelegate().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            });

            // The support screen receives its player fields nested under a single "customMetadata"
            // key, and the fields are read from the current profile at call time.
            Map<String, Object> configMap = new HashMap<>();
            Map<String, Object> customMetadataMap = new HashMap<>();
            configMap.put("userID", DDNA.instance().getUserId());
            configMap.put("isPaid", GlobalState.guideShown);
            configMap.put("paidRange", PlayerProfile.getInstance().getSpendRange());
            configMap.put("playerLevel", PlayerProfile.getInstance().getLevel());
            configMap.put("coinNum", PlayerProfile.getInstance().getCoins());
            configMap.put("version", GameConfig.getVersion());
            customMetadataMap.put("customMetadata", configMap);
            SupportLauncher.show(activity, customMetadataMap);
        }
    }

    @Override
    public void setVolume(float volume) {

    }

    /**
     * Sends a VIEW intent for this package's store listing from the UI thread. Failures inside the
     * runnable are caught there, and the outer catch covers only posting the runnable.
     */
    @Override
    public void stop() {
        try {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed policy page in the same way pause opens the terms page.
     */
    @Override
    public void clearCache() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("http://www2.studio.example/slots-policy.htm");
            intent.setData(uri);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isReady() {
        // Always false, whatever the SDK state.
        return false;
    }

    /**
     * Copies each Param key and value into a DDNA event and records it. With a callback, a
     * GameParametersHandler is attached, and any game parameters returned are delivered on the
     * libGDX render thread through postRunnable, so the callback can touch game objects. Any
     * exception is printed and the event is dropped.
     */
    @Override
    public void logSpinEvent(final String eventName, final EventReporter.JsonCallback callback, final EventReporter.Param... params) {
        try {
            Event<?> event = new Event(eventName);
            if (params != null) {
                int count = params.length;

                for (int index = 0; index < count; ++index) {
                    EventReporter.Param param = params[index];
                    event.putParam(param.getKey(), param.getValue());
                }
            }

            if (callback == null) {
                DDNA.instance().recordEvent(event);
            } else {
                DDNA.instance().recordEvent(event).add(new EventActionHandler.GameParametersHandler(
                        parameters -> Gdx.app.postRunnable(() -> callback.onJsonReceived(parameters)))).run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logEvent(String eventName) {
        this.trackEvent(true, eventName, null);
    }

    @Override
    public void logPayment(String transactionName, String transactionType, String transactionId, String purchaseToken, boolean isInitiator, String paymentCountry, String receipt, String receiptSignature, PythonDict payPriceBean) {
        try {
            Product received = new Product();
            Product spent = new Product();

            // The rewards array is read by position: entry 0's long "count" becomes the premium
            // "coin" currency received, and entry 1, when present, is an integer "vipPoints" item.
            // A bean with an empty rewards array fails at getd(0).
            PythonArray rewards = payPriceBean.geta("rewards");
            if (rewards.size > 1) {
                received.addItem("vipPoints", "item", rewards.getd(1).getInteger("count"));
            }

            received.addVirtualCurrency("coin", "PREMIUM", rewards.getd(0).getLong("count"));
            // The USD amount spent is looked up by product id in the purchase data, not taken from
            // the bean.
            spent.setRealCurrency("USD", StreamUtils2.getPurchaseData(payPriceBean.getString("productid")).price);
            // One Transaction carries the ids, receipt, signature and current player level, coins
            // and VIP level. It is marked as a GOOGLE server transaction, and any failure while
            // building or recording it is swallowed.
            DDNA.instance().recordEvent(new Transaction(transactionName, transactionType, received, spent).setId(transactionId).setProductId(payPriceBean.getString("productid")).putParam("isInitiator", isInitiator).putParam("paymentCountry", paymentCountry).setServer("GOOGLE").putParam("transactionReceipt", receipt).putParam("transactionReceiptSignature", receiptSignature).putParam("playerLevel", PlayerProfile.getInstance().getLevel()).putParam("playerCoin", PlayerProfile.getInstance().getCoins()).putParam("playerVipLevel", PlayerProfile.getInstance().getVipLevel()));
        } catch (Exception e) {
        }

    }

    /**
     * Requests an engagement for the decision point. A successful reply's abTestResponse and
     * engagement name are reported together with the slot id, and the underscore variant of the
     * response is stored as that slot's theme test.
     */
    @Override
    public void logIntEvent(final String decisionPoint, final int slotsID, int installVersion, int nowVersion, int payUser, int playerLevel, final int themeStartTimes) {
        try {
            DDNA.instance().requestEngagement((new Engagement(decisionPoint)).putParam("installVersion", installVersion).putParam("nowVersion", nowVersion).putParam("payUser", payUser).putParam("playerLevel", playerLevel).putParam("themeStartTimes", themeStartTimes), new EngageListener<Engagement>() {
                @Override
                public void onCompleted(Engagement engagement) {
                    if (engagement.isSuccessful()) {
                        JSONObject engaJson = engagement.getJson();
                        if (engaJson != null) {
                            try {
                                String response = engaJson.getJSONObject("parameters").getString("abTestResponse");
                                String engagementName = engaJson.getJSONObject("eventParams").getString("responseEngagementName");
                                EventReporter.reportAbTestWithSlot(PlayerProfile.instance.installVersionCode, 35, response, engagementName, slotsID);
                                PlayerPrefs.instance.setThemeAbTest(slotsID, variantFromUnderscore(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override
                public void onError(Throwable error) {
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public void logSpin(final int slotsID, final String decisionPoint, int installVersion, int nowVersion, int payUser, int playerLevel, final int themeStartTimes) {
        try {
            // Like logIntEvent, but slotsID is also sent as a parameter, and the stored theme test
            // gets a slot index chosen by the decision point.
            DDNA.instance().requestEngagement((new Engagement(decisionPoint)).putParam("installVersion", installVersion).putParam("nowVersion", nowVersion).putParam("payUser", payUser).putParam("playerLevel", playerLevel).putParam("themeStartTimes", themeStartTimes).putParam("slotsID", slotsID), new EngageListener<Engagement>() {
                @Override
                public void onCompleted(Engagement engagement) {
                    String response;
                    if (engagement.isSuccessful()) {
                        JSONObject engaJson = engagement.getJson();
                        if (engaJson != null) {
                            try {
                                response = engaJson.getJSONObject("parameters").getString("abTestResponse");
                                String engagementName = engaJson.getJSONObject("eventParams").getString("responseEngagementName");
                                EventReporter.reportAbTestWithSlot(PlayerProfile.instance.installVersionCode, 35, response, engagementName, slotsID);
                                String name = decisionPoint;
                                byte testType = -1;
                                // The hash only narrows the choice, and the equals check decides:
                                // "resources" maps to 0, "reelSpeed" to 1, "abTest" to 2, and any
                                // other name leaves -1.
                                switch (name.hashCode()) {
                                    case -1983070683:
                                        if (name.equals("resources")) {
                                            testType = 0;
                                        }
                                        break;
                                    case -1640565171:
                                        if (name.equals("reelSpeed")) {
                                            testType = 1;
                                        }
                                        break;
                                    case -1424831405:
                                        if (name.equals("abTest")) {
                                            testType = 2;
                                        }
                                }

                                // Each known decision point stores its variant in a different
                                // theme-test index: 2, 3 or 4. For -1, nothing is stored, although
                                // the reply was still reported above.
                                switch (testType) {
                                    case 0:
                                        PlayerPrefs.instance.setThemeAbTest(slotsID, 2, variantFromUnderscore(response));
                                        break;
                                    case 1:
                                        PlayerPrefs.instance.setThemeAbTest(slotsID, 3, variantFromUnderscore(response));
                                        break;
                                    case 2:
                                        PlayerPrefs.instance.setThemeAbTest(slotsID, 4, variantFromUnderscore(response));
                                    default:
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Reads the variant name rather than a parameter from the reply, reports it with the
     * engagement name, and stores the parsed variant under testName.
     */
    @Override
    public void logTextEvent(String decisionPoint, int installVersion, int nowVersion, int payUser, int playerLevel, final String testName) {
        try {
            DDNA.instance().requestEngagement((new Engagement(decisionPoint)).putParam("installVersion", installVersion).putParam("nowVersion", nowVersion).putParam("payUser", payUser).putParam("playerLevel", playerLevel), new EngageListener<Engagement>() {
                @Override
                public void onCompleted(Engagement engagement) {
                    if (engagement.isSuccessful()) {
                        JSONObject engaJson = engagement.getJson();
                        if (engaJson != null) {
                            try {
                                JSONObject eventParams = engaJson.getJSONObject("eventParams");
                                String engagementName = eventParams.getString("responseEngagementName");
                                String variantName = eventParams.getString("responseVariantName");
                                EventReporter.reportAbTest(PlayerProfile.instance.installVersionCode, 35, variantName, engagementName);
                                PlayerPrefs.instance.setAbTest(testName, parseVariant(variantName));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override
                public void onError(Throwable error) {
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Picks the parser from the first character: "_B" goes to the underscore parser and gives 1,
     * while "C - x" goes to the dash parser and also gives 1.
     */
    public int parseVariant(String response) {
        return response.startsWith("_") ? this.variantFromUnderscore(response) : this.variantFromDashPrefix(response);
    }

    @Override
    public void trackEvent(boolean onlyFirstDays, final String eventName, final Map<String, Object> params) {
        long nowTime = System.currentTimeMillis();
        // Sent only during the three days after the stored start time, unless the limit is off
        if (PlayerPrefs.instance.getFirstGameTime() < nowTime && nowTime < PlayerPrefs.instance.getFirstGameTime() + 259200000L || !onlyFirstDays) {
            // A null map is replaced with an empty one, so AppsFlyer always receives a map.
            Map<String, Object> values = params;
            if (params == null) {
                values = new HashMap<>();
            }

            AppsFlyerLib.getInstance().logEvent(this.activity.getApplicationContext(), eventName, values, new AppsFlyerRequestListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    @Override
    public void setPortrait(boolean portrait) {
        this.activity.runOnUiThread(() -> {
            // true requests sensor portrait, and false requests sensor landscape, on the
            // UI thread.
            if (portrait) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });
    }

    @Override
    public String getCountryCode() {
        return activity.getCountryCode();
    }

    @Override
    public String getDeviceId() {
        return activity.getAdvertisingId();
    }
}
