/*
 * Holds one lazily created shared instance whose nextInt forwards to a pluggable provider;
 * setProvider must be called first, or nextInt throws a NullPointerException.
 */
package com.valtavik.godlike.slot.outcome;

public class RandomSource {
	public interface RandomProvider
	{
		int nextInt(int n);
	}
	private static RandomSource instance;
	// every nextInt call is delegated to this provider
	private RandomProvider provider;
	private RandomSource()
	{
	}

	public static RandomSource getInstance()
	{
		if (instance == null)
			instance = new RandomSource();
		return instance;
	}
	
	public void setProvider(RandomProvider provider)
	{
		this.provider=provider;
	}
	public int nextInt(int n)
	{
		return	provider.nextInt(n);
	}
	
}
