package app.core.util;

/**
 * A single argument callback.
 */
public interface Callback<T> {
    /**
     * It has a single abstract method, so a lambda can implement it.
     */
    void accept(T t);
}
