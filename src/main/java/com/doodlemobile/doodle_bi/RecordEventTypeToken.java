/*
 * Gson type token that describes the RecordEvent type for serializing and parsing it.
 */
package com.doodlemobile.doodle_bi;

import com.doodlemobile.doodle_bi.event.RecordEvent;
import com.google.gson.reflect.TypeToken;

class RecordEventTypeToken extends TypeToken<RecordEvent> {
    RecordEventTypeToken(EventLogger eventLogger) {}
}
