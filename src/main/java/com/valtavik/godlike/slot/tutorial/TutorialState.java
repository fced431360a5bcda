/*
 * Process-wide singleton holding the novice-guide step and the spins left in it. loadProgress
 * derives both from the server's totalSpin, advanceStep and consumeSpin move them forward, and
 * getProgress turns them into a fraction for a 3-spin or 12-spin step. isTutorialActive needs a
 * play time of 1 and the enabled flag; canShowHint needs step 1 or 2 and a level under 5.
 * registerGuideListener requests the guide data, loads the profile from its character entry and
 * reports the current step on success or error.
 */
package com.valtavik.godlike.slot.tutorial;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

/**
 * 新手引导状态管理
 */
public class TutorialState {
    private static TutorialState instance;

    private boolean enabled = true;
    private int step;               // 0=无 1=转3次 2=转12次
    private int remainingSpins;     // 剩余旋转次数

    public static TutorialState getInstance() {
        // Created on first call, without locking.
        if (instance == null) instance = new TutorialState();
        return instance;
    }

    // ---- 服务器请求 ----

    public void registerGuideListener() {
        GameServerApi.sendSimpleRequest("obtain_novice_guide", new DefaultResponseListener() {
            @Override
            public void onSuccess(String action, PythonDict data) {
                PlayerProfile.getInstance().loadProfile(data.getd("character"));
                // tutorials3 is reported for any step other than 1 or 2, including 0.
                EventReporter.reportGuiding(step == 1 ? "tutorials1" : step == 2 ? "tutorials2" : "tutorials3");
            }

            @Override
            public void onError(String action, int result, String message, ServerError error) {
                super.onError(action, result, message, error);
                EventReporter.reportGuiding(step == 1 ? "tutorials1" : step == 2 ? "tutorials2" : "tutorials3");
            }
        });
    }

    // ---- 状态查询 ----

    public boolean isTutorialActive() {
        return PlayerPrefs.instance.getPlayTime() == 1 && enabled;
    }

    public int getStep() { return step; }

    public void advanceStep() {
        step++;
        // Entering step 2 resets the counter to 12; any other step keeps the current count.
        if (step == 2) remainingSpins = 12;
    }

    public float getProgress() {
        switch (step) {
            // With 1 of 3 spins left this gives 1 - 1/3 ≈ 0.667; step 2 with 6 left gives 0.5.
            case 1: return 1f - remainingSpins / 3f;
            case 2: return 1f - remainingSpins / 12f;
            default: return 0f;
        }
    }

    public int getRemainingSpins() { return remainingSpins; }

    /**
     * Returns the count after the decrement; with 1 left it returns 0.
     */
    public int consumeSpin() { return --remainingSpins; }

    /** 根据 totalSpin 设置新手引导进度 */
    public void loadProgress(PythonDict data) {
        int totalSpin = data.getInteger("totalSpin");
        // totalSpin 2 gives step 1 with 1 left; totalSpin 5 gives step 2 with 10 left; 15 or more
        // gives step 0. At totalSpin 3 it gives 12, the same count advanceStep sets.
        if (totalSpin < 15) {
            if (totalSpin < 3) {
                step = 1;
                remainingSpins = 3 - totalSpin;
            } else {
                step = 2;
                remainingSpins = 15 - totalSpin;
            }
        } else {
            step = 0;
            remainingSpins = 0;
        }
    }

    /** 是否处于引导阶段（前15次spin）且等级<5 */
    public boolean canShowHint() {
        return step >= 1 && step <= 2 && PlayerProfile.getInstance().getLevel() < 5;
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
