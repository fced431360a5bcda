/*
 * Checks that when one queued state throws during drain, the exception reaches the caller, and a
 * later drain still applies the state queued after it.
 */
package app.tasks.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskQueueTest {
    @Test
    public void aThrowingStateDoesNotStopLaterDrains() {
        TaskQueue queue = new TaskQueue();
        List<String> applied = new ArrayList<>();
        queue.enqueue(r -> { throw new IllegalStateException("rejected"); });
        queue.enqueue(r -> applied.add("second"));
        try {
            queue.drain(null);
            fail("the state's exception should reach the caller");
        } catch (IllegalStateException expected) {
        }
        // The throwing state is not run again here; otherwise this drain would fail as well.
        queue.drain(null);
        assertEquals(List.of("second"), applied);
    }
}
