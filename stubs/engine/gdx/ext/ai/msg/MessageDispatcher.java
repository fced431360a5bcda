// Stands in for the engine fork's message dispatcher (gdx-ai MessageDispatcher with String messages and update(dt)).
package engine.gdx.ext.ai.msg;

import com.badlogic.gdx.utils.Array;
import engine.core.base.AbstractScreen;

public class MessageDispatcher {
    private final Array<Pending> queue = new Array<Pending>();
    private float time;

    /** Advances the clock and delivers, in order, every message that is due. */
    public void update(float delta) {
        time += delta;
        while (queue.size > 0 && queue.first().due <= time) {
            Pending pending = queue.removeIndex(0);
            deliver(pending.name, pending.payload, pending.receivers);
        }
    }

    /** True when no message is waiting. */
    public boolean isIdle() {
        return queue.size == 0;
    }

    public void dispatchMessage(String message, GameEventListener... receivers) {
        dispatchMessage(0, message, null, receivers);
    }

    public void dispatchMessage(String message, Object payload, GameEventListener... receivers) {
        dispatchMessage(0, message, payload, receivers);
    }

    public void dispatchMessage(float delay, String message, GameEventListener... receivers) {
        dispatchMessage(delay, message, null, receivers);
    }

    /**
     * A delay of zero or less delivers at once to the shown screen's bus; a bus whose screen is still being built (not
     * shown yet) gets it on its first update, after the screen has built its layers. Otherwise the message waits for
     * update.
     */
    public void dispatchMessage(float delay, String message, Object payload, GameEventListener... receivers) {
        if (delay <= 0 && receivers[0] == AbstractScreen.getCurrent()) {
            deliver(message, payload, receivers);
            return;
        }
        Pending pending = new Pending();
        pending.due = time + delay;
        pending.name = message;
        pending.payload = payload;
        pending.receivers = receivers;
        // Messages due at the same time keep the order they were sent in.
        int index = queue.size;
        while (index > 0 && queue.get(index - 1).due > pending.due) {
            index--;
        }
        queue.insert(index, pending);
    }

    private void deliver(String message, Object payload, GameEventListener[] receivers) {
        for (GameEventListener receiver : receivers) {
            receiver.onEvent(new GameEvent(message, payload));
        }
    }

    private static class Pending {
        float due;
        String name;
        Object payload;
        GameEventListener[] receivers;
    }
}
