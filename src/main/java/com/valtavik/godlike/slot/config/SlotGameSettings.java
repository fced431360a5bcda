package com.valtavik.godlike.slot.config;

/**
 * Game-wide reel settings. skipBoost turns off the row-height speed scaling of a reel stopped after a delay.
 */
public class SlotGameSettings {
    public static boolean skipBoost = false;
}
