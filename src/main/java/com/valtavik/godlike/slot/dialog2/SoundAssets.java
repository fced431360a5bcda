/*
 * Groups audio file paths by feature: wheel sounds and music, generic popup and coin sounds, level
 * up, level rush and VIP music. The array references are final but their elements are not, so an
 * entry can still be replaced at run time.
 */
package com.valtavik.godlike.slot.dialog2;

public class SoundAssets {
    public static final String[] wheelSounds = {
            "sound/Wheel/popup_dailywheel_in.ogg",
            "sound/Wheel/rise_bonus_logIn.ogg",
            "sound/Wheel/stop_bonus_login.ogg",
            "sound/Wheel/rise_bonus_vip.ogg",
            "sound/Wheel/stop_bonus_vip.ogg",
            "sound/Wheel/light_fly_towheel.ogg",
            "sound/Wheel/refresh_wheel.ogg",
            "sound/Wheel/wheel_Spinning.ogg",
            "sound/Wheel/wheel_Stop.ogg",
            "sound/Wheel/wheel_PayDialog.ogg",
    };
    public static final String[] wheelMusic = {
            "music/Wheel/wheel_Upgrade_BG.ogg",
    };
    public static final String[] genericSounds = {
            "sound/generic_popup_normal_in.ogg",
            "sound/generic_popup_normal_out.ogg",
            "sound/generic_button_normal_tap.ogg",
            "sound/generic_tips_normal_in.ogg",
            "sound/generic_tips_normal_out.ogg",
            "sound/generic_fly_coins.ogg",
            "sound/generic_increase_coins.ogg",
            "sound/ShopCollect.ogg",
    };
    public static final String[] levelUpSounds = {
            "sound/LevelUpSound/specUpGradeSound.ogg"
    };
    public static final String[] levelRushSounds = {
            "sound/LevelRushSound/lightUp.ogg",
            "sound/LevelRushSound/checkMark.ogg"
    };
    /**
     * PiggyBankAssets reads index 0 during its own class initialisation, so this array must keep
     * at least one element.
     */
    public static final String[] vipMusic = {
            "music/Vip/slot_vip_bg.ogg",
    };
}
