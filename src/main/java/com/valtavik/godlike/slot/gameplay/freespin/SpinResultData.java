package com.valtavik.godlike.slot.gameplay.freespin;

import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Spine paths of the expanding-wild theme, resolved against the theme folder.
 */
public class SpinResultData {
    /** Wild overlay spine, with the "show1" to "show4" animations. */
    public static String WILD_SPINE;
    /** Reel frame spine: "show" plays on the coral frame and "show2" on the title. */
    public static String REEL_FRAME_SPINE;

    public static void load(ThemeData theme) {
        WILD_SPINE = theme.path + "spines/wild.json";
        REEL_FRAME_SPINE = theme.path + "spines/reelframe.json";
    }
}
