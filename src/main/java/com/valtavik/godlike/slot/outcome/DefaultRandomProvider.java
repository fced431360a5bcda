/*
 * Supplies RandomSource with integers from a Mersenne Twister generator created per instance.
 */
package com.valtavik.godlike.slot.outcome;

public class DefaultRandomProvider implements RandomSource.RandomProvider {
	protected MersenneTwister rng;

	public DefaultRandomProvider()
	{
		rng = new MersenneTwister();
	}	
	@Override
	public int nextInt(int n) { 			
		return rng.nextInt(n);
	}	
}
