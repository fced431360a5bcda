/*
 * Sets up process-wide services before any activity starts: MultiDex in attachBaseContext, then in
 * onCreate the scene variant, the DDNA analytics client and the help desk SDK.
 */
package com.valtavik.godlike.slot;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.valtavik.godlike.slot.analytics.GameConfig;
import com.brasatec.android.sdk.DDNA;

import helpdesk.sdk.HelpDesk;
import helpdesk.sdk.HelpDeskInstallException;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {


    private void initHelpshift() {
        Map<String, Object> config = new HashMap<>();
        config.put("enableLogging", true);
        try {
            HelpDesk.install(this, "YOUR_HELPSHIFT_PLATFORM_ID", "studio.helpshift.example", config);
        } catch (HelpDeskInstallException e) {
            Log.e("MyApplication", "Support SDK installation failed", e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so that classes in secondary dex
        // files can load by the time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Runs before DDNA is initialised. Any exception in this block is swallowed, so
            // initHelpshift below still runs.
            GameConfig.setSceneState(PlatformBridge.assignVariant(this));
            DDNA.initialise(new DDNA.Configuration(
                    this,
                    "YOUR_BRASATEC_ENVIRONMENT_KEY",
                    "https://collect.brasatec.example/collect/api",
                    "https://engage.brasatec.example").clientVersion(GameConfig.getVersion()));
            // Both consent flags are set to true on every start.
            DDNA.instance().setPiplConsent(true, true);
        }catch (Exception e){

        }

        initHelpshift();
    }
}
