// Stands in for the engine fork's default state machine (gdx-ai DefaultStateMachine with update(dt) and String messages).
package engine.gdx.ext.ai.fsm;

import engine.gdx.ext.ai.msg.GameEvent;

public class DefaultStateMachine<E, S extends State<E>> implements StateMachine<E, S> {
    protected E owner;
    protected S currentState;

    public DefaultStateMachine(E owner) {
        this.owner = owner;
    }

    @Override
    public void update(float delta) {
        if (currentState != null) {
            currentState.update(owner, delta);
        }
    }

    /** Exits the current state and enters the new one; either may be null. */
    @Override
    public void changeState(S newState) {
        if (currentState != null) {
            currentState.exit(owner);
        }
        currentState = newState;
        if (currentState != null) {
            currentState.enter(owner);
        }
    }

    @Override
    public S getCurrentState() {
        return currentState;
    }

    @Override
    public boolean handleMessage(GameEvent event) {
        return currentState != null && currentState.onMessage(owner, event);
    }
}
