/*
 * Builds and holds one shared graph of support components for the app, reached through a static
 * instance. Only the key-value store, the task dispatcher and the network client exist after
 * construction; setup() builds everything else on top of those two shared objects, so any getter
 * for a setup-made component returns null until setup() has run. Conversation, sync, upload and
 * polling components all receive the same store, dispatcher and conversation manager. The chat and
 * help-center caches are made lazily on first request.
 */
package app.core;

import app.net.api.UrlFactory;
import app.net.api.UrlProvider;
import app.net.api.HttpTransport;
import app.net.api.JsonSerializer;
import app.ui.callback.SettingsFile;
import app.ui.callback.ApiErrorFactory;
import app.ui.callback.ConfigSyncer;
import app.ui.callback.ViewController;
import app.net.state.ApiRequestFactory;
import app.cache.StringMatcher;
import app.cache.AlwaysFalseMatcher;
import app.cache.CacheCleaner;
import app.cache.PrefixMatcher;
import app.cache.ResourceCache;
import app.threading.ExecutorWrapper;
import app.threading.MainThreadRunner;
import app.threading.TaskDispatcher;
import app.constants.stopTable;
import app.conversation.ConversationManager;
import app.client.settings.ClientConfig;
import app.metadata.MetadataCache;
import app.network.NetworkClient;
import app.network.SyncJob;
import app.bounds.Environment;
import app.bounds.EventPoller;
import app.bounds.RetryBackoff;
import app.bounds.RetryExecutor;
import app.prefs.CacheMetadata;
import app.prefs.SessionStorage;
import app.prefs.SharedPrefsStore;
import app.sync.InboxSyncTask;
import app.sync.UploadQueue;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class SupportSdkContext {

    /**
     * Set once by initialize(); null until then, and getInstance() does not create it.
     */
    private static SupportSdkContext instance;
    /**
     * Single-thread scheduler made in setup() and handed to the RetryExecutor that drives event
     * polling.
     */
    private ScheduledThreadPoolExecutor pollExecutor;

    private ResourceCache chatResourceCache;
    private ResourceCache helpCenterResourceCache;
    private CacheCleaner helpCenterFileCache;

    /**
     * Process-wide flag, false by default; isInstallAllowed() reads it, so it must be set true
     * before that check can pass.
     */
    public static AtomicBoolean debugBuild = new AtomicBoolean(false);

    // core components
    private CacheMetadata keyValueStore;
    private ApiRequestFactory apiRouter;
    private HttpTransport serializer;
    private TaskDispatcher executorHub;
    private ViewController configStore;
    private ClientConfig deviceStore;
    private InboxSyncTask inboxSync;
    private SessionStorage sessionStore;
    private AnalyticsTracker analyticsTracker;
    private ConversationManager conversationManager;
    private UploadQueue uploadQueue;
    private SettingsFile syncEngine;
    private EventPoller eventDispatcher;
    private MetadataCache metadataCache;
    /**
     * Created with the object, so getDelegate() never returns null, even before setup().
     */
    private final SupportScreenDelegate delegate = new SupportScreenDelegate();
    private final NetworkClient networkClient;

    /**
     * These four flags live only in memory, start false and change only through their setters.
     */
    private boolean attachmentsEnabled;
    private boolean pushEnabled;
    private boolean faqEnabled;
    private boolean debugLogging;

    public final Context appContext;

    public static SupportSdkContext getInstance() {
        return instance;
    }

    /**
     * Returns the debug flag; when it is false it also logs a failure message and returns false.
     */
    public static boolean isInstallAllowed() {
        if (!SupportSdkContext.debugBuild.get()) {
            Log.d("HSContext",
                    "Helpshift install() call failed. The app is not in DEBUG build.");
            return false;
        }
        return true;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances;
     * later calls ignore their context and keep the first instance.
     */
    public static synchronized void initialize(final Context context) {
        if (instance == null) {
            instance = new SupportSdkContext(context);
        }
    }

    public SupportSdkContext(final Context context) {
        appContext = context;
        keyValueStore =
                new CacheMetadata(
                        new SharedPrefsStore(context,
                                "__hs_lite_sdk_store",
                                Context.MODE_PRIVATE));
        // The dispatcher gets a two-thread pool, a one-thread executor for serial work, and a
        // main-thread runner, passed in that order.
        final ExecutorWrapper fixedThreadPool = new ExecutorWrapper(Executors.newFixedThreadPool(2));
        final ExecutorWrapper singleThreadExecutor =
                new ExecutorWrapper(Executors.newSingleThreadExecutor());
        final MainThreadRunner handler =
                new MainThreadRunner();
        executorHub =
                new TaskDispatcher(
                        fixedThreadPool,
                        singleThreadExecutor,
                        handler);
        // Made in the constructor rather than setup(), so getNetworkClient() works before setup()
        // and the field can be final.
        networkClient = new NetworkClient(context, keyValueStore);
    }

    /**
     * Each call builds a fresh set of components and a new poll scheduler, replacing the fields.
     * The order is fixed by constructor dependencies: deviceStore before configStore, apiRouter
     * and serializer before syncEngine, syncEngine before conversationManager.
     */
    public void setup(final Context context) {
        pollExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Naming the thread makes the poller easy to find in thread dumps.
                return new Thread(r, "hs_notif_poller");
            }
        });
        deviceStore = new DeviceInfoCollector(context, keyValueStore);
        configStore =
                new ConfigSyncer(context,
                        deviceStore,
                        keyValueStore,
                        executorHub);
        sessionStore = new SessionStorage(keyValueStore);
        serializer = new JsonSerializer();
        inboxSync = new InboxSyncTask(keyValueStore, deviceStore);
        apiRouter = new ApiRequestFactory(executorHub);
        syncEngine =
                new SettingsFile(deviceStore,
                        keyValueStore,
                        executorHub,
                        apiRouter,
                        serializer,
                        sessionStore);
        conversationManager =
                new ConversationManager(keyValueStore,
                        syncEngine,
                        sessionStore,
                        executorHub,
                        configStore);

        metadataCache =
                new MetadataCache(keyValueStore,
                        inboxSync,
                        deviceStore,
                        conversationManager);
        // Environment needs conversationManager and configStore, so it can only be built after
        // both exist.
        final Environment environment = new Environment(deviceStore, keyValueStore, sessionStore, conversationManager, configStore, serializer, apiRouter);
        final RetryBackoff backoff = new RetryBackoff(5_000, 60_000);
        // Retry work runs on pollExecutor, with the backoff's two bounds passed through unchanged.
        final RetryExecutor executor = new RetryExecutor(environment, conversationManager, backoff, pollExecutor);
        eventDispatcher =
                new EventPoller(executor, conversationManager);

        // Both objects took conversationManager in their constructors, so they can only be
        // attached to it afterwards; this closes the two-way link between them.
        conversationManager.attach(eventDispatcher);
        conversationManager.attach(environment);
        uploadQueue =
                new UploadQueue(deviceStore,
                        conversationManager,
                        keyValueStore,
                        inboxSync,
                        executorHub,
                        serializer);

        analyticsTracker = new AnalyticsTracker(metadataCache);

        // The instance is not stored, so anything it does has to happen inside its constructor.
        new ApiErrorFactory(keyValueStore, environment, conversationManager, apiRouter, executorHub);

    }

    /**
     * Builds a new SyncJob on every call and calls run() directly on the caller's thread. It reads
     * deviceStore and serializer, so setup() must have run first.
     */
    public void startBackgroundSync() {
        final SyncJob syncJob = new SyncJob(appContext,
                serializer,
                keyValueStore,
                deviceStore,
                executorHub);
        syncJob.run();
    }


    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isFaqEnabled() {
        return faqEnabled;
    }


    public boolean isAttachmentsEnabled() {
        return attachmentsEnabled;
    }

    public boolean isDebugLogging() {
        return debugLogging;
    }


    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public InboxSyncTask getInboxSync() {
        return inboxSync;
    }


    public TaskDispatcher getExecutorHub() {
        return executorHub;
    }

    public ClientConfig getDeviceStore() {
        return deviceStore;
    }

    public SessionStorage getSessionStore() {
        return sessionStore;
    }

    public UploadQueue getUploadQueue() {
        return uploadQueue;
    }

    public MetadataCache getMetadataCache() {
        return metadataCache;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public ViewController getConfigStore() {
        return configStore;
    }

    public SupportScreenDelegate getDelegate() {
        return delegate;
    }

    public EventPoller getEventDispatcher() {
        return eventDispatcher;
    }

    public ApiRequestFactory getApiRouter() {
        return apiRouter;
    }

    public CacheMetadata getKeyValueStore() {
        return keyValueStore;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }


    public void setFaqEnabled(boolean faqEnabled) {
        this.faqEnabled = faqEnabled;
    }

    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    /**
     * Built on first call and reused afterwards. It uses a separate preferences file, a prefix
     * matcher and a "webchat" directory under the app cache dir.
     */
    public ResourceCache getChatResourceCache() {
        if (chatResourceCache == null) {
            String cacheURLsDir = "chat_cacheURLs";
            String cacheDirName = "webchat";
            chatResourceCache =
                    createResourceCache(
                            new SharedPrefsStore(appContext, "__hs_chat_resource_cache", Context.MODE_PRIVATE),
                            new PrefixMatcher(),
                            stopTable.gameDataTable,
                            cacheURLsDir,
                            cacheDirName
                    );
        }
        return chatResourceCache;
    }

    public void setAttachmentsEnabled(boolean attachmentsEnabled) {
        this.attachmentsEnabled = attachmentsEnabled;
    }

    /**
     * Every resource cache sits under the app's cache directory and gets its own UrlProvider. The
     * arguments are forwarded in the order given: store, matcher, cache root, info key, URL-list
     * name, directory name.
     */
    private ResourceCache createResourceCache(final SharedPrefsStore preferences, StringMatcher prefixMatcher, final String cacheInfoKey, String cacheURLsDir, String cacheDirName) {
        UrlProvider urlProvider = new UrlProvider(new UrlFactory());
        return new ResourceCache(preferences,
                urlProvider,
                prefixMatcher,
                appContext.getCacheDir().getAbsolutePath(),
                cacheInfoKey,
                cacheURLsDir,
                cacheDirName);
    }

    /**
     * Lazily made cleaner for the "helpcenter" directory under the cache dir, the same directory
     * getHelpCenterResourceCache() uses. Unlike the resource caches, it uses the shared
     * keyValueStore.
     */
    public CacheCleaner getHelpCenterFileCache() {
        if (helpCenterFileCache == null) {
            String cacheDirName = "helpcenter";
            helpCenterFileCache = new CacheCleaner(keyValueStore,
                    appContext.getCacheDir().getAbsolutePath(),
                    cacheDirName);
        }
        return helpCenterFileCache;
    }

    public ResourceCache getHelpCenterResourceCache() {
        if (helpCenterResourceCache == null) {
            String cacheInfoKey = "helpcenter_cacheURLs";
            String cacheDirName = "helpcenter";
            // The positional arguments are the stopTable constant for the info key,
            // "helpcenter_cacheURLs" for the URL-list slot and "helpcenter" for the directory. The
            // matcher is an AlwaysFalseMatcher rather than a prefix matcher.
            helpCenterResourceCache = createResourceCache(
                    new SharedPrefsStore(appContext,
                            "__hs_helpcenter_resource_cache",
                            Context.MODE_PRIVATE),
                    new AlwaysFalseMatcher(),
                    stopTable.slotGame,
                    cacheInfoKey,
                    cacheDirName);
        }
        return helpCenterResourceCache;
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }
}
