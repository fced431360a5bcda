/*
 * Holds one process-wide instance that builds and wires a set of measurement components, decides
 * whether measurement and uploading may run, and fetches and stores a deferred deep link. The
 * constructor creates the early components in a fixed order and then passes an O00OoO0O task to
 * the core component's OOoOO0. startMeasurement creates the remaining components, checks two
 * startup counters against each other and sets roundCount, which isUploadAllowed requires. Each
 * getter throws IllegalStateException when its component is null or reports that it is not ready,
 * so the order of these calls matters. initialize then settles consent, first-open time and stored
 * app ids.
 */
package com.google.android.gms.measurement.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.internal.measurement.zzcl;
import com.google.android.gms.internal.measurement.zzia;
import com.google.android.gms.internal.measurement.zznv;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppMeasurementImpl implements O00o000o {
    /**
     * Set once under the class lock in getInstance; volatile lets other threads that skip the lock
     * see a fully built instance.
     */
    private static volatile AppMeasurementImpl instance;
    private O00O00o0 connectionHelper;
    private O00oo0 configHandler;
    private O00000Oo particleActor;
    private O00O000o autoSpinCount;
    /**
     * Cached result of isUploadAllowed; null means it has not been worked out yet.
     */
    private Boolean cachedUploadAllowed;
    /**
     * Clock reading (clock.Ooooo()) when cachedUploadAllowed was last worked out; 0 forces a
     * recheck.
     */
    private long currentRecord;
    /**
     * Raised by incrementInitCounterSimple; startMeasurement compares it with roundIndex and only
     * logs when they differ.
     */
    private int stopIndex;
    /**
     * Set true as the last step of startMeasurement; until then isUploadAllowed throws.
     */
    private boolean roundCount = false;
    /**
     * Raised atomically by incrementInitCounter; compared with stopIndex at the end of
     * startMeasurement.
     */
    private final AtomicInteger roundIndex = new AtomicInteger(0);
    private final OoOOO00_2 spinRenderer;
    private final Context context;
    private final String appId;
    private final String gmpAppId;
    private final String adMobAppId;
    private final boolean analyticsEnabled;
    /**
     * getInstance can overwrite this on an instance that already exists; volatile makes the new
     * value visible to readers on other threads.
     */
    private volatile Boolean dataCollectionEnabled;
    private final String fallbackAppId;
    /**
     * Starts true and is changed only by setMeasurementEnabled; getConsentStatus returns 8 when it
     * is false.
     */
    private volatile boolean dataCollectionActive;
    /**
     * Null unless the launch bundle held a Boolean under "measurementEnabled"; getConsentStatus
     * skips this step when it is null.
     */
    protected Boolean measurementEnabledConfig;
    protected Boolean measurementDeactivatedConfig;
    private final com.google.android.gms.common.util.ooOOO000_2 clock;
    /**
     * Taken from the params when given, otherwise the clock at construction; initialize persists
     * it when no first-open time is stored yet.
     */
    final long firstOpenTime;
    private final oOOoO0o0_2 spinMode;
    private final O00OO0o bonusCount;
    private final O00O0Oo0 lineCounter;
    private final O0O0OO deepLinkHelper;
    private final O00O00oO mathLoader;
    private final O000o0OO metadataHelper;
    private final O00oO0oo analyticsClient;
    private final O00o0ooo uploadScheduler;
    private final O00ooOOo lifecycleTracker;
    private final O00oO00 networkTracker;
    private final O00OoO0 appMeasurementCore;

    /**
     * Components are built and started one by one, each right after its constructor. A getter for
     * a component whose field is still null throws "Component not created", so reordering these
     * steps can break startup.
     */
    AppMeasurementImpl(O00o00oo appMeasurementParams) {
        com.google.android.gms.common.internal.ooOOO0OO_2.Ooooo(appMeasurementParams);
        Context appContext = appMeasurementParams.Ooooo;
        spinRenderer = new OoOOO00_2(appContext);
        // Publishes the renderer through a static field before any component is created, so the
        // components see it during their own setup.
        O000ooOO.Ooooo = spinRenderer;
        this.context = appContext;
        appId = appMeasurementParams.OOoOO0;
        gmpAppId = appMeasurementParams.OoOOO00;
        adMobAppId = appMeasurementParams.ooOOO000;
        analyticsEnabled = appMeasurementParams.ooOOO0OO;
        dataCollectionEnabled = appMeasurementParams.ooOOO00o;
        fallbackAppId = appMeasurementParams.OOOOOO0;
        dataCollectionActive = true;
        zzcl clientParams = appMeasurementParams.oOOoO0o0;
        // A missing bundle or a non-Boolean value leaves both config fields null, not false.
        if (clientParams != null) {
            Bundle bundle = clientParams.zzg;
            if (bundle != null) {
                Object obj = bundle.get("measurementEnabled");
                if (obj instanceof Boolean) {
                    this.measurementEnabledConfig = (Boolean) obj;
                }
                Object obj2 = clientParams.zzg.get("measurementDeactivated");
                if (obj2 instanceof Boolean) {
                    this.measurementDeactivatedConfig = (Boolean) obj2;
                }
            }
        }
        zzia.zze(this.context);
        // The clock is assigned before firstOpenTime because the fallback on the next lines reads
        // it.
        this.clock = com.google.android.gms.common.util.oOOoO0o0_2.OoOOO00();
        Long l = appMeasurementParams.oooOoo;
        this.firstOpenTime = l != null ? l.longValue() : this.clock.currentTimeMillis();
        this.spinMode = new oOOoO0o0_2(this);
        O00OO0o preferenceStore = new O00OO0o(this);
        preferenceStore.ooOOoO00();
        this.bonusCount = preferenceStore;
        O00O0Oo0 logger = new O00O0Oo0(this);
        logger.ooOOoO00();
        this.lineCounter = logger;
        O0O0OO deepLinkHelper = new O0O0OO(this);
        deepLinkHelper.ooOOoO00();
        this.deepLinkHelper = deepLinkHelper;
        O00o00oO mathLoaderBuilder = new O00o00oO(appMeasurementParams, this);
        O00O00oO mathLoader = new O00O00oO(mathLoaderBuilder);
        this.mathLoader = mathLoader;
        this.metadataHelper = new O000o0OO(this);
        O00oO0oo analyticsClient = new O00oO0oo(this);
        analyticsClient.oooOoo();
        this.analyticsClient = analyticsClient;
        O00o0ooo uploadScheduler = new O00o0ooo(this);
        uploadScheduler.oooOoo();
        this.uploadScheduler = uploadScheduler;
        O00ooOOo lifecycleTracker = new O00ooOOo(this);
        lifecycleTracker.oooOoo();
        this.lifecycleTracker = lifecycleTracker;
        O00oO00 networkTracker = new O00oO00(this);
        networkTracker.ooOOoO00();
        this.networkTracker = networkTracker;
        O00OoO0 appMeasurementCore = new O00OoO0(this);
        appMeasurementCore.ooOOoO00();
        this.appMeasurementCore = appMeasurementCore;
        zzcl launchParams = appMeasurementParams.oOOoO0o0;
        // True when there are no launch params or their zzb is 0; only then is the lifecycle
        // callback registered.
        boolean z = launchParams == null || launchParams.zzb == 0;
        if (this.context.getApplicationContext() instanceof Application) {
            O00o0ooo uploadScheduler2 = getUploadScheduler();
            if (uploadScheduler2.Ooooo_5.context.getApplicationContext() instanceof Application) {
                Application application = (Application) uploadScheduler2.Ooooo_5.context.getApplicationContext();
                // The callback is created once and kept on the scheduler, so the unregister below
                // removes the same object that an earlier call registered.
                if (uploadScheduler2.OoOOO00 == null) {
                    uploadScheduler2.OoOOO00 = new O00o0ooO(uploadScheduler2, null);
                }
                if (z) {
                    // Unregistering first keeps a single registration; the platform would call a
                    // callback that was registered twice once for each registration.
                    application.unregisterActivityLifecycleCallbacks(uploadScheduler2.OoOOO00);
                    application.registerActivityLifecycleCallbacks(uploadScheduler2.OoOOO00);
                    uploadScheduler2.Ooooo_5.OoOOO00().O00000o().Ooooo("Registered activity lifecycle callback");
                }
            }
        } else {
            OoOOO00().O00000oO().Ooooo("Application context is not an Application");
        }
        // The remaining startup is handed to the core component as an O00OoO0O built from this
        // instance and the params.
        appMeasurementCore.OOoOO0(new O00OoO0O(this, appMeasurementParams));
    }

    /**
     * Always throws; it never returns normally.
     */
    static final void failOnClient() {
        throw new IllegalStateException("Unexpected call on client side");
    }

    /**
     * Creates the four components whose getters throw until this runs (particleActor,
     * autoSpinCount, connectionHelper, configHandler), then runs the follow-up steps of
     * deepLinkHelper, bonusCount and autoSpinCount in that order. The leading Ooooo() call throws
     * if the core component is not ready.
     */
    static void startMeasurement(AppMeasurementImpl appMeasurementImpl, O00o00oo appMeasurementParams) {
        appMeasurementImpl.Ooooo().oOOoO0o0();
        appMeasurementImpl.spinMode.ooOOoOO();
        O00000Oo particleActor = new O00000Oo(appMeasurementImpl);
        particleActor.ooOOoO00();
        appMeasurementImpl.particleActor = particleActor;
        O00O000o eventComponent = new O00O000o(appMeasurementImpl, appMeasurementParams.OOOOO0O);
        eventComponent.oooOoo();
        appMeasurementImpl.autoSpinCount = eventComponent;
        O00O00o0 connectionHelper = new O00O00o0(appMeasurementImpl);
        connectionHelper.oooOoo();
        appMeasurementImpl.connectionHelper = connectionHelper;
        O00oo0 configHandler = new O00oo0(appMeasurementImpl);
        configHandler.oooOoo();
        appMeasurementImpl.configHandler = configHandler;
        appMeasurementImpl.deepLinkHelper.ooooOO0O();
        appMeasurementImpl.bonusCount.ooooOO0O();
        appMeasurementImpl.autoSpinCount.OOOOOO0();
        O00O0OO infoLog = appMeasurementImpl.OoOOO00().O00000o0();
        appMeasurementImpl.spinMode.oooOoo();
        infoLog.Ooooo("App measurement initialized, version", Long.valueOf(73000L));
        appMeasurementImpl.OoOOO00().O00000o0().Ooooo("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        // App identifier from the event component, used below to print the debug-mode hint.
        String appIdentifier = eventComponent.O00000Oo();
        // The debug-mode hints are logged only when no appId was given.
        if (TextUtils.isEmpty(appMeasurementImpl.appId)) {
            if (appMeasurementImpl.getDeepLinkHelper().OOoOO0(appIdentifier)) {
                appMeasurementImpl.OoOOO00().O00000o0().Ooooo("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                appMeasurementImpl.OoOOO00().O00000o0().Ooooo("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(appIdentifier)));
            }
        }
        appMeasurementImpl.OoOOO00().ooOOOOo0().Ooooo("Debug-level message logging enabled");
        // A count mismatch is only logged; startup still goes on and sets roundCount.
        if (appMeasurementImpl.stopIndex != appMeasurementImpl.roundIndex.get()) {
            appMeasurementImpl.OoOOO00().ooOOOoOO().Ooooo("Not all components initialized", Integer.valueOf(appMeasurementImpl.stopIndex), Integer.valueOf(appMeasurementImpl.roundIndex.get()));
        }
        appMeasurementImpl.roundCount = true;
    }

    /**
     * Checks only for null and does not ask the component whether it is ready, unlike the other
     * getters.
     */
    public final O000o0OO getCachedMetadataHelper() {
        O000o0OO cachedMetadataHelper = this.metadataHelper;
        if (cachedMetadataHelper != null) {
            return cachedMetadataHelper;
        }
        throw new IllegalStateException("Component not created");
    }

    /**
     * Throws until startMeasurement has created autoSpinCount and its ooooOO0O reports true.
     */
    public final O00O000o getEventComponent() {
        requireStarted(this.autoSpinCount);
        return this.autoSpinCount;
    }

    public final O00000Oo getAppStateTracker() {
        requireInitialized(this.particleActor);
        return this.particleActor;
    }

    /**
     * Returns the connectionHelper field, not the analyticsClient field.
     */
    public final O00O00o0 getAnalyticsClient() {
        requireStarted(this.connectionHelper);
        return this.connectionHelper;
    }

    /**
     * Only a null check; the store is created in the constructor, so this works before
     * startMeasurement.
     */
    public final O00OO0o getPreferenceStore() {
        requireComponent(this.bonusCount);
        return this.bonusCount;
    }

    public final O00o0ooo getUploadScheduler() {
        requireStarted(this.uploadScheduler);
        return this.uploadScheduler;
    }

    public final O00oO00 getNetworkTracker() {
        requireInitialized(this.networkTracker);
        return this.networkTracker;
    }

    /**
     * Returns the analyticsClient field.
     */
    public final O00oO0oo getEventTracker() {
        requireStarted(this.analyticsClient);
        return this.analyticsClient;
    }

    public final O00ooOOo getLifecycleTracker() {
        requireStarted(this.lifecycleTracker);
        return this.lifecycleTracker;
    }

    public final O00oo0 getConfigHandler() {
        requireStarted(this.configHandler);
        return this.configHandler;
    }

    public final O0O0OO getDeepLinkHelper() {
        requireComponent(this.deepLinkHelper);
        return this.deepLinkHelper;
    }

    /**
     * Counted on roundIndex; startMeasurement compares it with stopIndex.
     */
    final void incrementInitCounter() {
        this.roundIndex.incrementAndGet();
    }

    /**
     * True only when getConsentStatus finds nothing that disables measurement (result 0).
     */
    public final boolean isMeasurementEnabled() {
        return getConsentStatus() == 0;
    }

    /**
     * Sets the value that isDataCollectionEnabled returns and that getConsentStatus checks third.
     */
    public final void setMeasurementEnabled(boolean z) {
        Ooooo().oOOoO0o0();
        this.dataCollectionActive = z;
    }

    /**
     * Returns lineCounter, the component that receives the log messages in this class; it throws
     * when the component is not ready. Use getLoggerOrNull where throwing is not wanted.
     */
    @Override
    public final O00O0Oo0 OoOOO00() {
        requireInitialized(this.lineCounter);
        return this.lineCounter;
    }

    /**
     * Sends a request only if spinMode.ooOOOOo0() is true, the stored pair for the app identifier
     * has a false second value and a non-empty first value, a network is connected and a URL can
     * be built. Otherwise it logs and returns.
     */
    public final void fetchDeferredDeepLink() {
        Ooooo().oOOoO0o0();
        requireInitialized(getNetworkTracker());
        String appIdentifier = getEventComponent().O00000Oo();
        Pair adIdInfo = getPreferenceStore().Ooooo(appIdentifier);
        // For example, a pair of ("", false) skips the request because its first value is empty,
        // and ("abc", true) skips it because its second value is true.
        if (!this.spinMode.ooOOOOo0() || ((Boolean) adIdInfo.second).booleanValue() || TextUtils.isEmpty((CharSequence) adIdInfo.first)) {
            OoOOO00().ooOOOOo0().Ooooo("ADID unavailable to retrieve Deferred Deep Link. Skipping");
        } else {
            O00oO00 connectivityTracker = getNetworkTracker();
            connectivityTracker.OOOOOO0();
            ConnectivityManager connectivityManager = (ConnectivityManager) connectivityTracker.Ooooo_5.context.getSystemService("connectivity");
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                try {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (SecurityException e) {
                    // Treated as having no active network.
                }
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                O0O0OO deepLinkHelper = getDeepLinkHelper();
                getEventComponent().Ooooo_5.spinMode.oooOoo();
                // The URL is built from the literal number, the app identifier, the first value of
                // the pair and the stored O00000o value minus one. A null result sends nothing.
                URL deepLinkUrl = deepLinkHelper.Ooooo(73000L, appIdentifier, (String) adIdInfo.first, getPreferenceStore().O00000o.Ooooo() - 1);
                if (deepLinkUrl != null) {
                    O00oO00 eventTracker = getNetworkTracker();
                    O00OoO0o callback = new O00OoO0o(this);
                    // The two tracker calls run before the null checks on the URL and the
                    // callback, and then the request is queued on the core component through its
                    // Ooooo(...) call.
                    eventTracker.oOOoO0o0();
                    eventTracker.OOOOOO0();
                    com.google.android.gms.common.internal.ooOOO0OO_2.Ooooo(deepLinkUrl);
                    com.google.android.gms.common.internal.ooOOO0OO_2.Ooooo(callback);
                    eventTracker.Ooooo_5.Ooooo().Ooooo(new O00oO000(eventTracker, appIdentifier, deepLinkUrl, null, null, callback, null));
                }
            } else {
                OoOOO00().O00000oO().Ooooo("Network is not available for Deferred Deep Link request. Skipping");
            }
        }
    }

    // 0 means measurement is enabled; any other value tells which setting disabled it.
    public final int getConsentStatus() {
        // The checks run in a fixed order and the first one that decides returns. For example, a
        // launch bundle with measurementDeactivated true returns 2 even when the stored setting
        // says enabled, because the stored setting is checked later.
        Ooooo().oOOoO0o0();
        if (this.spinMode.O000000o()) {
            return 1;
        }
        Boolean bool = this.measurementDeactivatedConfig;
        if (bool != null && bool.booleanValue()) {
            return 2;
        }
        Ooooo().oOOoO0o0();
        if (!this.dataCollectionActive) {
            return 8;
        }
        // A stored setting takes priority over the manifest flag, the launch bundle flag and the
        // data collection default below.
        Boolean storedEnabled = getPreferenceStore().O000000o();
        if (storedEnabled != null) {
            if (storedEnabled.booleanValue()) {
                return 0;
            }
            return 3;
        }
        oOOoO0o0_2 downloadProgress = this.spinMode;
        Boolean manifestEnabled = downloadProgress.OoOOO00("firebase_analytics_collection_enabled");
        if (manifestEnabled != null) {
            if (manifestEnabled.booleanValue()) {
                return 0;
            }
            return 4;
        }
        Boolean bool2 = this.measurementEnabledConfig;
        if (bool2 != null) {
            if (bool2.booleanValue()) {
                return 0;
            }
            return 5;
        }
        // The data collection default can be set by getInstance or by setDataCollectionEnabled
        // after construction.
        if (this.dataCollectionEnabled != null) {
            if (this.dataCollectionEnabled.booleanValue()) {
                return 0;
            }
            return 7;
        }
        // With no setting anywhere, measurement counts as enabled.
        return 0;
    }

    /**
     * Returns dataCollectionActive, which setMeasurementEnabled sets, not the
     * dataCollectionEnabled default.
     */
    public final boolean isDataCollectionEnabled() {
        Ooooo().oOOoO0o0();
        return this.dataCollectionActive;
    }

    protected final boolean isUploadAllowed() {
        // The result is cached, so repeated calls skip the permission and service checks. Throws
        // when called before startMeasurement has finished.
        if (this.roundCount) {
            Ooooo().oOOoO0o0();
            Boolean bool = this.cachedUploadAllowed;
            // Re-evaluated when unknown, or when a negative result is more than a second old.
            if (bool == null || this.currentRecord == 0 || (!bool.booleanValue() && Math.abs(this.clock.Ooooo() - this.currentRecord) > 1000)) {
                // For example, a false result worked out at 5000 is reused for a call at 5800 and
                // worked out again at 6200. Nothing in this class clears a true result once it is
                // cached.
                this.currentRecord = this.clock.Ooooo();
                // Both permissions are required, together with any one of three conditions: the
                // OoOOO00_2 check, spinMode.O00000Oo(), or both O0O0OO registration checks on the
                // context.
                Boolean valueOf = Boolean.valueOf(getDeepLinkHelper().Ooooo("android.permission.INTERNET") && getDeepLinkHelper().Ooooo("android.permission.ACCESS_NETWORK_STATE") && (com.google.android.gms.common.OOOOOO0.OoOOO00_2.OOoOO0(this.context).Ooooo() || this.spinMode.O00000Oo() || (O0O0OO.Ooooo(this.context) && O0O0OO.Ooooo(this.context, false))));
                this.cachedUploadAllowed = valueOf;
                if (valueOf.booleanValue()) {
                    O0O0OO deepLinkHelper = getDeepLinkHelper();
                    O00O000o eventComponent = getEventComponent();
                    String currentGmpAppId = eventComponent.O00000o0();
                    O00O000o eventComponent2 = getEventComponent();
                    boolean z = false;
                    // Even when the first stage passes, the result stays true only if the deep
                    // link helper accepts the gmp app id together with the AdMob id, or the AdMob
                    // id is non-empty.
                    if (deepLinkHelper.OOoOO0(currentGmpAppId, eventComponent2.O000000o()) || !TextUtils.isEmpty(eventComponent.O000000o())) {
                        z = true;
                    }
                    this.cachedUploadAllowed = Boolean.valueOf(z);
                }
            }
            return this.cachedUploadAllowed.booleanValue();
        }
        throw new IllegalStateException("AppMeasurement is not initialized");
    }

    /**
     * A null default counts as false here.
     */
    public final boolean isDataCollectionDefaultSet() {
        return this.dataCollectionEnabled != null && this.dataCollectionEnabled.booleanValue();
    }

    public final boolean isAppIdEmpty() {
        return TextUtils.isEmpty(this.appId);
    }

    final void onDeepLinkResponse(String str, int i, Throwable th, byte[] bArr, Map map) {
        // Codes 200, 204 and 304 go on to check for an exception. Every other code is logged and
        // the method returns.
        if (i != 200 && i != 204) {
            if (i != 304) {
                OoOOO00().O00000oO().Ooooo("Network Request for Deferred Deep Link failed. response, exception", Integer.valueOf(i), th);
                return;
            }
            i = 304;
        }
        if (th == null) {
            // The done flag is stored before the body is checked, so an empty or unparsable body
            // still marks the request as handled.
            getPreferenceStore().O00000o0.Ooooo(true);
            if (bArr == null || bArr.length == 0) {
                OoOOO00().ooOOOOo0().Ooooo("Deferred Deep Link response empty.");
                return;
            }
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String str2 = new String(bArr);
            try {
                JSONObject jSONObject = new JSONObject(str2);
                // Missing keys fall back to an empty deeplink, an empty gclid and a timestamp of
                // 0.0.
                String optString = jSONObject.optString("deeplink", "");
                String optString2 = jSONObject.optString("gclid", "");
                double optDouble = jSONObject.optDouble("timestamp", 0.0d);
                if (TextUtils.isEmpty(optString)) {
                    OoOOO00().ooOOOOo0().Ooooo("Deferred Deep Link is empty.");
                    return;
                }
                O0O0OO deepLinkHelper = getDeepLinkHelper();
                if (TextUtils.isEmpty(optString)) {
                    OoOOO00().O00000oO().Ooooo("Deferred Deep Link validation failed. gclid, deep link", optString2, optString);
                    return;
                }
                // The link is accepted only if some activity can handle a VIEW intent for its URI.
                List<ResolveInfo> queryIntentActivities = deepLinkHelper.Ooooo_5.context.getPackageManager().queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse(optString)), 0);
                if (queryIntentActivities == null || queryIntentActivities.isEmpty()) {
                    OoOOO00().O00000oO().Ooooo("Deferred Deep Link validation failed. gclid, deep link", optString2, optString);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gclid", optString2);
                bundle.putString("_cis", "ddp");
                // Writes to the uploadScheduler field directly, without the readiness check of
                // getUploadScheduler, logging "_cmp" with origin "auto" and a bundle holding gclid
                // and _cis.
                this.uploadScheduler.OoOOO00("auto", "_cmp", bundle);
                O0O0OO deepLinkHelper2 = getDeepLinkHelper();
                if (!TextUtils.isEmpty(optString)) {
                    boolean committed;
                    try {
                        SharedPreferences.Editor edit = deepLinkHelper2.Ooooo_5.context.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0).edit();
                        edit.putString("deeplink", optString);
                        // The double is stored as its raw long bits, so a reader must turn it back
                        // with Double.longBitsToDouble.
                        edit.putLong("timestamp", Double.doubleToRawLongBits(optDouble));
                        // commit() writes synchronously and returns whether the write succeeded;
                        // the broadcast below is sent only on success.
                        committed = edit.commit();
                    } catch (RuntimeException e) {
                        deepLinkHelper2.Ooooo_5.OoOOO00().ooOOOoOO().Ooooo("Failed to persist Deferred Deep Link. exception", e);
                        return;
                    }
                    if (committed) {
                        Intent intent = new Intent("android.google.analytics.action.DEEPLINK_ACTION");
                        deepLinkHelper2.Ooooo_5.context.sendBroadcast(intent);
                    }
                }
            } catch (JSONException e2) {
                OoOOO00().ooOOOoOO().Ooooo("Failed to parse the Deferred Deep Link response. exception", e2);
            }
        } else {
            OoOOO00().O00000oO().Ooooo("Network Request for Deferred Deep Link failed. response, exception", Integer.valueOf(i), th);
        }
    }

    /**
     * Sets the value that the seventh step of getConsentStatus reads, on an instance that already
     * exists.
     */
    final void setDataCollectionEnabled(boolean z) {
        this.dataCollectionEnabled = Boolean.valueOf(z);
    }

    /**
     * Must run after startMeasurement, because isUploadAllowed and getEventComponent below throw
     * before that. It picks consent from, in order, the manifest defaults, the stored consent
     * source or the launch bundle, then updates the first-open time and the stored app ids.
     */
    protected final void initialize(zzcl clientParams) {
        Ooooo().oOOoO0o0();
        oooOoo storedConsent = getPreferenceStore().ooOOOoOO();
        O00OO0o preferenceStore = getPreferenceStore();
        preferenceStore.oOOoO0o0();
        // Stored consent source, read with a default of 100 when none is stored.
        int i = preferenceStore.ooOOOOo0().getInt("consent_source", 100);
        oOOoO0o0_2 downloadProgress = this.spinMode;
        Boolean defaultAdStorage = downloadProgress.OoOOO00("google_analytics_default_allow_ad_storage");
        Boolean defaultAnalyticsStorage = downloadProgress.OoOOO00("google_analytics_default_allow_analytics_storage");
        oooOoo consentSettings = null;
        int i2 = -10;
        // The manifest defaults are used only when at least one of them is set and the store's
        // Ooooo(-10) returns true.
        if ((defaultAdStorage != null || defaultAnalyticsStorage != null) && getPreferenceStore().Ooooo(-10)) {
            consentSettings = new oooOoo(defaultAdStorage, defaultAnalyticsStorage);
        } else if (!TextUtils.isEmpty(getEventComponent().O00000o0()) && (i == 0 || i == 30 || i == 10 || i == 30 || i == 30 || i == 40)) {
            getUploadScheduler().Ooooo(oooOoo.OOoOO0, -10, this.firstOpenTime);
        } else if (!TextUtils.isEmpty(getEventComponent().O00000o0()) || clientParams == null || clientParams.zzg == null || !getPreferenceStore().Ooooo(30)) {
            i2 = 100;
        } else {
            consentSettings = oooOoo.Ooooo(clientParams.zzg);
            // Bundle consent equal to oooOoo.OOoOO0 is dropped, so the stored consent is kept.
            if (!consentSettings.equals(oooOoo.OOoOO0)) {
                i2 = 30;
            } else {
                consentSettings = null;
            }
        }
        if (consentSettings != null) {
            getUploadScheduler().Ooooo(consentSettings, i2, this.firstOpenTime);
            storedConsent = consentSettings;
        }
        getUploadScheduler().Ooooo(storedConsent);
        // Only a stored value of 0 is replaced, so a first-open time that is already stored
        // survives later launches.
        if (getPreferenceStore().ooOOO00o.Ooooo() == 0) {
            OoOOO00().O00000o().Ooooo("Persisting first open", Long.valueOf(this.firstOpenTime));
            getPreferenceStore().ooOOO00o.Ooooo(this.firstOpenTime);
        }
        O00o0ooo scheduler = getUploadScheduler();
        scheduler.ooOOOOo0.OOoOO0();
        if (isUploadAllowed()) {
            if (!TextUtils.isEmpty(getEventComponent().O00000o0()) || !TextUtils.isEmpty(getEventComponent().O000000o())) {
                O0O0OO deepLinkHelper = getDeepLinkHelper();
                String currentGmpAppId = getEventComponent().O00000o0();
                O00OO0o storedIds = getPreferenceStore();
                storedIds.oOOoO0o0();
                String storedGmpAppId = storedIds.ooOOOOo0().getString("gmp_app_id", null);
                String currentAdMobAppId = getEventComponent().O000000o();
                O00OO0o storedIds2 = getPreferenceStore();
                storedIds2.oOOoO0o0();
                // When the deep link helper finds the current ids differ from the stored ones, all
                // preferences are cleared. The enabled setting is read before the clear and
                // written back after it, so it survives the reset.
                if (deepLinkHelper.Ooooo(currentGmpAppId, storedGmpAppId, currentAdMobAppId, storedIds2.ooOOOOo0().getString("admob_app_id", null))) {
                    OoOOO00().O00000o0().Ooooo("Rechecking which service to use due to a GMP App Id change");
                    O00OO0o resetStore = getPreferenceStore();
                    resetStore.oOOoO0o0();
                    Boolean enabledSetting = resetStore.O000000o();
                    SharedPreferences.Editor edit = resetStore.ooOOOOo0().edit();
                    edit.clear();
                    edit.apply();
                    if (enabledSetting != null) {
                        resetStore.Ooooo(enabledSetting);
                    }
                    getAnalyticsClient().ooOOOoOO();
                    this.configHandler.O0000O0o();
                    this.configHandler.O00000oo();
                    // After the reset, the first-open time is written again and the oOOoO0o0 value
                    // is cleared.
                    getPreferenceStore().ooOOO00o.Ooooo(this.firstOpenTime);
                    getPreferenceStore().oOOoO0o0.Ooooo(null);
                }
                O00OO0o preferenceStore2 = getPreferenceStore();
                String newGmpAppId = getEventComponent().O00000o0();
                preferenceStore2.oOOoO0o0();
                // The current ids are stored on every run with apply(), which writes in the
                // background.
                SharedPreferences.Editor edit2 = preferenceStore2.ooOOOOo0().edit();
                edit2.putString("gmp_app_id", newGmpAppId);
                edit2.apply();
                O00OO0o preferenceStore3 = getPreferenceStore();
                String newAdMobAppId = getEventComponent().O000000o();
                preferenceStore3.oOOoO0o0();
                SharedPreferences.Editor edit3 = preferenceStore3.ooOOOOo0().edit();
                edit3.putString("admob_app_id", newAdMobAppId);
                edit3.apply();
            }
            // Without ANALYTICS_STORAGE consent, the stored oOOoO0o0 value is cleared before it is
            // handed to the scheduler.
            if (!getPreferenceStore().ooOOOoOO().Ooooo(ooOOO0OO_2.ANALYTICS_STORAGE)) {
                getPreferenceStore().oOOoO0o0.Ooooo((String) null);
            }
            getUploadScheduler().Ooooo(getPreferenceStore().oOOoO0o0.Ooooo());
            zznv.zzc();
            if (this.spinMode.ooOOO00o((String) null, O000oooO.O000OOo_2)) {
                O0O0OO deepLinkHelper = getDeepLinkHelper();
                try {
                    // Loading the class only tests whether it is present. If it is missing and
                    // O00000oO holds a value, that value is logged and cleared.
                    deepLinkHelper.Ooooo_5.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                } catch (ClassNotFoundException unused) {
                    if (!TextUtils.isEmpty(getPreferenceStore().O00000oO.Ooooo())) {
                        OoOOO00().O00000oO().Ooooo("Remote config removed with active feature rollouts");
                        getPreferenceStore().O00000oO.Ooooo((String) null);
                    }
                }
            }
            if (!TextUtils.isEmpty(getEventComponent().O00000o0()) || !TextUtils.isEmpty(getEventComponent().O000000o())) {
                boolean isMeasurementEnabled = isMeasurementEnabled();
                // The store is written only when its O00000Oo() is false and spinMode.O000000o()
                // is false, and then it gets the opposite of isMeasurementEnabled.
                if (!getPreferenceStore().O00000Oo() && !this.spinMode.O000000o()) {
                    getPreferenceStore().Ooooo(!isMeasurementEnabled);
                }
                if (isMeasurementEnabled) {
                    getUploadScheduler().O0000OOo();
                }
                getLifecycleTracker().ooOOO000.Ooooo();
                getConfigHandler().Ooooo(new AtomicReference());
                getConfigHandler().Ooooo(getPreferenceStore().O0000OOo.Ooooo());
            }
        } else {
            // When uploading is not possible, this branch only logs, naming each failed check from
            // the first stage of isUploadAllowed.
            if (isMeasurementEnabled()) {
                if (!getDeepLinkHelper().Ooooo("android.permission.INTERNET")) {
                    OoOOO00().ooOOOoOO().Ooooo("App is missing INTERNET permission");
                }
                if (!getDeepLinkHelper().Ooooo("android.permission.ACCESS_NETWORK_STATE")) {
                    OoOOO00().ooOOOoOO().Ooooo("App is missing ACCESS_NETWORK_STATE permission");
                }
                if (!com.google.android.gms.common.OOOOOO0.OoOOO00_2.OOoOO0(this.context).Ooooo() && !this.spinMode.O00000Oo()) {
                    if (!O0O0OO.Ooooo(this.context)) {
                        OoOOO00().ooOOOoOO().Ooooo("AppMeasurementReceiver not registered/enabled");
                    }
                    if (!O0O0OO.Ooooo(this.context, false)) {
                        OoOOO00().ooOOOoOO().Ooooo("AppMeasurementService not registered/enabled");
                    }
                }
                OoOOO00().ooOOOoOO().Ooooo("Uploading is not possible. App measurement disabled");
            }
        }
        // Set at the end of both branches.
        getPreferenceStore().ooOOOOo0.Ooooo(true);
    }

    /**
     * Fails only when the component has not been created; it does not check whether the component
     * is ready.
     */
    private static final void requireComponent(O00o000 component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /**
     * Fails when the component is null or its ooooOO0O() returns false.
     */
    private static final void requireStarted(O00O0oo componentBase) {
        if (componentBase == null) {
            throw new IllegalStateException("Component not created");
        } else if (!componentBase.ooooOO0O()) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(String.valueOf(componentBase.getClass()))));
        }
    }

    /**
     * Fails when the component is null or its ooOOoOO() returns false.
     */
    private static final void requireInitialized(O00o000O componentInit) {
        if (componentInit == null) {
            throw new IllegalStateException("Component not created");
        } else if (!componentInit.ooOOoOO()) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(String.valueOf(componentInit.getClass()))));
        }
    }

    @Override
    public final O00OoO0 Ooooo() {
        requireInitialized(this.appMeasurementCore);
        return this.appMeasurementCore;
    }

    public static AppMeasurementImpl getInstance(Context context, zzcl initParams, Long l) {
        // Params missing zze or zzf are replaced by a copy that keeps zza to zzd and zzg, with the
        // fifth, sixth and last arguments null.
        if (!(initParams == null || (initParams.zze != null && initParams.zzf != null))) {
            initParams = new zzcl(initParams.zza, initParams.zzb, initParams.zzc, initParams.zzd, null, null, initParams.zzg, null);
        }
        com.google.android.gms.common.internal.ooOOO0OO_2.Ooooo(context);
        com.google.android.gms.common.internal.ooOOO0OO_2.Ooooo(context.getApplicationContext());
        // Double-checked locking: only the first caller builds the instance. Later calls ignore
        // the context and the Long.
        if (instance == null) {
            synchronized (AppMeasurementImpl.class) {
                if (instance == null) {
                    O00o00oo appMeasurementParams = new O00o00oo(context, initParams, l);
                    instance = new AppMeasurementImpl(appMeasurementParams);
                }
            }
        } else if (initParams != null) {
            Bundle bundle = initParams.zzg;
            if (bundle != null && bundle.containsKey("dataCollectionDefaultEnabled")) {
                com.google.android.gms.common.internal.ooOOO0OO_2.Ooooo(instance);
                instance.dataCollectionEnabled = Boolean.valueOf(initParams.zzg.getBoolean("dataCollectionDefaultEnabled"));
            }
        }
        com.google.android.gms.common.internal.ooOOO0OO_2.Ooooo(instance);
        return instance;
    }

    public final oOOoO0o0_2 getSpinMode() {
        return this.spinMode;
    }

    public final O00O00oO getMathLoader() {
        return this.mathLoader;
    }

    /**
     * Returns null instead of throwing when the logger is missing or not ready.
     */
    public final O00O0Oo0 getLoggerOrNull() {
        O00O0Oo0 logger = this.lineCounter;
        if (logger == null || !logger.ooOOoOO()) {
            return null;
        }
        return logger;
    }

    /**
     * Returns the core component without the readiness check that Ooooo() makes.
     */
    final O00OoO0 getAppMeasurementCoreInternal() {
        return this.appMeasurementCore;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getGmpAppId() {
        return this.gmpAppId;
    }

    public final String getAdMobAppId() {
        return this.adMobAppId;
    }

    /**
     * Returns the fallbackAppId taken from the params.
     */
    public final String unsupportedOnClient() {
        return this.fallbackAppId;
    }

    @Override
    public final Context OOoOO0() {
        return this.context;
    }

    /**
     * Counted on stopIndex; startMeasurement compares it with roundIndex.
     */
    final void incrementInitCounterSimple() {
        this.stopIndex++;
    }

    @Override
    public final com.google.android.gms.common.util.ooOOO000_2 ooOOO000() {
        return this.clock;
    }

    @Override
    public final OoOOO00_2 ooOOO00o() {
        return this.spinRenderer;
    }

    public final boolean isAnalyticsEnabled() {
        return this.analyticsEnabled;
    }
}
