package com.valtavik.godlike.slot.outcome;

import java.io.Serializable;

/**
 * Mersenne Twister pseudo-random number generator.
 * It is suitable for simulation but not for cryptographic use.
 */
public strictfp class MersenneTwister
    implements Serializable, Cloneable
    {
    
    /** The state of the MT pseudo random number generator. */
    private int[] state;

    /** The index to the next element of state that will be used. */
    private int index;
    
    private static final long serialVersionUID = -8219700664442619525L;
    // mag01[x] = x * 0x9908b0df for x = 0, 1.
    private int[] mag01;

    /**
     * Constructor using the current time as seed.
     */
    public MersenneTwister()
        {
        // Two instances created in the same millisecond produce the same sequence.
        this(System.currentTimeMillis());
        }
            
    /**
     * Resets the sequence to the beginning of the pseudo random sequence
     * based on the input seed value.
     *
     * @param seed only the low 32 bits are used
     */
    public void seed(long seed)
        {
        state = new int[624];
        mag01 = new int[2];
        mag01[0] = 0x0;
        mag01[1] = 0x9908b0df;
        // The int cast keeps only the low 32 bits of the seed.
        state[0] = (int) (seed & 0xffffffff);
        for (index = 1; index < 624; index++)
            {
            // int multiplication wraps modulo 2^32, as the algorithm requires. The loop leaves
            // index at 624, so the first draw regenerates the whole block.
            state[index] = 1812433253 * (state[index - 1] ^ (state[index - 1] >>> 30)) + index;
            }
        }
        
    /**
     * Returns a clone of this Mersenne Twister. Modifying the clone will have no effect
     * on the original, or vice versa.
     */
    @Override
    public Object clone()
        {
        try
            {
            MersenneTwister f = (MersenneTwister) super.clone();
            // The arrays are cloned so the clone and the original advance independently.
            f.state = state.clone();
            f.mag01 = mag01.clone();
            return f;
            }
        catch (CloneNotSupportedException e) { throw new InternalError(); } // should never happen
        }
        
    /** 
     * Constructor using a given seed. Only the low 32 bits of the seed are used.
     */
    public MersenneTwister(long seed)
        { seed(seed); }

    /** 
     * Returns an integer drawn uniformly from 0 to n-1.
     * n must be &gt; 0, or an IllegalArgumentException is thrown.
     *
     * @param n the range of generated values - range is:[0..n)
     * @return the next pseudo random value
     */
    public int nextInt(int n)
        {
        if (n <= 0)
            throw new IllegalArgumentException("n must be positive, got: " + n);

        // For a power of two, the top bits are scaled directly with no rejection loop.
        if ((n & -n) == n)  // i.e., n is a power of 2
            {
            int k = 0;
            if ( index >= 624)
                {
                // generate N words at one time
                final int LOWER_MASK = 0x7fffffff; // lower 31 bits of int
                final int UPPER_MASK = 0x80000000; // most significant bit of int
                int kk;
                // All 624 words are regenerated at once when index reaches 624.
                for (kk = 0; kk < 624 - 397; kk++)
                    {
                    k = (state[kk] & UPPER_MASK) | (state[kk + 1] & LOWER_MASK);
                    state[kk] = state[kk + 397] ^ (k >>> 1) ^ mag01[k & 0x1];
                    }
                for (; kk < 623; kk++)
                    {
                    k = (state[kk] & UPPER_MASK) | (state[kk + 1] & LOWER_MASK);
                    state[kk] = state[kk + (397 - 624)] ^ (k >>> 1) ^ mag01[k & 0x1];
                    }
                k = (state[623] & UPPER_MASK) | (state[0] & LOWER_MASK);
                state[623] = state[396] ^ (k >>> 1) ^ mag01[k & 0x1];
                index = 0;
                }

            int y = state[index++];

            // Tempering, then scale the 31-bit value into [0, n)
            int k1 = y ^ (y >>> 11);
            int k2 = k1 ^ ((k1 << 7) & TEMPERING_MASK_B);
            int k3 = k2 ^ ((k2 << 15) & TEMPERING_MASK_C);
            int k4 = (k3 ^ (k3 >>> 18)) >>> 1;
            // For example, with n = 8, (8 * k4) >> 31 keeps the top 3 of k4's 31 bits, giving 0 to
            // 7.
            return (int) ((n * (long) k4) >> 31);
            }

        int bits, val;
        do
            { 
            if ( index >= 624)
                {
                // generate N words at one time
                final int LOWER_MASK = 0x7fffffff; // lower 31 bits of int
                final int UPPER_MASK = 0x80000000; // most significant bit of int
                int kk;
                int x;
                for (kk = 0; kk < 624 - 397; kk++)
                    {
                    x = (state[kk] & UPPER_MASK) | (state[kk + 1] & LOWER_MASK);
                    state[kk] = state[kk + 397] ^ (x >>> 1) ^ mag01[x & 0x1];
                    }
                for (; kk < 623; kk++)
                    {
                    x = (state[kk] & UPPER_MASK) | (state[kk + 1] & LOWER_MASK);
                    state[kk] = state[kk + (397 - 624)] ^ (x >>> 1) ^ mag01[x & 0x1];
                    }
                x = (state[623] & UPPER_MASK) | (state[0] & LOWER_MASK);
                state[623] = state[396] ^ (x >>> 1) ^ mag01[x & 0x1];
                index = 0;
                }

            int y = state[index++];
        
            // Tempering, then reject values that would bias the modulo
            int k1 = y ^ (y >>> 11);
            int k2 = k1 ^ ((k1 << 7) & TEMPERING_MASK_B);
            int k3 = k2 ^ ((k2 << 15) & TEMPERING_MASK_C);
            // The >>> 1 drops the low bit and leaves a non-negative 31-bit value.
            bits = (k3 ^ (k3 >>> 18)) >>> 1;
        
            val = bits % n;
            }
        while(bits - val + (n-1) < 0);
        return val;
        }
        
    /** Tempering parameters */   
    private static final int TEMPERING_MASK_B = 0x9d2c5680;
    private static final int TEMPERING_MASK_C = 0xefc60000;
    }
