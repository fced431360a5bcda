/*
 * Holds the theme's free-spin audio paths as two constant arrays that callers index by position,
 * so reordering an entry changes which file plays wherever that index is used.
 */
package com.valtavik.godlike.slot.freespin.view;

public class FreeSpinAudio {
    /**
     * Index 8 is requested when the retrigger sprite enters and index 9 when it leaves.
     */
    public static final String[] SOUND_EFFECTS = new String[]{"themes/miracleforest8/sound/Fairy_Scatter_1.ogg", "themes/miracleforest8/sound/Fairy_Scatter_2.ogg", "themes/miracleforest8/sound/Fairy_Scatter_3.ogg", "themes/miracleforest8/sound/Fairy_FG_Start.ogg", "themes/miracleforest8/sound/Fairy_FG_Trans.ogg", "themes/miracleforest8/sound/Fairy_Respin_Trigger.ogg", "themes/miracleforest8/sound/Fairy_Wild_Hit.ogg", "themes/miracleforest8/sound/Fairy_Wild_Appear.ogg", "themes/miracleforest8/sound/Fairy_Wild_RespinStart.ogg", "themes/miracleforest8/sound/Fairy_Wild_RespinEnd.ogg", "themes/miracleforest8/sound/Fairy_FG_Reward.ogg"};
    public static final String[] MUSIC_TRACKS = new String[]{"themes/miracleforest8/music/Fairy_FG_Trigger_Loop.ogg", "themes/miracleforest8/music/Fairy_FG_BG_Loop.ogg"};
}
