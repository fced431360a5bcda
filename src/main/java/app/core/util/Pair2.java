package app.core.util;

/**
 * A two element tuple. Pair.
 */
public class Pair2<F, S> {

    /**
     * Both fields are final, but the objects they reference can still change.
     */
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

}
