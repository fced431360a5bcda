// Stands in for the engine fork's state interface (gdx-ai State with update(owner, dt) and String messages).
package engine.gdx.ext.ai.fsm;

import engine.gdx.ext.ai.msg.GameEvent;

public interface State<E> {
    void enter(E owner);

    void update(E owner, float delta);

    void exit(E owner);

    boolean onMessage(E owner, GameEvent event);
}
