/*
 * Holds fixed asset path tables for a free-spin feature: three music files and fourteen sound
 * files. The class offers no lookup beyond the arrays themselves, so each entry is reached by its
 * index.
 */
package com.valtavik.godlike.slot.freespin3;

public class FreeSpinAssets {

    public static final String[] musicPaths = new String[]{
            "music/INF-FG-Loop.ogg",
            "music/INF-FG-Start.ogg",
            "music/INF-FG-End.ogg"
    };
    public static final String[] soundPaths = new String[]{
            "sound/INF-FG-Triggerin.ogg",
            "sound/INF-FG-Triggerout.ogg",
            "sound/INF-freespinTransition.ogg",
            "sound/INF-ExpWild.ogg",
            "sound/INF-retrigger.ogg",
            "sound/INF-scatter1.ogg",
            "sound/INF-scatter1.ogg",
            "sound/INF-scatter3.ogg",
            "sound/INF-scatter4.ogg",
            "sound/INF-scatter5.ogg",
            "sound/INF-scatterTrigger.ogg",
            "sound/INF-wild1.ogg",
            "sound/INF-wild2.ogg",
            "sound/INF-wild3.ogg",
    };
}
