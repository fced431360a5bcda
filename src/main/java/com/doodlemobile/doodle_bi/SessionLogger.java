/*
 * Tracks app sessions and uploads them as JSON to a server URL, driven by activity and process
 * lifecycle events. The first activity start restores a session saved by an earlier run, ends it
 * if it was last seen at least ten minutes ago, opens a new session if none is current, and
 * resends every queued session. While the app is in the foreground, a 60-second timer stamps the
 * current session's end time and writes it to SharedPreferences; a process pause writes it and
 * sends it again. Uploads run one at a time on a single-thread executor, and sessions the server
 * has not acknowledged stay in a map that is persisted after every attempt.
 */
package com.doodlemobile.doodle_bi;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

import common.util.log.Logger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.doodlemobile.doodle_bi.util.SymbolFactory;
import com.doodlemobile.doodle_bi.session.Session;
import com.doodlemobile.doodle_bi.session.SessionRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SessionLogger {
    private static SessionLogger instance;
    private OkHttpClient httpClient;

    private String serverUrl;

    private String appId;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String packageName;
    private Session currentSession;
    private SharedPreferences prefs = null;
    private String abVersion;
    /**
     * Keyed by session ID, so sending the same session again replaces its entry rather than adding
     * one. It is filled and persisted from the executor thread and read from the main thread.
     */
    private ConcurrentHashMap<String, Session> pendingUploads; // 待上传会话列表
    /**
     * Zero means no start time is held; startSession reuses a nonzero value and endPendingSession
     * resets it to zero.
     */
    private long sessionStartTime = 0;
    /**
     * True until the first onActivityStarted finishes, so restoring and the bulk resend happen
     * once per instance.
     */
    private boolean firstCreate = true;
    /**
     * A single thread keeps uploads, and the map writes they make, in submission order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(); // 用于网络请求
    /**
     * Keeps onActivityStarted from starting a second 60-second chain while one is already
     * scheduled.
     */
    private boolean sessionTimerStarted = false;


    private Application application;

    /**
     * Each run posts the next one, giving a repeating chain on the main looper. The write itself
     * goes to a new thread so the main thread does not do the JSON work.
     */
    private void scheduleSessionUpdate() {
        mainHandler.postDelayed(() -> {
            Logger.log(Logger.level, "SessionLogger", "startSessionUpdateHandler "  );
            new Thread(() -> {
                storeCurrentSession();
            }).start();
            scheduleSessionUpdate();
        }, 60 * 1000L);
    }

    /**
     * Loads the session saved under REQ_PENDING_SESSION_KEY, makes it current and passes its ID to
     * DoodleBI. The key is then cleared so the same snapshot is not restored twice. An empty
     * string leaves currentSession unchanged.
     */
    private void restoreSession(){
        Logger.log(Logger.level, "SessionLogger", "restoreSession ");
        String curSession = prefs.getString("REQ_PENDING_SESSION_KEY", "");
        Gson gson = new Gson();
        Session session = null;

        if (curSession.length() > 0) {
            session = gson.fromJson(curSession, new TypeToken<Session>() {}.getType());
        }

        if (session!=null){
            Logger.log(Logger.level, "SessionLogger", "restoreSession 2 " + session.toString());
            currentSession = session;
            DoodleBI.getInstance().setCurrSessionID(currentSession.getSessionID());
            prefs.edit().putString("REQ_PENDING_SESSION_KEY", "").apply();
        }
    }

    // 批量上传所有待处理会话
    private void uploadAllSessions() {
        // Each queued session gets its own request; any that are not acknowledged stay queued for
        // the next attempt.
        for (com.doodlemobile.doodle_bi.session.Session session : pendingUploads.values()) {
            sendSession(new SessionRequest(packageName, abVersion, session));
        }
    }

    private void stopSessionUpdate() {
        Logger.log(Logger.level, "SessionLogger", "stopSessionUpdateHandler "  );
        mainHandler.removeMessages(0);
        // Clearing the flag lets the next onActivityStarted schedule the timer again.
        sessionTimerStarted = false;
    }

    /**
     * Stamping the end time with the current time on each save makes endTime the last moment the
     * session was seen, which endPendingSession measures against.
     */
    private void storeCurrentSession() {
        Session session = currentSession;
        if (session!=null) {
            Logger.log(Logger.level, "SessionLogger", "updateStoreSession " + session.toString());
            // 持久化当前会话
            session.setEndTime(System.currentTimeMillis());
            Gson gson = new Gson();
            String curSession = gson.toJson(session, new TypeToken<Session>() {}.getType());
            prefs.edit().putString("REQ_PENDING_SESSION_KEY", curSession).apply();
        }
    }

    /**
     * Does nothing while a session is current. The new session starts with status 0 and end time
     * 0, and its ID is handed to DoodleBI as soon as the upload is queued, without waiting for it
     * to finish.
     */
    private void startSession(){
        if (currentSession == null) {
            Logger.log(Logger.level, "SessionLogger", "start session " );
            // A start time kept from before is reused; after endPendingSession it is 0, so the
            // current time is taken.
            sessionStartTime = sessionStartTime!=0? sessionStartTime: System.currentTimeMillis();
            // 创建新会话
            currentSession = new com.doodlemobile.doodle_bi.session.Session(
                    SymbolFactory.generateSessionId(),
                    appId,
                    0,
                    sessionStartTime,
                    0L,
                    abVersion
            );

            // 上传新会话
            final Session newSession = currentSession;
            sendSessionRequest(new SessionRequest(packageName, abVersion, currentSession),
                    ()->{
                        // The callback runs on the executor thread and marks the session it
                        // uploaded, even if currentSession has changed by then.
                        newSession.setStatus(1);
                    });
            DoodleBI.getInstance().setCurrSessionID(currentSession.getSessionID());
        }
    }

    /**
     * Writes the whole pending map as one JSON string under REQ_UPLOAD_SESSION_KEY, replacing the
     * previous value; readUploadSessions reads it back at init.
     */
    private void storeUploadSessions(){
        Gson gson = new Gson();
        String jsonSession = gson.toJson(pendingUploads, new TypeToken<ConcurrentHashMap<String, Session>>() {}.getType());
        prefs.edit().putString("REQ_UPLOAD_SESSION_KEY", jsonSession).apply();
        Logger.log(Logger.level, "SessionLogger", "storeUploadSessions 2 " + jsonSession);
    }

    /**
     * The session stays current and open here; it is only ended by endPendingSession on a later
     * start.
     */
    private void pauseSession() {
        if (currentSession != null) {
            Logger.log(Logger.level, "SessionLogger", "pauseStoreUploadSession "  );
            storeCurrentSession(); // 持久化当前会话
            sendSession(new SessionRequest(packageName, abVersion, currentSession)); // 上传当前会话
        }
    }

    /**
     * A missing or empty stored value, or one that parses to null, gives an empty map, so
     * pendingUploads is non-null after this runs.
     */
    private void readUploadSessions(){
        String jsonSession = prefs.getString("REQ_UPLOAD_SESSION_KEY", "");
        Gson gson = new Gson();
        Logger.log(Logger.level, "SessionLogger", "readUploadSessions " + jsonSession);
        if (jsonSession.length() > 0) {
            pendingUploads = gson.fromJson(jsonSession, new TypeToken<ConcurrentHashMap<String, Session>>() {}.getType());
        }
        if (pendingUploads!=null){
            Logger.log(Logger.level, "SessionLogger", "readUploadSessions read ok"  );
        }else{
            Logger.log(Logger.level, "SessionLogger", "readUploadSessions read new"  );
            pendingUploads = new ConcurrentHashMap<>();
        }
    }

    /**
     * Ends the current session only when its saved end time is at least ten minutes old. Example:
     * the session was last saved at 12:00 and the app starts again at 12:11; 11 minutes is at
     * least 10, so the session is sent with status 2 and dropped. If the app returns at 12:05
     * instead, the session is kept and continued. An end time of 0, meaning never saved, never
     * ends it.
     */
    private void endPendingSession(){
        if (currentSession != null && currentSession.getEndTime() != 0 && ((System.currentTimeMillis() - currentSession.getEndTime()) >= (10 * 60 * 1000))) {
            Logger.log(Logger.level, "SessionLogger", "end pending session " + currentSession.toString());
            currentSession.setStatus(2); // 标记为结束
            sendSession(new SessionRequest(packageName, abVersion, currentSession)); // 上传
            currentSession = null;
            // Reset so the next startSession takes a fresh start time instead of the ended
            // session's.
            sessionStartTime = 0;
        }
    }

    public static SessionLogger getInstance() {
        return instance;
    }

    /**
     * Only the first call has any effect; later calls keep the first settings.
     * UserExistenceChecker.init must already have run, because its instance is dereferenced here.
     * If uploading is not allowed at this point, no lifecycle callbacks are registered and the
     * pending map is not loaded.
     */
    protected static void init(Application application, String appId, String serverUrl, String abVersion){
        if (SessionLogger.instance==null){
            Logger.log(Logger.level, "SessionLogger", "init SessionLogger " );
            SessionLogger.instance = new SessionLogger();
            SessionLogger.instance.application = application;
            SessionLogger.instance.packageName = application.getPackageName();
            SessionLogger.instance.prefs = application.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
            SessionLogger.instance.serverUrl = serverUrl;
            SessionLogger.instance.appId = appId;
            SessionLogger.instance.abVersion = abVersion;
            SessionLogger.instance.httpClient = new OkHttpClient();
            if (UserExistenceChecker.getInstance().canUpload()){
                SessionLogger.instance.registerLifecycleCallbacks(application);
                SessionLogger.instance.readUploadSessions();
            }
        }

    }

    /**
     * Returns without queuing when uploading is not allowed. Otherwise the session is added to the
     * pending map before sending. It is removed only if the server answers 200 with a body equal
     * to the session ID, so any other outcome leaves it queued.
     */
    private void sendSessionRequest(SessionRequest record, Runnable onUploadDone) {
        if (!UserExistenceChecker.getInstance().canUpload()){
            return;
        }
        executor.execute(() -> {
            try {
                // 存储记录到待上传列表
                pendingUploads.put(record.getSession().getSessionID(), record.getSession());
                Gson gson = new Gson();
                String json = gson.toJson(record, new TypeToken<SessionRequest>() {}.getType());
                Logger.log(Logger.level, "SessionLogger", "session record " + json);
                RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(serverUrl);
                requestBuilder.post(body);

                Request request = requestBuilder.build();

                Response execute = httpClient.newCall(request).execute();

                if (execute.code() == 200 && execute.body()!=null) {
                    String uploadedId = execute.body().string();
                    // Strips quotes so a JSON string body such as "abc" compares equal to the ID
                    // abc.
                    uploadedId = uploadedId.replace("\"", "");
                    Logger.log(Logger.level, "SessionLogger", "记录Session 收到返回" + uploadedId);
                    if (uploadedId.equals(record.getSession().getSessionID())){
                        Logger.log(Logger.level, "SessionLogger", "记录Session 成功" + execute.toString());
                        // 上传成功，从列表中移除
                        pendingUploads.remove(record.getSession().getSessionID());
                    }else{
                        // A mismatched ID goes to the same catch as a network failure, leaving the
                        // session queued.
                        throw new Exception();
                    }
                } else {
                    Logger.log(Logger.level, "SessionLogger", "记录Session 失败" + execute.toString());
                    execute.close();
                    throw new Exception();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(Logger.level, "SessionLogger", "记录Session 失败ex ");
            }finally {
                // Runs in finally, so the callback fires after success and failure alike, and the
                // map is persisted after every attempt whatever its result.
                if (onUploadDone!=null){
                    onUploadDone.run();
                }
                storeUploadSessions();
            }
        });
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Order matters: the restored session must be in place before endPendingSession
                // can close it, and closing comes before startSession so an ended session is
                // replaced by a new one.
                Logger.log(Logger.level, "SessionLogger", "onActivityStarted firstCreate:" + firstCreate);
                if (firstCreate) restoreSession();
                endPendingSession();
                startSession(); // Start a new session if none exists
                if (firstCreate)uploadAllSessions();
                if (!sessionTimerStarted) {
                    scheduleSessionUpdate();
                    sessionTimerStarted = true;
                }
                firstCreate = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.log(Logger.level, "SessionLogger", "onActivityStopped "  );
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }


        });

        // ON_PAUSE from the process lifecycle owner marks the whole app leaving the foreground,
        // not a single activity.
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event==Lifecycle.Event.ON_PAUSE) {
                    Logger.log(Logger.level, "SessionLogger", "App pause " );
                    stopSessionUpdate();
                    pauseSession();
                }
            }
        });
    }

    private void sendSession(SessionRequest record) {
        sendSessionRequest(record, null);
    }

    /**
     * Stores the new value for later requests, then either starts a session with it or sets it on
     * the current session. In the second case it resets status to 0 and resends the session; the
     * callback sets status 1 on the session that was sent.
     */
    public void updateAbVersion(String abVersion) {

        this.abVersion = abVersion;

        if (currentSession == null) {
            startSession();
        } else {
            currentSession.setAbVersion(abVersion);// 更新当前的ab_version
            currentSession.setStatus(0);
            // 上传更新
            final Session updatedSession = currentSession;
            sendSessionRequest(new SessionRequest(packageName, abVersion, currentSession),
                    ()->{
                        updatedSession.setStatus(1);
                    });
        }

    }
}
