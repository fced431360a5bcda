/*
 * Extends the nine-patch panel so that the config's press and release actions also play an
 * optional sound after the original action. The wrapped runnables are written back into the
 * config, which getConfig exposes.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SoundButton extends NinePatchPanel {
    private SoundButtonConfig config;
    public SoundButton(SoundButtonConfig config) {
        super(config);
        this.config = config;
        // Captured first so that the new lambdas call the old actions rather than themselves;
        // building two buttons from one config wraps it twice, so each sound runs twice.
        Runnable p1 = config.pressAction;
        Runnable r1 = config.releaseAction;
        config.pressAction = () -> {
            p1.run();
            // The sound is read when the action runs, so it can be set after construction.
            if (config.pressSound != null) {
                config.pressSound.run();
            }
        };
        config.releaseAction = () -> {
            r1.run();
            if (config.releaseSound != null) {
                config.releaseSound.run();
            }
        };
    }

    public Actor getPanel() {
        return patch;
    }

    public SoundButtonConfig getConfig() {
        return config;
    }

    public static class  SoundButtonConfig extends NinePatchConfig {
        public Runnable pressSound;
        public Runnable releaseSound;
    }
}
