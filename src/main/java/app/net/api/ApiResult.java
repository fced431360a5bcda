/*
 * Holds a parsed API reply: status code, JSON body, message, status text and a success flag, each
 * set once by the constructor.
 */
package app.net.api;

import org.json.JSONObject;

public class ApiResult {
    public final String message;
    public final int code;
    public final JSONObject json;
    public final String status;
    public final boolean success;


    /**
     * The status and success fields take their values from altStatus and altSuccess; message comes
     * from the message argument.
     */
    public ApiResult(int code, JSONObject json, String message, String altMessage, String altStatus, boolean altSuccess) {
        this.code = code;
        this.json = json;

        this.message = message;
        this.status = altStatus;

        this.success = altSuccess;
    }
}
