package engine.core.base;

import com.badlogic.gdx.Screen;
import com.valtavik.godlike.slot.audio.EventBus;

/**
 * Screen base: each frame runs update and each size change runs onResize. It also holds the
 * screen that was shown last.
 */
public abstract class AbstractScreen implements Screen {
    private static EventBus current;

    public static EventBus getCurrent() {
        return current;
    }

    public static void setCurrent(EventBus screen) {
        current = screen;
    }

    @Override
    public void render(float delta) {
        update(delta);
    }

    public void update(float delta) {
    }

    @Override
    public void resize(int width, int height) {
        onResize(width, height);
    }

    public void onResize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
