package com.doodlemobile.doodle_bi;

import OOOOO0O.O0000O0o;
import OOOOO0O.O0000Oo0;
import OOOOO0O.O0000Ooo;
import OOOOO0O.O0000o0;
import OOOOO0O.O0000o00;

import OOoOO0.ooOOO000.Ooooo.OOoOO0_2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.doodle_bi.usercheck.CheckUserEvent;
import com.doodlemobile.doodle_bi.util.DeviceIdProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Decides whether session uploads are allowed. The stored result is 0 (unknown), 1 (server
 * answered USER_NOT, uploads blocked) or 2 (USER_EXIST).
 */
public class UserExistenceChecker {

    private static UserExistenceChecker instance;

    public static UserExistenceChecker getInstance() {
        return instance;
    }

    private SharedPreferences prefs;
    private O0000Oo0 httpClient;
    private String serverUrl;
    private String appKey;
    private String packageName;
    /**
     * -1 means the result has not yet been read from preferences. It is volatile because the check
     * thread writes it while other threads read it.
     */
    private volatile int userCheckResult = -1;
    private String deviceId;
    private String deviceIdSource;


    private UserExistenceChecker() {
        OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "UserExistenceChecker init"  );
    }

    /**
     * Reads the stored result lazily. When nothing is stored it defaults to 0.
     */
    private int getUserCheckResult() {
        if (userCheckResult == -1) {
            userCheckResult = prefs.getInt("BI_CHECK_USER_KEY", 0);
        }
        return userCheckResult;
    }

    /**
     * Each call replaces the instance. The check runs only after DeviceIdProvider has delivered an
     * id.
     */
    public static void init(Application application, String appKey, String serverUrl) {
        instance = new UserExistenceChecker();
        instance.serverUrl = serverUrl;
        instance.appKey = appKey;
        instance.prefs = application.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
        instance.httpClient = new O0000Oo0();
        instance.packageName = application.getPackageName();

        DeviceIdProvider.load(application, (deviceId, deviceIdSource) -> {
            instance.deviceId = deviceId;
            instance.deviceIdSource = deviceIdSource;
            instance.checkUserExistence();
        });
    }

    private void checkUserExistence() {
        // Once a 1 or 2 is stored, the server is never asked again.
        if (getUserCheckResult()!=0){
            OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "User Checked" );
            return;
        }

        // The first launch only records its time, so no request is made then.
        if (!prefs.contains("BI_USER_FIRST_TIME_KEY")){
            prefs.edit().putLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis()).apply();
            OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "First Open Do Not Check" );
            return;
        }

        final long firstTime = prefs.getLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis());
        // Requests start only 24 h after the first launch (24 * 60 * 60 * 1000 = 86400000 ms).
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

                    OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "检查用户存在 请求" + json);
                    O0000o00 body = O0000o00.Ooooo(O0000O0o.Ooooo("application/json; charset=utf-8"), json);

                    O0000Ooo.Ooooo_2 requestBuilder = new O0000Ooo.Ooooo_2();
                    requestBuilder.OOoOO0(serverUrl);
                    requestBuilder.Ooooo(body);

                    O0000Ooo request = requestBuilder.Ooooo();
                    O0000o0 execute = httpClient.Ooooo(request).O00000oO();

                    if (execute.O0000OOo() != 200) {
                        OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "检查用户存在 网络失败" + execute.toString());
                    }else if (execute.O00000oO()!=null){
                        String uploadedId = execute.O00000oO().O0000Oo0();
                        uploadedId = uploadedId.replace("\"", "");
                        OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "检查用户存在 成功" + uploadedId);
                        // Any other body, a non-200 response, or an exception leaves the result at
                        // 0, so the check is retried on the next init.
                        if (uploadedId.equals("USER_EXIST")) {
                            prefs.edit().putInt("BI_CHECK_USER_KEY", 2).apply();
                            userCheckResult = 2;
                        }else if (uploadedId.equals("USER_NOT")) {
                            prefs.edit().putInt("BI_CHECK_USER_KEY", 1).apply();
                            userCheckResult = 1;
                        }
                    }else{
                        OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "检查用户存在 失败body为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    OOoOO0_2.Ooooo(OOoOO0_2.Ooooo, "UserExistenceChecker", "检查用户存在 失败ex"  );
                }
            }
        }).start();
    }

    /**
     * Uploads are allowed while the result is unknown, before the check completes, and for
     * USER_EXIST. Only a stored 1 blocks them.
     */
    public boolean canUpload() {
        return  getUserCheckResult() != 1;
    }


}
