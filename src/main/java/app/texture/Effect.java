package app.texture;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

/**
 * Particle effect with an absolute scale, a duration in seconds and a looping switch.
 */
public class Effect extends ParticleEffect {
    private float scale = 1;

    public Effect() {
        super();
    }

    public Effect(Effect effect) {
        super(effect);
        this.scale = effect.scale;
    }

    /** Sets the duration of every emitter, in seconds, and stops them looping. */
    public void setDuration(float seconds) {
        for (ParticleEmitter emitter : getEmitters()) {
            emitter.setContinuous(false);
            emitter.duration = seconds * 1000;
            emitter.durationTimer = 0;
        }
    }

    public void setLooping(boolean looping) {
        for (ParticleEmitter emitter : getEmitters()) {
            emitter.setContinuous(looping);
        }
    }

    /** Scales the effect to the given size relative to how it was loaded, not to its current size. */
    public void setScale(float scale) {
        scaleEffect(scale / this.scale);
        this.scale = scale;
    }
}
