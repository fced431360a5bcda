/*
 * Plays the scatter-hit celebration over the reel area. A dark overlay is added and stepped down
 * in alpha while coloured bursts fly in and sparkles pop up at fixed fractions of the stage
 * group's position. The constructor loads one moving burst effect and one sparkle effect per
 * colour. addParticle picks the pair for a ParticleColor and either flies a burst or drops in a
 * sparkle; spawnParticle and spawnFadingParticle are shortcuts for the sparkle case. Both hit
 * methods schedule a timed action sequence on the stage group. Only playScatterHit, triggered by
 * the "FreeModeEnterPre" event, plays the opening sound file and broadcasts "FreeSpinBegin" at the
 * end.
 */
package com.valtavik.godlike.slot.freemode;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;

public class ScatterEffect extends SquareOverlay {
    /**
     * PURPLE and PURPLE2 share the purple burst effect and differ only in their sparkle effect.
     */
    public enum ParticleColor {
        RED, BLUE, YELLOW, GREEN, PURPLE, PURPLE2
    }

    private final Group stage;
    protected Image overlay;
    /**
     * sparkleTexture and movingTexture are scratch fields that every addParticle call overwrites
     * with the pair for the requested colour; the shown code reads them only within that same
     * call.
     */
    protected app.texture.Effect sparkleTexture;
    protected app.texture.Effect movingTexture;
    private final app.texture.Effect purpleSparkle;
    private final app.texture.Effect redSparkle;
    private final app.texture.Effect yellowSparkle;
    private final app.texture.Effect greenSparkle;
    private final app.texture.Effect blueSparkle;
    private final app.texture.Effect purple2Sparkle;
    private final app.texture.Effect redBurst;
    private final app.texture.Effect purpleBurst;
    private final app.texture.Effect yellowBurst;
    private final app.texture.Effect blueBurst;
    private final app.texture.Effect greenBurst;

