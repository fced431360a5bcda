/*
 * Decides whether the BI code may upload by asking a server once whether this device's user exists
 * and caching the answer in SharedPreferences. init stores the settings, then loads a device ID
 * asynchronously and runs the check from that callback. The first run only records a first-open
 * time; the request is made once at least 24 hours have passed since then. A stored result of 1 or
 * 2 stops all later checks. canUpload is false only when the server has answered USER_NOT.
 */
package com.doodlemobile.doodle_bi;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

import common.util.log.Logger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.doodle_bi.usercheck.CheckUserEvent;
import com.doodlemobile.doodle_bi.util.DeviceIdProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UserExistenceChecker {

    private static UserExistenceChecker instance;

    public static UserExistenceChecker getInstance() {
        return instance;
    }

    private SharedPreferences prefs;
    private OkHttpClient httpClient;
    private String serverUrl;
    private String appKey;
    private String packageName;
    /**
     * -1 means not yet read from preferences; stored values are 0 for unchecked, 1 for USER_NOT
     * and 2 for USER_EXIST. Volatile because the check thread writes it while other threads read
     * it.
     */
    private volatile int userCheckResult = -1;
    private String deviceId;
    private String deviceIdSource;


    private UserExistenceChecker() {
        Logger.log(Logger.level, "UserExistenceChecker", "UserExistenceChecker init"  );
    }

    /**
     * Reads preferences only on the first call, defaulting to 0. prefs must be set first, which
     * init does before the check can run.
     */
    private int getUserCheckResult() {
        if (userCheckResult == -1) {
            userCheckResult = prefs.getInt("BI_CHECK_USER_KEY", 0);
        }
        return userCheckResult;
    }

    /**
     * Each call replaces the instance. Until the device ID callback runs, deviceId and
     * deviceIdSource stay null.
     */
    public static void init(Application application, String appKey, String serverUrl) {
        instance = new UserExistenceChecker();
        instance.serverUrl = serverUrl;
        instance.appKey = appKey;
        instance.prefs = application.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
        instance.httpClient = new OkHttpClient();
        instance.packageName = application.getPackageName();

        DeviceIdProvider.load(application, (deviceId, deviceIdSource) -> {
            instance.deviceId = deviceId;
            instance.deviceIdSource = deviceIdSource;
            instance.checkUserExistence();
        });
    }

    private void checkUserExistence() {
        if (getUserCheckResult()!=0){
            Logger.log(Logger.level, "UserExistenceChecker", "User Checked" );
            return;
        }

        if (!prefs.contains("BI_USER_FIRST_TIME_KEY")){
            prefs.edit().putLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis()).apply();
            Logger.log(Logger.level, "UserExistenceChecker", "First Open Do Not Check" );
            return;
        }

        final long firstTime = prefs.getLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis());
        // Example: if the first open was recorded at 09:00 one day, the check is skipped until
        // 09:00 the next day.
        if (System.currentTimeMillis()-firstTime<24*60*60*1000){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CheckUserEvent checkUserEvent = new CheckUserEvent(packageName, deviceId, deviceIdSource, appKey);
                    Gson gson = new Gson();
                    String json = gson.toJson(checkUserEvent, new TypeToken<CheckUserEvent>() {
                    }.getType());

                    Logger.log(Logger.level, "UserExistenceChecker", "检查用户存在 请求" + json);
                    RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);

                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(serverUrl);
                    requestBuilder.post(body);

                    Request request = requestBuilder.build();
                    Response execute = httpClient.newCall(request).execute();

                    // A non-200 status, an empty body or any reply other than the two known
                    // strings leaves the result at 0, so the check runs again on the next init.
                    if (execute.code() != 200) {
                        Logger.log(Logger.level, "UserExistenceChecker", "检查用户存在 网络失败" + execute.toString());
                    }else if (execute.body()!=null){
                        String uploadedId = execute.body().string();
                        uploadedId = uploadedId.replace("\"", "");
                        Logger.log(Logger.level, "UserExistenceChecker", "检查用户存在 成功" + uploadedId);
                        if (uploadedId.equals("USER_EXIST")) {
                            prefs.edit().putInt("BI_CHECK_USER_KEY", 2).apply();
                            userCheckResult = 2;
                        }else if (uploadedId.equals("USER_NOT")) {
                            prefs.edit().putInt("BI_CHECK_USER_KEY", 1).apply();
                            userCheckResult = 1;
                        }
                    }else{
                        Logger.log(Logger.level, "UserExistenceChecker", "检查用户存在 失败body为空");
                    }
                    execute.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(Logger.level, "UserExistenceChecker", "检查用户存在 失败ex"  );
                }
            }
        }).start();
    }

    /**
     * Unchecked (0) counts as allowed, so uploads go ahead until the server says USER_NOT.
     */
    public boolean canUpload() {
        return  getUserCheckResult() != 1;
    }


}
