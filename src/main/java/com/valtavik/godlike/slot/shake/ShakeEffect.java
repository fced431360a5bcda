/*
 * Produces a shake offset each frame: while shaking, x and y jitter randomly and z shrinks toward
 * restZ. After shaking is switched off, z eases back to 1 over startValue seconds. setShaking sets
 * remaining to drive the phases, and update counts it down and returns the one shared offset
 * vector, which callers see change in place.
 */
package com.valtavik.godlike.slot.shake;

import com.badlogic.gdx.math.Vector3;

public class ShakeEffect {
    boolean active;
    public boolean shakeX;
    public boolean shakeY;
    public float amplitude;
    public float elapsed;
    public float frequency;
    public float interval;
    public float remaining;
    float restZ;
    public float startValue;
    public Vector3 offset;

    public ShakeEffect() {
        // With these defaults, x and y land in [-15, 15) every 0.05 s; startValue is not set here
        // and starts at 0.
        this.interval = 0.05f;
        this.amplitude = 10.0f;
        this.frequency = 3.0f;
        this.restZ = 0.85f;
        this.active = false;
        this.offset = new Vector3(0.0f, 0.0f, 1.0f);
        this.shakeX = true;
        this.shakeY = true;
    }

    public boolean isActive() {
        return this.active;
    }

    // Shakes while the remaining time is above startValue, then eases z back to 1
    public Vector3 update(float delta) {
        if (!this.active) {
            return this.offset;
        }
        this.remaining -= delta;
        if (this.remaining > this.startValue) {
            this.elapsed += delta;
            if (this.elapsed >= this.interval) {
                // Subtracting the interval keeps any leftover time, but at most one jitter happens
                // per update, however large delta is.
                this.elapsed -= this.interval;
                if (this.shakeX) {
                    this.offset.x = (float) (this.amplitude * (this.frequency * (Math.random() - 0.5d)));
                }
                if (this.shakeY) {
                    this.offset.y = (float) (this.amplitude * (this.frequency * (Math.random() - 0.5d)));
                }
                // Each jitter lowers z by 0.01, so it reaches 0.85 after 15 jitters, about 0.75 s
                // at the default interval.
                this.offset.z -= 0.01f;
                if (this.offset.z < this.restZ) {
                    this.offset.z = this.restZ;
                }
            }
        } else if (this.remaining >= 0.0f) {
            // remaining/startValue falls from 1 to 0, so alpha rises from 0 to 1 and z goes from
            // restZ to 1; halfway, easeOut gives about 0.988 and z about 0.998.
            this.offset.set(0.0f, 0.0f, this.restZ + ((1.0f - this.restZ) * easeOut(1.0f - Math.abs(this.remaining / this.startValue))));
        } else {
            this.active = false;
            this.elapsed = 0.0f;
            this.offset.set(0.0f, 0.0f, 1.0f);
        }
        return this.offset;
    }

    // Ease-out curve with a slight overshoot
    public float easeOut(float alpha) {
        float shifted = alpha - 1.0f;
        return shifted * shifted * (1.90158f * shifted + 0.90158f) + 1.0f;
    }

    // Shaking runs until it is switched off; switching off starts the startValue-long ease back
    public void setShaking(boolean shaking) {
        if (shaking) {
            this.active = true;
            this.elapsed = 0.0f;
            // Subtracting a frame's delta from Float.MAX_VALUE leaves it unchanged, so shaking has
            // no time limit.
            this.remaining = Float.MAX_VALUE;
        } else if (this.active && this.remaining > this.startValue) {
            this.remaining = this.startValue;
        }
    }
}
