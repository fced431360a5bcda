// Stands in for the engine fork's state machine interface (gdx-ai StateMachine with update(dt) and String messages).
package engine.gdx.ext.ai.fsm;

import engine.gdx.ext.ai.msg.GameEvent;

public interface StateMachine<E, S extends State<E>> {
    void update(float delta);

    void changeState(S newState);

    S getCurrentState();

    boolean handleMessage(GameEvent event);
}
