package com.doodlemobile.doodle_bi;

import common.util.log.Logger;

import OOOOO0O.O0000O0o;
import OOOOO0O.O0000Oo0;
import OOOOO0O.O0000Ooo;
import OOOOO0O.O0000o0;
import OOOOO0O.O0000o00;

import android.content.Context;

import com.doodlemobile.doodle_bi.event.RecordEvent;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Serializes event batches to JSON and sends them to endpointUrl on its own single-thread
 * executor.
 */
public class EventLogger {

    private O0000Oo0 httpClient;
    private String endpointUrl;
    private String packageName;
    private String sdkVersion;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private void postBatch(RecordEvent request) {

        // Checked on the caller's thread before queueing. When the check refuses, the batch is
        // dropped and never retried. UserExistenceChecker must be initialized first.
        if (!UserExistenceChecker.getInstance().canUpload()) {
            return;
        }

        executor.execute(() -> {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(request, new RecordEventTypeToken(this).getType());
                Logger.log(Logger.level, "EventLogger", "event record " + json);
                O0000o00 body = O0000o00.Ooooo(O0000O0o.Ooooo("application/json; charset=utf-8"), json);
                O0000Ooo.Ooooo_2 builder = new O0000Ooo.Ooooo_2();
                builder.OOoOO0(this.endpointUrl);
                builder.Ooooo(body);
                O0000Ooo instance = builder.Ooooo();
                O0000o0 response = this.httpClient.Ooooo(instance).O00000oO();
                // Any status other than 200, or a null O00000oO, counts as failure. Failures are
                // only logged.
                if (response.O0000OOo() != 200 || response.O00000oO() == null) {
                    Logger.log(Logger.level, "EventLogger", "记录Event 失败" + response.toString());
                    throw new Exception();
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
     * Only the first call takes effect.
     */
    protected static void init(Context context, String googleAppKey, String endpointUrl) {
        if (instance != null) {
            return;
        }
        instance = new EventLogger();
        instance.endpointUrl = endpointUrl;
        instance.httpClient = new O0000Oo0();
        instance.packageName = context.getPackageName();
        // sdkVersion holds googleAppKey, and flushEvents writes it into every event through
        // setAppsflyerId.
        instance.sdkVersion = googleAppKey;
    }


    /**
     * Modifies the given items in place before sending.
     */
    public void flushEvents(List<RecordEvent.EventItem> pendingEvents) {

        for (RecordEvent.EventItem ev : pendingEvents) {
            ev.setAppsflyerId(sdkVersion);
        }

        RecordEvent req = new RecordEvent(packageName, pendingEvents);
        postBatch(req);
    }
}
