/*
 * A Gson TypeToken subclass that captures SessionRequest as its type; its constructor ignores the
 * SessionLogger argument.
 */
package com.doodlemobile.doodle_bi;

import com.doodlemobile.doodle_bi.session.SessionRequest;
import com.google.gson.reflect.TypeToken;

class SessionRequestTypeToken extends TypeToken<SessionRequest> {
    SessionRequestTypeToken(SessionLogger sessionLogger) {}
}
