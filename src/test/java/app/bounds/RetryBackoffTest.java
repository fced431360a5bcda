/*
 * Checks the delay sequence of RetryBackoff. Starting from the minimum, statuses 200, 302, 500 and
 * 503 double the delay up to the maximum, status 0 repeats the last delay, and 404 and 101 give
 * -1. reset() lifts that failure, and setBounds restarts from the new minimum only when the bounds
 * differ.
 */
package app.bounds;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RetryBackoffTest {
    @Test
    public void serverAndSuccessRepliesDoubleTheDelayUpToTheMaximum() {
        RetryBackoff backoff = new RetryBackoff(100, 1000);
        // The minimum 100 doubled gives 200 on the first call.
        assertEquals(200, backoff.nextDelay(503));
        assertEquals(400, backoff.nextDelay(200));
        assertEquals(800, backoff.nextDelay(302));
        assertEquals(1000, backoff.nextDelay(500));
        assertEquals(1000, backoff.nextDelay(500));
    }

    @Test
    public void noConnectionKeepsTheDelay() {
        RetryBackoff backoff = new RetryBackoff(100, 1000);
        backoff.nextDelay(500);
        assertEquals(200, backoff.nextDelay(0));
    }

    @Test
    public void clientErrorsFailUntilReset() {
        RetryBackoff backoff = new RetryBackoff(100, 1000);
        assertEquals(-1, backoff.nextDelay(404));
        backoff.reset();
        assertEquals(200, backoff.nextDelay(500));
        assertEquals(-1, backoff.nextDelay(101));
    }

    @Test
    public void newBoundsRestartTheDelayButRepeatedBoundsDoNot() {
        RetryBackoff backoff = new RetryBackoff(100, 1000);
        backoff.nextDelay(500);
        backoff.setBounds(100, 1000);
        // The bounds are unchanged, so the earlier 200 doubles to 400.
        assertEquals(400, backoff.nextDelay(500));
        backoff.setBounds(50, 1000);
        // The new minimum 50 doubles to 100.
        assertEquals(100, backoff.nextDelay(500));
    }
}
