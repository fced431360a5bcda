// Stands in for the engine fork's message receiver (gdx-ai Telegraph with String messages).
package engine.gdx.ext.ai.msg;

public interface GameEventListener {
    boolean onEvent(GameEvent event);
}
