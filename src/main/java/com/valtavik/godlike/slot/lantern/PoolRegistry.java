package com.valtavik.godlike.slot.lantern;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;

public class PoolRegistry {
    /**
     * {{Class : Pool}, {Class : Pool}, ...}
     */
    private static final ObjectMap<Class, Pool> pools = new ObjectMap<>();


    /**
     * Returns the pool for the class T, creating one with the given maximum size if needed
     */
    protected static <T> Pool<T> getPool(Class<T> isEntity, int maxCapacity) {
        // Pools are created lazily and shared by all callers; maxCapacity applies only on the
        // first call for a class.
        @SuppressWarnings("unchecked")
        Pool<T> pool = pools.get(isEntity);
        if (pool == null) {
            // ReflectionPool builds objects through the class's no-arg constructor; 4 is the
            // initial capacity.
            pool = new ReflectionPool<>(isEntity, 4, maxCapacity);
            pools.put(isEntity, pool);
        }
        return pool;
    }

    /**
     * Returns the pool for the class T with a default maximum size
     */
    @SuppressWarnings("WeakerAccess")
    protected static <T> Pool<T> getPool(Class<T> isEntity) {
        return getPool(isEntity, 100);
    }

}
