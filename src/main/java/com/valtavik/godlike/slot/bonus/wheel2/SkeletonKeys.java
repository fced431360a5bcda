package com.valtavik.godlike.slot.bonus.wheel2;

/**
 * Skeleton paths of the jackpot theme, set when its asset map loads.
 */
public class SkeletonKeys {
    public static String reelFrame;
}
