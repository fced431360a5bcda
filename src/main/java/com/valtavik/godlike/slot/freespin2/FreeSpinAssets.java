/*
 * Holds the free-spin audio asset paths as two public constant arrays: three music tracks and the
 * sound-effect files, all Ogg files under the music/ and sound/ folders.
 */
package com.valtavik.godlike.slot.freespin2;

public class FreeSpinAssets {
    public static final String[] MUSIC_TRACKS = new String[]{"music/Uni-FG-Loop.ogg", "music/Uni-FG-End.ogg", "music/Uni-FG-Start.ogg"};

    public static final String[] SOUND_FILES = new String[]{"sound/Uni-FG-Trigger.ogg", "sound/Uni-FG-Trigger.ogg", "sound/Uni-freespinTransition.ogg", "sound/Uni-ExpWild.ogg", "sound/Uni-retrigger.ogg", "sound/Uni-scatter1.ogg", "sound/Uni-scatter1.ogg", "sound/Uni-scatter3.ogg", "sound/Uni-scatter4.ogg", "sound/Uni-scatter5.ogg", "sound/Uni-scatterTrigger.ogg", "sound/Uni-wild1.ogg", "sound/Uni-wild2.ogg", "sound/Uni-wild3.ogg"};
}
