package com.valtavik.godlike.slot.outcome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MersenneTwisterTest {
    // Reference MT19937 outputs for seed 5489: the first five and the 10000th.
    private static final long[] FIRST = {3499211612L, 581869302L, 3890346734L, 3586334585L, 545404204L};
    private static final long TEN_THOUSANDTH = 4123659995L;

    @Test
    public void followsTheReferenceSequenceAcrossBlockRegenerations() {
        // With n = 2^31 - 1 the draw is the 32-bit output without its low bit.
        MersenneTwister rng = new MersenneTwister(5489);
        for (long expected : FIRST) {
            assertEquals(expected >>> 1, rng.nextInt(Integer.MAX_VALUE));
        }
        for (int i = FIRST.length; i < 9999; i++) {
            rng.nextInt(Integer.MAX_VALUE);
        }
        assertEquals(TEN_THOUSANDTH >>> 1, rng.nextInt(Integer.MAX_VALUE));
    }

    @Test
    public void onlyTheLow32BitsOfTheSeedCount() {
        MersenneTwister rng = new MersenneTwister(5489 + (7L << 32));
        assertEquals(FIRST[0] >>> 1, rng.nextInt(Integer.MAX_VALUE));
    }

    @Test
    public void powerOfTwoRangesTakeTheTopBits() {
        MersenneTwister rng = new MersenneTwister(5489);
        assertEquals(FIRST[0] >>> 29, rng.nextInt(8));
        assertEquals(FIRST[1] >>> 29, rng.nextInt(8));
    }

    @Test
    public void drawsAboveTheLastWholeMultipleOfTheRangeAreRejected() {
        // 3 * 2^29: the first draw (1749605806) lies above it and is skipped, the second is used.
        MersenneTwister rng = new MersenneTwister(5489);
        assertEquals(FIRST[1] >>> 1, rng.nextInt(3 << 29));
        // Below the range size the draw is reduced modulo n.
        assertEquals((FIRST[2] >>> 1) % 6, rng.nextInt(6));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAnEmptyRange() {
        new MersenneTwister(1).nextInt(0);
    }
}
