package com.valtavik.godlike.slot.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 2 (the piggy slot): tile2 opens its slot screen and one spin is answered and played out; a forced bonus spin
 * plays the pig's "bonus", whose "open" brings in the hold board, and its round runs to the stand-in's pay (its jackpot
 * cell through the pig's jackpot dialog); a forced scatter's free spins run uncharged from the pig's begin dialog to its
 * end dialog and are credited, a forced bonus on the first of them playing a pig round inside them (and one on the last,
 * a round that ends them); the back key returns to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme2Test {
    static final String PIGGY = "com.valtavik.godlike.slot.bonus.freespin.PigBonusScreen";

    @Test
    public void tile2EntersAndSpins() throws Exception {
        Theme1Test.entersAndSpins("2", PIGGY, true, true);
    }
}
