// Stands in for the engine fork's message type (gdx-ai Telegram with a String name).
package engine.gdx.ext.ai.msg;

public class GameEvent {
    public String name;
    public Object payload;

    public GameEvent(String name, Object payload) {
        this.name = name;
        this.payload = payload;
    }

    public GameEvent(GameEvent event) {
        this(event.name, event.payload);
    }
}
