/*
 * StringMatcher that accepts a value when it begins with the given prefix.
 */
package app.cache;

public class PrefixMatcher implements StringMatcher {
    @Override
    public boolean matches(String value, String prefix) {
        return value.startsWith(prefix);
    }
}
