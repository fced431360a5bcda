/*
 * Tests a string against a pattern, with the meaning of a match left to each implementation.
 */
package app.cache;

public interface StringMatcher {
    boolean matches(String value, String pattern);
}
