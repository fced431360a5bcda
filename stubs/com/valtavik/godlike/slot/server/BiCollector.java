// Stand-in for the collectors of the bundled BI SDK (com.doodlemobile.doodle_bi): the paths of slot.bi.url and slot.bi.events.url.
package com.valtavik.godlike.slot.server;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * The record collector (path bi) takes what the SDK's doodle_event names: a session upload (SessionLogger keeps the
 * session pending until the reply is its session_id), the user check (UserExistenceChecker reads USER_EXIST or
 * USER_NOT) and, without a doodle_event, a batch of ad records (AdShowRecorder clears it on 200). The event collector
 * (path events) takes a batch of events (EventLogger wants 200 with a body). Replies are JSON text; the SDK drops the
 * quotes of a JSON string.
 */
class BiCollector {

    static boolean collects(String path) {
        return "bi".equals(path) || "events".equals(path);
    }

    static String answer(String path, PythonDict request) throws GameServerStub.Refusal {
        String event = request.getString("doodle_event");
        if ("events".equals(path)) {
            PythonArray events = request.geta("event_list");
            if (!"record_event".equals(event) || events == null) {
                throw new GameServerStub.Refusal(400, 400, "no event batch");
            }
            return "{\"accepted\":" + events.size + "}";
        }
        if ("session_event".equals(event)) {
            PythonDict session = request.getd("session");
            String id = session == null ? null : session.getString("session_id");
            if (id == null || id.isEmpty()) {
                throw new GameServerStub.Refusal(400, 400, "no session id");
            }
            return "\"" + id.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        if ("check_user_event".equals(event)) {
            // A user is known when the check names its app and its device.
            boolean known = !request.getString("app_id", "").isEmpty() && !request.getString("gad_id", "").isEmpty();
            return known ? "\"USER_EXIST\"" : "\"USER_NOT\"";
        }
        PythonArray records = request.geta("records");
        if (event != null || records == null) {
            throw new GameServerStub.Refusal(400, 400, "unknown record " + event);
        }
        return "{\"records\":" + records.size + "}";
    }
}
