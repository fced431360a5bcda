/*
 * Sends batches of custom events as JSON over HTTP POST. flushEvents stamps each event with a
 * stored value, wraps the list with the package name in a RecordEvent, and passes it to postBatch.
 * postBatch checks UserExistenceChecker on the caller's thread, then serialises with Gson and
 * posts on the class's own single-thread executor, so uploads go out one at a time in order.
 * Failures are only logged and never retried. getInstance returns null until init has run.
 */
package com.doodlemobile.doodle_bi;

import common.util.log.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

import android.content.Context;

import com.doodlemobile.doodle_bi.event.RecordEvent;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EventLogger {

    private OkHttpClient httpClient;
    private String endpointUrl;
    private String packageName;
    private String sdkVersion;

    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * When the upload gate says no, the batch is discarded rather than kept for later.
     */
    private void postBatch(RecordEvent request) {

        if (!UserExistenceChecker.getInstance().canUpload()) {
            return;
        }

        executor.execute(() -> {
            try {
                Gson gson = new Gson();
                // The TypeToken subclass gives Gson the declared RecordEvent type to serialise
                // against.
                String json = gson.toJson(request, new RecordEventTypeToken(this).getType());
                Logger.log(Logger.level, "EventLogger", "event record " + json);
                RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
                Request.Builder builder = new Request.Builder();
                builder.url(this.endpointUrl);
                builder.post(body);
                Request instance = builder.build();
                // try-with-resources closes the response whether the status check passes or
                // throws.
                try (Response response = this.httpClient.newCall(instance).execute()) {
                    // Any status other than 200, or a null body(), counts as failure. Failures are
                    // only logged.
                    if (response.code() != 200 || response.body() == null) {
                        Logger.log(Logger.level, "EventLogger", "记录Event 失败" + response.toString());
                        throw new Exception();
                    }
                }
            } catch (Exception e) {
                Logger.log(Logger.level, "EventLogger", "记录Event 失败ex" + e.toString());
            }
        });
    }

    private static EventLogger instance;
    public static EventLogger getInstance() {
        return instance;
    }

    /**
     * Only the first call takes effect. The googleAppKey argument is stored in the sdkVersion
     * field.
     */
    protected static void init(Context context, String googleAppKey, String endpointUrl) {
        if (instance != null) {
            return;
        }
        instance = new EventLogger();
        instance.endpointUrl = endpointUrl;
        instance.httpClient = new OkHttpClient();
        instance.packageName = context.getPackageName();
        instance.sdkVersion = googleAppKey;
    }


    /**
     * Changes the caller's items in place: each one's AppsFlyer id is set to the sdkVersion field,
     * which init filled from googleAppKey.
     */
    public void flushEvents(List<RecordEvent.EventItem> pendingEvents) {

        for (RecordEvent.EventItem ev : pendingEvents) {
            ev.setAppsflyerId(sdkVersion);
        }

        RecordEvent req = new RecordEvent(packageName, pendingEvents);
        postBatch(req);
    }
}
