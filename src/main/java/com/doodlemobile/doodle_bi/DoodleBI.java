/*
 * Keeps one process-wide instance that the first onCreate call builds: it resolves the A/B
 * version, starts the database and the recorder, logger and checker singletons, then stores
 * Firebase Analytics and the application context. Purchase and version calls are passed on to
 * AdShowRecorder and SessionLogger. Custom events are sent as batches: requestEventLogging opens a
 * pending list, logEvent and logOnlyOnceEvent add to it, and commitEvent hands it to EventLogger
 * and closes it. All batch steps run as tasks on one single-thread executor, so they take effect
 * in the order they were called. Ad revenue is also reported straight to Firebase Analytics and
 * AppsFlyer.
 */
package com.doodlemobile.doodle_bi;

import common.util.log.Logger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.doodlemobile.doodle_bi.billing.PurchaseValidator;
import com.doodlemobile.doodle_bi.event.RecordEvent;
import com.doodlemobile.doodle_bi.db.BiDatabase;
import com.doodlemobile.doodle_bi.db.entity.MiscEntity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DoodleBI {
    private static final String TAG = "DoodleBI";

    protected final static int BI_AD_VERSION = 7;

    /**
     * Both default URLs are read once, at class load, from JVM system properties, and fall back to
     * the fixed URL when the property is unset.
     */
    private static final String BI_DEFAULT_AD_RECORD_URL = System.getProperty("slot.bi.url", "https://records.example/bi");
    private static final String BI_DEFAULT_EVENT_RECORD_URL = System.getProperty("slot.bi.events.url", "https://events.example");
    private String currSessionID;

    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static DoodleBI instance;
    private String appVersion;
    private String afID;

    public static DoodleBI getInstance() {
        return instance;
    }


    public static void onCreate(Application app, String googleAppKey) {
        onCreate(app, googleAppKey,
                BI_DEFAULT_AD_RECORD_URL, BI_DEFAULT_EVENT_RECORD_URL, "");
    }

    public static void onCreate(Application app, String googleAppKey, String abVersion) {
        onCreate(app, googleAppKey, BI_DEFAULT_AD_RECORD_URL, BI_DEFAULT_EVENT_RECORD_URL, abVersion);
    }

    /**
     * Only the first call takes effect; later calls return at once even with other keys or URLs.
     * The instance is assigned before the subsystems start, and firebaseAnalytics and context are
     * set last, so the revenue methods need onCreate to have finished.
     */
    public static void onCreate(Application app, String googleAppKey, String aroRecordUrl, String eventRecordUrl, String abVersion) {

        if (instance != null) {
            return;
        }
        instance = new DoodleBI();

        // The resolved value, not the one passed in, is what AdShowRecorder and SessionLogger
        // receive.
        abVersion = checkVersion(app, abVersion);

        BiDatabase.init(app);

        UserExistenceChecker.init(app, googleAppKey, aroRecordUrl);

        AdShowRecorder.init(app, googleAppKey, aroRecordUrl, abVersion);

        SessionLogger.init(app, googleAppKey, aroRecordUrl, abVersion);

        EventLogger.init(app, googleAppKey, eventRecordUrl);


        instance.firebaseAnalytics = FirebaseAnalytics.getInstance(app.getApplicationContext());
        instance.context = app.getApplicationContext();

    }

    /**
     * Keeps the A/B version in the "bi_sp" preferences under "ab_test_v". Example: "" stores and
     * returns "NOAB"; "B" with nothing stored stores and returns "B"; "B" again returns "B"; "C"
     * after "B" stores and returns "NOAB". After that, any non-empty value other than "NOAB" gives
     * "NOAB".
     */
    private static String checkVersion(Context context, String abVersion) {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
        if (abVersion.equals("")) {
            prefs.edit().putString("ab_test_v", "NOAB").apply();
            return "NOAB";
        }

        String currAbVersion = prefs.getString("ab_test_v", "");

        if (currAbVersion.equals("")) {
            prefs.edit().putString("ab_test_v", abVersion).apply();
            return abVersion;
        }

        if (!currAbVersion.equals(abVersion)) {
            prefs.edit().putString("ab_test_v", "NOAB").apply();
            return "NOAB";
        }

        return currAbVersion;
    }

    /**
     * Logs the call and returns the AdShowRecorder singleton typed as a plain Object.
     */
    private static Object configBiListener() {
        Logger.log(Logger.level, TAG, "configBiListener");


        return AdShowRecorder.getInstance();

    }

    /**
     * Does nothing when AdShowRecorder has no instance. A purchase is recorded only if
     * PurchaseValidator.validate returns true, and a rejected purchase is dropped with no log.
     */
    public static void recordInAppPurchase(float revenue, int currency, String productId,
                                           String signature, String purchaseData) {

        if (null == AdShowRecorder.getInstance()) {
            return;
        }

        if (PurchaseValidator.validate(productId, signature, purchaseData)) {
            // After validation
            AdShowRecorder.getInstance().recordAdShow(revenue, currency);
        }
    }

    /**
     * Same as recordInAppPurchase but records the revenue without any validation.
     */
    public static void recordInAppPurchaseNoCheck(float revenue, int currency) {

        if (null == AdShowRecorder.getInstance()) {
            return;
        }

        AdShowRecorder.getInstance().recordAdShow(revenue, currency);

    }

    /**
     * Needs onCreate to have run first. The three values go to AdShowRecorder's first, second and
     * third A/B slots in that order.
     */
    public static void setABVersion(String abVerson1, String abVerson2, String abVerson3) {

        AdShowRecorder.getInstance().setAbVersion1(abVerson1);
        AdShowRecorder.getInstance().setAbVersion2(abVerson2);
        AdShowRecorder.getInstance().setAbVersion3(abVerson3);
    }

    /**
     * The same string becomes AdShowRecorder's extra info and also SessionLogger's A/B version.
     */
    public static void setAppVersion(String gameVersion) {

        AdShowRecorder.getInstance().setExtraInfo(gameVersion);

        SessionLogger.getInstance().updateAbVersion(gameVersion);
    }

    public void setAdPlacement(int placement) {
        AdShowRecorder.getInstance().onAdEvent(placement);
    }

    /**
     * Null means no batch is open. It is read and replaced only inside executor tasks, so the
     * single worker thread controls access and the order of changes.
     */
    private List<RecordEvent.EventItem> pendingEvents;
    /**
     * Having a single thread keeps request, log and commit tasks in the order they were submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    private FirebaseAnalytics firebaseAnalytics = null;
    private Context context = null;

    /**
     * Sends an "ad_impression" event with the float value widened to a double and the currency set
     * to "USD".
     */
    public void LogAroFirebaseAdRevenueEvent(float value) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        bundle.putDouble("value", value);
        firebaseAnalytics.logEvent("ad_impression", bundle);
    }

    /**
     * Logs the revenue to AppsFlyer as a "fbvo" purchase in USD, using the singleton's context.
     * Any exception is caught and only logged.
     */
    public void LogFbvoAppsflyerAdRevenueEvent(float value) {
        try {
            Map<String, Object> contentMap = new HashMap<>();
            contentMap.put(AFInAppEventParameterName.REVENUE, value);
            contentMap.put(AFInAppEventParameterName.CONTENT_TYPE, "sku");
            contentMap.put(AFInAppEventParameterName.CONTENT_ID, "fbvo");
            contentMap.put(AFInAppEventParameterName.CURRENCY, "USD");
            AppsFlyerLib.getInstance().logEvent(instance.context, AFInAppEventType.PURCHASE, contentMap);
        } catch (Exception e) {
            Logger.log(Logger.level, "DoodleBI", "log fbvo error " + e.getMessage());
        }
    }

    public void LogTaichiTroasFirebaseAdRevenueEvent(float value) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("currency", "USD");
        firebaseAnalytics.logEvent("Total_Ads_Revenue_001_v3", bundle);
    }

    public String getCurrSessionID() {
        return currSessionID;
    }

    public void setCurrSessionID(String currSessionID) {
        this.currSessionID = currSessionID;
    }

    /**
     * Starts a new empty batch and replaces any batch that was not committed, so events queued in
     * it are discarded.
     */
    public void requestEventLogging() {

        executor.execute(() -> {
            pendingEvents = Collections.synchronizedList(new ArrayList<>());
        });
    }

    /**
     * Events logged while no batch is open are dropped. Events added here carry flag 0.
     */
    public void logEvent(String group, String item, Map<String, String> params) {

        executor.execute(() -> {
            if (null == pendingEvents) {
                return;
            }

            pendingEvents.add(new RecordEvent.EventItem(group, item, params, 0));
        });

    }

    /**
     * Adds the event, with flag 1, only if its key has never been stored in the misc table. The
     * key row is written when the event is queued, so later calls skip it across runs.
     */
    public void logOnlyOnceEvent(String group, String item, Map<String, String> params) {

        executor.execute(() -> {
            if (null == pendingEvents) {
                return;
            }

            // Example: group "level" and item "1" give the key "level_1".
            String key = group + "_" + item;

            if (BiDatabase.getInstance().miscDao().countByKey(key) == 0) {
                MiscEntity miscEntity = new MiscEntity(key);
                BiDatabase.getInstance().miscDao().insert(miscEntity);

                pendingEvents.add(new RecordEvent.EventItem(group, item, params, 1));
                Logger.log(Logger.level, TAG, "Event Not Exist " + key);

            } else {
                Logger.log(Logger.level, TAG, "Event Exist " + key);
            }

        });
    }

    /**
     * Hands a non-empty batch to EventLogger and then closes it in every case, so an empty batch
     * sends nothing. Until the next requestEventLogging, logged events are dropped.
     */
    public void commitEvent() {

        executor.execute(() -> {

            if (null == pendingEvents) {
                return;
            }

            if (!pendingEvents.isEmpty()) {
                EventLogger.getInstance().flushEvents(pendingEvents);
            }

            pendingEvents = null;
        });

    }

}
