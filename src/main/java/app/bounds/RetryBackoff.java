package app.bounds;

/**
 * A backoff chooses a delay when retrying a request based on the status
 * code from the previous request.
 */
public class RetryBackoff {
    private int initialDelay;
    private int maxDelay;
    private int currentDelay;

    /**
     * @param initial delay to wait after initial failure
     * @param max     maximum delay to wait for retry
     */
    public RetryBackoff(int initial, int max) {
        initialDelay = initial;
        maxDelay = max;
        currentDelay = initialDelay;
    }

    /**
     * Get the next retry delay. The appropriate amount of delay depends
     * on the status code.
     *
     * @param statusCode http status or code for no connection = 0
     * @return the next delay; if the delay is negative, then fail
     */
    int nextDelay(int statusCode) {
        if (statusCode == 0) {
            // no connection -- keep the delay the same
        }
        else if (statusCode >= 200 && statusCode < 400 || statusCode >= 500) {
            // 2xx, 3xx or 5xx status:
            // double the delay, capped at the maximum
            currentDelay = currentDelay * 2 <= maxDelay
                    ? currentDelay * 2
                    : maxDelay;
        } else {
            // any other status (1xx, 4xx, etc):
            // signal failure
            currentDelay = -1;
        }

        // For example, with initial 100 and max 1000, successive 5xx replies give 200, 400, 800,
        // 1000, 1000.
        return currentDelay;
    }

    void setBounds(int initial, int max) {
        // Unchanged bounds keep the current delay, so repeated calls with the same values do not
        // restart the backoff.
        if (initialDelay != initial || maxDelay != max) {
            initialDelay = initial;
            maxDelay = max;
            currentDelay = initial;
        }
    }

    void reset() {
        // This also clears the -1 failure value set by nextDelay.
        currentDelay = initialDelay;
    }
}
