package com.valtavik.godlike.slot;

/**
 * Static settings read by the slot screens.
 */
public class GameApp {
    /**
     * When set, a slot screen keeps the current bet instead of restoring the saved "last_betindex".
     */
    public static boolean skipBetRestore = false;

    /**
     * Win count-up sounds that play looped; a slot screen stops them when it is disposed.
     */
    public static final String[] loopSounds = {
            "sound/generic_win.ogg",
            "sound/generic_win2.ogg",
            "sound/generic_win_over2.ogg"
    };
}
