/*
 * StringMatcher that rejects every value and pattern, whatever their contents.
 */
package app.cache;

public class AlwaysFalseMatcher implements StringMatcher {
    @Override
    public boolean matches(String value, String pattern) {
        return false;
    }
}
