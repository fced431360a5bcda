/*
 * Sends JSON POST requests to the game server through one shared Retrofit client and delivers
 * results to a SlotCallback on the libGDX application thread. Each request is wrapped in a
 * ServerError that carries its category, path, body and callback, so a failed call can be resent
 * unchanged. enqueueRequest routes responses to invokeSuccess or invokeError, and invokeError
 * resends via retryRequest until the category's limit is reached.
 */
package com.valtavik.godlike.slot.network;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.qs.utils.json.PythonDict;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;

public class SlotApi {

    /**
     * Read only when the client is first built, so changing it afterwards does not affect
     * requests.
     */
    public static int timeoutSeconds = 10;
    /**
     * Enqueue-to-response time of the latest onResponse; onFailure leaves it unchanged.
     */
    public static long lastElapsedMillis;
    static retrofit2.Retrofit httpClient;

    public static retrofit2.Retrofit getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS).readTimeout(timeoutSeconds, TimeUnit.SECONDS).writeTimeout(timeoutSeconds, TimeUnit.SECONDS).callTimeout(timeoutSeconds, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = okHttpClientBuilder.build();
            retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
            builder.baseUrl(GameServerApi.getBaseUrl());
            builder.client(okHttpClient);
            httpClient = builder.build();
        }
        return httpClient;
    }


    /**
     * Defaults sent when no body is given: credentials, client version, session and pending token,
     * cached psd and the scene state as the abtest value.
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


    public static void postJsonBody(String category, String path, String body, SlotCallback callback) {
        // An explicit body replaces these parameters entirely; nothing is merged.
        if (body == null) {
            PythonDict obj = buildCommonParams();
            body = obj.toJsonStr();
        }

        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Call<ResponseBody> gbc = getHttpClient().create(HttpService.class).postRequest(path, rb);
        enqueueRequest(gbc, new ServerError(category, path, body, callback));
    }

    /**
     * The count is raised before resending so invokeError compares attempts already made; a fresh
     * Call is built because a Retrofit Call can be enqueued only once.
     */
    public static void retryRequest(ServerError sr) {
        ++sr.retryCount;
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), sr.body);
        Call<ResponseBody> gbc = getHttpClient().create(HttpService.class).postRequest(sr.path, rb);
        enqueueRequest(gbc, sr);
    }

    private static void enqueueRequest(Call<ResponseBody> call, ServerError sr) {
        long startTime = System.currentTimeMillis();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    lastElapsedMillis = System.currentTimeMillis() - startTime;
                    int code = response.code();
                    // Only 200 counts as success; other 2xx codes take the error path with their
                    // body as message.
                    if (code == 200) {
                        String bodyStr = response.body().string();
                        Json json = new Json(JsonWriter.OutputType.json);
                        PythonDict result = json.fromJson(PythonDict.class, bodyStr);
                        invokeSuccess(sr.category, result, sr.callback);
                    } else {
                        // For non-2xx responses Retrofit holds the payload in errorBody, not body.
                        ResponseBody errBody = response.isSuccessful() ? response.body() : response.errorBody();
                        String msg = errBody != null ? errBody.string() : "";
                        invokeError(sr, code, msg);
                    }
                } catch (Exception e) {
                    // A null body or malformed JSON is reported as code -1.
                    e.printStackTrace();
                    invokeError(sr, -1, "Parse Error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as timeouts report -2; -1 and -2 are retried like server
                // errors.
                invokeError(sr, -2, "Exception Error");
            }
        });
    }


    /**
     * postRunnable moves the callback onto the application thread; exceptions from the handler are
     * printed, not propagated.
     */
    public static void invokeSuccess(String category, PythonDict result, SlotCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            com.badlogic.gdx.Gdx.app.postRunnable(() -> {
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


    public static void invokeError(ServerError sr, int errorCode, String msg) {
        // Without a callback the error is dropped and no retry happens.
        if (sr == null || sr.callback == null){
            return;
        }
        try {
            com.badlogic.gdx.Gdx.app.postRunnable(() -> {
                try {
                    // Retry until the category's retry limit is reached; 501 is never retried
                    if (errorCode != 501 && RequestCategory.getRequestCategory(sr.category) > sr.retryCount) {
                        // With a starting count of 0 and a limit of 2, errors at counts 0 and 1
                        // resend, and the third failure is reported.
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
