/*
 * A checked exception that carries a message and, optionally, the underlying cause.
 */
package com.google.android.play.core.common;

public final class Ooooo_2 extends Exception {
    public Ooooo_2(String message) {
        super(message);
    }

    public Ooooo_2(String message, Throwable cause) {
        super(message, cause);
    }
}
