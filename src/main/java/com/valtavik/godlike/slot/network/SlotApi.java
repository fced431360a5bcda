package com.valtavik.godlike.slot.network;

import OOOOO0O.O0000O0o;
import OOOOO0O.O0000Oo0;
import OOOOO0O.O0000o00;
import OOOOO0O.O0000o0O;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.qs.utils.json.PythonDict;

import java.util.concurrent.TimeUnit;

import ooOOO0OO.OOoOO0_2;
import ooOOO0OO.ooOOO000_2;

/**
 * Sends JSON POST requests to the game server and hands each result to a SlotCallback, retrying
 * failed calls up to a per-category limit.
 */
public class SlotApi {

    /**
     * Read only when the shared client is first built, so changing it later does not affect the
     * cached client.
     */
    public static int timeoutSeconds = 10;
    /**
     * Set only when a response arrives; transport failures leave the previous value.
     */
    public static long lastElapsedMillis;
    static ooOOO0OO.O00000o httpClient;

    /**
     * Built once and cached, so the base URL and all four timeouts are fixed from the first call
     * on.
     */
    public static ooOOO0OO.O00000o getHttpClient() {
        if (httpClient == null) {
            O0000Oo0.OOoOO0_2 okHttpClientBuilder = new O0000Oo0.OOoOO0_2();
            okHttpClientBuilder.OOoOO0(timeoutSeconds, TimeUnit.SECONDS).ooOOO000(timeoutSeconds, TimeUnit.SECONDS).OoOOO00(timeoutSeconds, TimeUnit.SECONDS).Ooooo(timeoutSeconds, TimeUnit.SECONDS);
            O0000Oo0 okHttpClient = okHttpClientBuilder.Ooooo();
            ooOOO0OO.O00000o.OOoOO0_2 builder = new ooOOO0OO.O00000o.OOoOO0_2();
            builder.Ooooo(GameServerApi.getBaseUrl());
            builder.Ooooo(okHttpClient);
            httpClient = builder.Ooooo();
        }
        return httpClient;
    }


    /**
     * A new dict on every call, so session, token, psd and abtest always carry their current
     * values.
     */
    public static PythonDict buildCommonParams() {
        PythonDict pythonDict = new PythonDict();
        pythonDict.put("api_key", "YOUR_API_KEY");
        pythonDict.put("api_pass", "YOUR_API_PASS");
        pythonDict.put("major", 1);
        pythonDict.put("minor", 0);
        pythonDict.put("revision", 34);
        pythonDict.put("data_version", 1);
        pythonDict.put("game_version", "1.3.4");
        pythonDict.put("session", GameServerApi.playerToken);
        pythonDict.put("token", GameServerApi.pendingTag);

        pythonDict.put("psd", PlayerPrefs.cachedPsd);
        int sceneState = com.valtavik.godlike.slot.analytics.GameConfig.getSceneState();
        pythonDict.put("abtest", sceneState);

        return pythonDict;
    }


    public static void postJson(String category, String path, SlotCallback callback) {
        postJsonBody(category, path, null, callback);
    }


    /**
     * A null body means only the common params are sent. The body string is kept in ServerError so
     * retries resend the same content.
     */
    public static void postJsonBody(String category, String path, String body, SlotCallback callback) {
        if (body == null) {
            PythonDict obj = buildCommonParams();
            body = obj.toJsonStr();
        }

        O0000o00 rb = O0000o00.Ooooo(O0000O0o.OOoOO0("application/json; charset=utf-8"), body);
        OOoOO0_2<O0000o0O> gbc = getHttpClient().Ooooo(HttpService.class).postRequest(path, rb);
        enqueueRequest(gbc, new ServerError(category, path, body, callback));
    }

    /**
     * The count goes up before the resend, so the next invokeError compares the new count against
     * the category limit.
     */
    public static void retryRequest(ServerError sr) {
        ++sr.retryCount;
        O0000o00 rb = O0000o00.Ooooo(O0000O0o.OOoOO0("application/json; charset=utf-8"), sr.body);
        OOoOO0_2<O0000o0O> gbc = getHttpClient().Ooooo(HttpService.class).postRequest(sr.path, rb);
        enqueueRequest(gbc, sr);
    }

    private static void enqueueRequest(OOoOO0_2<O0000o0O> call, ServerError sr) {
        // Taken when the call is enqueued, so lastElapsedMillis includes any time spent waiting in
        // the queue.
        long startTime = System.currentTimeMillis();
        call.Ooooo(new ooOOO000_2<O0000o0O>() {
            @Override
            public void Ooooo(OOoOO0_2<O0000o0O> call, ooOOO0OO.O00000o0<O0000o0O> response) {
                try {
                    lastElapsedMillis = System.currentTimeMillis() - startTime;
                    int code = response.OOoOO0();
                    // Only 200 counts as success. Any other status, including other 2xx codes,
                    // goes to the error path with the real HTTP code.
                    if (code == 200) {
                        String bodyStr = response.Ooooo().O0000Oo0();
                        Json json = new Json(JsonWriter.OutputType.json);
                        PythonDict result = json.fromJson(PythonDict.class, bodyStr);
                        invokeSuccess(sr.category, result, sr.callback);
                    } else {
                        O0000o0O errBody = response.OoOOO00();
                        String msg = errBody.O0000Oo0();
                        invokeError(sr, code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    invokeError(sr, -1, "Parse Error");
                }
            }

            @Override
            public void Ooooo(OOoOO0_2<O0000o0O> call, Throwable t) {
                invokeError(sr, -2, "Exception Error");
            }
        });
    }


    /**
     * With a null callback the result is dropped. Callback exceptions are printed and do not
     * propagate.
     */
    public static void invokeSuccess(String category, PythonDict result, SlotCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            OOoOO0.OOoOO0.Ooooo.oooOoo.Ooooo.Ooooo(() -> {
                try {
                    callback.onSuccess(category, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no callback there is nowhere to report, so the request is also never retried.
     */
    public static void invokeError(ServerError sr, int errorCode, String msg) {
        if (sr == null || sr.callback == null){
            return;
        }
        try {
            OOoOO0.OOoOO0.Ooooo.oooOoo.Ooooo.Ooooo(() -> {
                try {
                    // Retry until the category's retry limit is reached; 501 is never retried
                    if (errorCode != 501 && RequestCategory.getRequestCategory(sr.category) > sr.retryCount) {
                        retryRequest(sr);
                    } else {
                        System.out.println("SlotGame: " + sr.category + "  " + errorCode + "  " + msg);
                        sr.callback.onError(sr.category, errorCode, msg, sr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
