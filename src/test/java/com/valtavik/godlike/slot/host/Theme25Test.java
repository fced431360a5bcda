package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 25: a new guest opens tile25 (the train map free game's screen); a seeded spin is charged and settles on the
 * stand-in's balance, its scatter a coin on the map's coin bar; a jackpot symbol in the sixth reel's middle row shows the
 * jackpot dialog, whose collect closes it with the jackpot paid in the spin's win; a spin that asks the stand-in for a scatter opens the
 * free-spin start dialog, whose button starts free mode; the free spins run uncharged (a retrigger shows the start
 * dialog again) to the end dialog, whose button credits the free game's win; the map's full coin bar opens the bonus
 * wheel, in the base game and after the free game, its prize credited and the train moved; the first station's super
 * free game runs on its golden reel, credited; an owed super free game is restored on its golden reel on entering
 * (Theme28Test's steps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme25Test {
    static final String THEME25 = "com.valtavik.godlike.slot.screen.train.map.FreeGameStage";

    @Test
    public void tile25SpinsAndAScatterStartsItsFreeGame() throws Exception {
        Theme28Test.spinAndStartFreeGame("tile25", THEME25, "25");
    }
}