    /**
     * Each effect is looked up in the given asset manager through a FreeSpinThemeLoader path;
     * onViewportChanged later sizes and centres the overlay.
     */
    public ScatterEffect(com.badlogic.gdx.assets.AssetManager parentStage, Group stageContext) {
        this.overlay = new Image(GameAssets.INSTANCE.getDefaultPatch());
        this.stage = stageContext;
        this.redSparkle = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.redFireworkPath, parentStage);
        this.purpleSparkle = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.purpleFireworkPath, parentStage);
        this.yellowSparkle = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.yellowFireworkPath, parentStage);
        this.blueSparkle = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.blueFireworkPath, parentStage);
        this.greenSparkle = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.greenFireworkPath, parentStage);
        this.purple2Sparkle = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.purpleFirework1Path, parentStage);
        this.redBurst = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.redParticlePath, parentStage);
        this.purpleBurst = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.purpleParticlePath, parentStage);
        this.yellowBurst = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.yellowParticlePath, parentStage);
        this.blueBurst = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.bluParticlePath, parentStage);
        this.greenBurst = AssetLoader.loadLazyResFromManager(FreeSpinThemeLoader.greenParticlePath, parentStage);
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        // The method returns true for every event, whether or not it matched.
        if ("FreeModeEnterPre".equals(gameEvent.name)) {
            playScatterHit();
            return true;
        }
        return true;
    }

    public void playScatterHit() {
        // The stage group's x and y are captured once and scale every particle coordinate, e.g.
        // with x = 400 and y = 300 the first burst starts at (-100, -300) and targets (-300, 0).
        float x2 = this.stage.getX();
        float y = this.stage.getY();
        // The overlay starts at 80% black and is later stepped to 50% and then 25% before it is
        // removed.
        this.overlay.setColor(0.0f, 0.0f, 0.0f, 0.8f);
        EventBus.getInstance().centerActor(this.overlay, true, true);
        addChild(this.overlay);
        // Timeline from the start of the sequence: the particles and the opening sound at 0 s, the
        // EventBus sound at 0.1 s, overlay alpha 0.5 at 0.55 s, alpha 0.25 at 1.35 s, and the
        // FreeSpinBegin message plus overlay removal at 2.45 s.
        this.stage.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playSound("sound/generic_scatter_hit.ogg", false);
                // Eleven bursts start in a row at y = -y, with x from -0.25 to 0.25 of the stage
                // x, and fly outward to three times their start x. Their target y rises from 0 at
                // the ends to 0.4 y in the middle before addParticle scales it, and their start
                // delays are staggered between 0 and 0.5 s.
                ScatterEffect.this.addParticle((-0.25f) * x2, -y, (-0.75f) * x2, 0.0f, 0.5f, ParticleColor.RED, 0.0f);
                ScatterEffect.this.addParticle((-0.2f) * x2, -y, (-0.6f) * x2, 0.1f * y, 0.5f, ParticleColor.PURPLE, 0.35f);
                ScatterEffect.this.addParticle((-0.15f) * x2, -y, (-0.45f) * x2, 0.2f * y, 0.5f, ParticleColor.YELLOW, 0.1f);
                ScatterEffect.this.addParticle((-0.1f) * x2, -y, (-0.3f) * x2, 0.3f * y, 0.5f, ParticleColor.GREEN, 0.4f);
                ScatterEffect.this.addParticle((-0.05f) * x2, -y, (-0.15f) * x2, 0.4f * y, 0.5f, ParticleColor.RED, 0.5f);
                ScatterEffect.this.addParticle(0.0f, -y, 0.0f, 0.4f * y, 0.5f, ParticleColor.BLUE, 0.3f);
                ScatterEffect.this.addParticle(0.05f * x2, -y, 0.15f * x2, 0.4f * y, 0.5f, ParticleColor.PURPLE2, 0.25f);
                ScatterEffect.this.addParticle(0.1f * x2, -y, 0.3f * x2, 0.3f * y, 0.5f, ParticleColor.YELLOW, 0.5f);
                ScatterEffect.this.addParticle(0.15f * x2, -y, 0.45f * x2, 0.2f * y, 0.5f, ParticleColor.GREEN, 0.15f);
                ScatterEffect.this.addParticle(0.2f * x2, -y, 0.6f * x2, 0.1f * y, 0.5f, ParticleColor.RED, 0.45f);
                ScatterEffect.this.addParticle(0.25f * x2, -y, 0.75f * x2, 0.0f, 0.5f, ParticleColor.BLUE, 0.2f);
                // One yellow sparkle with a 2 s effect duration appears near the centre at 0.55 s,
                // and ten fixed sparkles follow in two waves, around 0.6–0.65 s and 1.3–1.4 s.
                ScatterEffect.this.spawnFadingParticle(0.0f, 0.1f * y, 2.0f, 0.55f);
                ScatterEffect.this.spawnParticle((-0.3f) * x2, 0.3f * y, ParticleColor.GREEN, 0.65f);
                ScatterEffect.this.spawnParticle(0.45f * x2, 0.5f * y, ParticleColor.BLUE, 0.6f);
                ScatterEffect.this.spawnParticle((-0.6f) * x2, 0.3f * y, ParticleColor.RED, 0.6f);
                ScatterEffect.this.spawnParticle(0.75f * x2, 0.1f * y, ParticleColor.PURPLE, 0.65f);
                ScatterEffect.this.spawnParticle((-0.6f) * x2, 0.5f * y, ParticleColor.RED, 1.35f);
                ScatterEffect.this.spawnParticle(0.0f * x2, 0.3f * y, ParticleColor.PURPLE2, 1.4f);
                ScatterEffect.this.spawnParticle(0.5f * x2, 0.4f * y, ParticleColor.BLUE, 1.4f);
                ScatterEffect.this.spawnParticle((-0.5f) * x2, (-0.35f) * y, ParticleColor.GREEN, 1.35f);
                ScatterEffect.this.spawnParticle(0.0f * x2, (-0.45f) * y, ParticleColor.YELLOW, 1.4f);
                ScatterEffect.this.spawnParticle(0.45f * x2, y * (-0.3f), ParticleColor.PURPLE, 1.3f);
            }
        }), Actions.delay(0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().playSound(1, 6);
            }
        }), Actions.delay(0.45f), Actions.run(new Runnable() {
            @Override
            public void run() {
                ScatterEffect.this.overlay.setColor(0.0f, 0.0f, 0.0f, 0.5f);
            }
        }), Actions.delay(0.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                ScatterEffect.this.overlay.setColor(0.0f, 0.0f, 0.0f, 0.25f);
            }
        }), Actions.delay(1.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // FreeSpinBegin is sent in the same run step that removes the overlay.
                EventBus.sendMessage("FreeSpinBegin");
                ScatterEffect.this.overlay.remove();
            }
        })));
    }

    /**
     * Same particles and overlay steps as playScatterHit, without the opening sound file and
     * without sending FreeSpinBegin. The last wait is 1.15 s, so the overlay is removed at 2.5 s.
     */
    public void playScatterHitShort() {
        final float x2 = this.stage.getX();
        final float y = this.stage.getY();
        this.overlay.setColor(0.0f, 0.0f, 0.0f, 0.8f);
        EventBus.getInstance().centerActor(this.overlay, true, true);
        addChild(this.overlay);
        this.stage.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                ScatterEffect.this.addParticle((-0.25f) * x2, -y, (-0.75f) * x2, 0.0f, 0.5f, ParticleColor.RED, 0.0f);
                ScatterEffect.this.addParticle((-0.2f) * x2, -y, (-0.6f) * x2, 0.1f * y, 0.5f, ParticleColor.PURPLE, 0.35f);
                ScatterEffect.this.addParticle((-0.15f) * x2, -y, (-0.45f) * x2, 0.2f * y, 0.5f, ParticleColor.YELLOW, 0.1f);
                ScatterEffect.this.addParticle((-0.1f) * x2, -y, (-0.3f) * x2, 0.3f * y, 0.5f, ParticleColor.GREEN, 0.4f);
                ScatterEffect.this.addParticle((-0.05f) * x2, -y, (-0.15f) * x2, 0.4f * y, 0.5f, ParticleColor.RED, 0.5f);
                ScatterEffect.this.addParticle(0.0f, -y, 0.0f, 0.4f * y, 0.5f, ParticleColor.BLUE, 0.3f);
                ScatterEffect.this.addParticle(0.05f * x2, -y, 0.15f * x2, 0.4f * y, 0.5f, ParticleColor.PURPLE2, 0.25f);
                ScatterEffect.this.addParticle(0.1f * x2, -y, 0.3f * x2, 0.3f * y, 0.5f, ParticleColor.YELLOW, 0.5f);
                ScatterEffect.this.addParticle(0.15f * x2, -y, 0.45f * x2, 0.2f * y, 0.5f, ParticleColor.GREEN, 0.15f);
                ScatterEffect.this.addParticle(0.2f * x2, -y, 0.6f * x2, 0.1f * y, 0.5f, ParticleColor.RED, 0.45f);
                ScatterEffect.this.addParticle(0.25f * x2, -y, 0.75f * x2, 0.0f, 0.5f, ParticleColor.BLUE, 0.2f);
                ScatterEffect.this.spawnFadingParticle(0.0f, 0.1f * y, 2.0f, 0.55f);
                ScatterEffect.this.spawnParticle((-0.3f) * x2, 0.3f * y, ParticleColor.GREEN, 0.65f);
                ScatterEffect.this.spawnParticle(0.45f * x2, 0.5f * y, ParticleColor.BLUE, 0.6f);
                ScatterEffect.this.spawnParticle((-0.6f) * x2, 0.3f * y, ParticleColor.RED, 0.6f);
                ScatterEffect.this.spawnParticle(0.75f * x2, 0.1f * y, ParticleColor.PURPLE, 0.65f);
                ScatterEffect.this.spawnParticle((-0.6f) * x2, 0.5f * y, ParticleColor.RED, 1.35f);
                ScatterEffect.this.spawnParticle(0.0f * x2, 0.3f * y, ParticleColor.PURPLE2, 1.4f);
                ScatterEffect.this.spawnParticle(0.5f * x2, 0.4f * y, ParticleColor.BLUE, 1.4f);
                ScatterEffect.this.spawnParticle((-0.5f) * x2, (-0.35f) * y, ParticleColor.GREEN, 1.35f);
                ScatterEffect.this.spawnParticle(0.0f * x2, (-0.45f) * y, ParticleColor.YELLOW, 1.4f);
                ScatterEffect.this.spawnParticle(0.45f * x2, y * (-0.3f), ParticleColor.PURPLE, 1.3f);
            }
        }), Actions.delay(0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().playSound(1, 6);
            }
        }), Actions.delay(0.45f), Actions.run(new Runnable() {
            @Override
            public void run() {
                ScatterEffect.this.overlay.setColor(0.0f, 0.0f, 0.0f, 0.5f);
            }
        }), Actions.delay(0.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                ScatterEffect.this.overlay.setColor(0.0f, 0.0f, 0.0f, 0.25f);
            }
        }), Actions.delay(1.15f), Actions.run(new Runnable() {
            @Override
            public void run() {
                ScatterEffect.this.overlay.remove();
            }
        })));
    }

    @Override
    public void onViewportChanged(float f, float f2, float f3, float f4) {
        super.onViewportChanged(f, f2, f3, f4);
        // The overlay is made 2 units larger than f by f2 and centred on (f3 / 2, f4 / 2). When f
        // equals f3 and f2 equals f4, it overhangs every edge by 1 unit.
        this.overlay.setSize(f + 2.0f, f2 + 2.0f);
        this.overlay.setPosition(f3 / 2.0f, f4 / 2.0f, Align.center);
    }

    /**
     * A zero travel time sends addParticle into its sparkle branch, so this places a sparkle at
     * (f, f2) after f3 seconds; the 0, 0 start position is unused there.
     */
    public void spawnParticle(float f, float f2, ParticleColor particleColor, float f3) {
        addParticle(0.0f, 0.0f, f, f2, 0.0f, particleColor, f3);
    }

    /**
     * f and f2 are the start, f3 and f4 the target, f5 the travel seconds and f6 the delay. The
     * switch covers all six ParticleColor constants, so both effect fields are set before either
     * branch reads them.
     */
    public void addParticle(float f, float f2, float f3, float f4, float f5, ParticleColor particleColor, float f6) {
        switch (particleColor) {
            case RED:
                this.movingTexture = this.redBurst;
                this.sparkleTexture = this.redSparkle;
                break;
            case BLUE:
                this.movingTexture = this.blueBurst;
                this.sparkleTexture = this.blueSparkle;
                break;
            case YELLOW:
                this.movingTexture = this.yellowBurst;
                this.sparkleTexture = this.yellowSparkle;
                break;
            case GREEN:
                this.movingTexture = this.greenBurst;
                this.sparkleTexture = this.greenSparkle;
                break;
            case PURPLE:
                this.movingTexture = this.purpleBurst;
                this.sparkleTexture = this.purpleSparkle;
                break;
            case PURPLE2:
                this.movingTexture = this.purpleBurst;
                this.sparkleTexture = this.purple2Sparkle;
                break;
        }
        // No travel time: the sparkle appears at the target after the delay; otherwise the particle flies there
        if (f5 == 0.0f) {
            final EffectActor effectActor = new EffectActor(new app.texture.Effect(this.sparkleTexture));
            effectActor.setPosition(f3, f4);
            // A scene2d actor's actions only advance while its parent acts on it, so the add is
            // scheduled on the stage group. The removal action attached to the sparkle therefore
            // starts counting only once it is added, which keeps it on stage about 1.5 + f6
            // seconds.
            this.stage.addAction(Actions.delay(f6, Actions.run(new Runnable() {
                @Override
                public void run() {
                    ScatterEffect.this.stage.addActor(effectActor);
                }
            })));
            effectActor.addAction(Actions.delay(1.5f + f6, Actions.removeActor()));
            return;
        }
        final EffectActor effectActor2 = new EffectActor(new app.texture.Effect(this.movingTexture));
        effectActor2.setPosition(f, f2);
        // The burst is added at once but hidden, so its own delay counts from now. With f6 = 0.35
        // and f5 = 0.5, it is visible from 0.35 s to 0.85 s and then removed.
        effectActor2.setVisible(false);
        this.stage.addActor(effectActor2);
        // Only the target y is multiplied by 1.4, so a target of (-0.6x, 0.1y) is reached at
        // (-0.6x, 0.14y); the sparkle branch applies no such scale.
        effectActor2.addAction(Actions.sequence(Actions.delay(f6), Actions.run(new Runnable() {
            @Override
            public void run() {
                effectActor2.setVisible(true);
            }
        }), Actions.moveTo(f3, 1.4f * f4, f5), Actions.removeActor()));
    }

    /**
     * Always uses the yellow sparkle: f3 sets the effect duration and f4 the delay before it is
     * added. Removal comes 1.5 + f4 seconds after the add, regardless of f3, so f3 = 2 and f4 =
     * 0.55 keep it on stage 2.05 s.
     */
    public void spawnFadingParticle(float f, float f2, float f3, float f4) {
        app.texture.Effect effect = new app.texture.Effect(this.yellowSparkle);
        effect.setDuration(f3);
        final EffectActor effectActor = new EffectActor(effect);
        effectActor.setPosition(f, f2);
        this.stage.addAction(Actions.delay(f4, Actions.run(new Runnable() {
            @Override
            public void run() {
                ScatterEffect.this.stage.addActor(effectActor);
            }
        })));
        effectActor.addAction(Actions.delay(1.5f + f4, Actions.removeActor()));
    }
}
