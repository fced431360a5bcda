/*
 * Keeps a normal and a bonus background, each a spine plus an optional particle actor, and
 * switches between them. The normal pair is built in the constructor from the passed theme, while
 * the bonus pair is created lazily by getPicMap from the SlotGameState theme and added hidden.
 * onTouch cross-fades on bonus enter and exit events, onAction snaps to bonus, and
 * onViewportChanged fits and centres both spines.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.Group;
import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class BonusBackground extends BackgroundSwitcher {
    protected SpineActor2 normalSpine, bonusSpine;
    protected EffectActor bonusParticle, normalParticle;
    /**
     * Stored so that positions set before a particle exists are applied when it is created.
     */
    protected float normalParticleX, normalParticleY, bonusParticleX, bonusParticleY;

    public BonusBackground(ThemeData info, float viewWidth, float viewHeight) {
        this(new Group(), info, viewWidth, viewHeight);
    }

    /**
     * Cross-fades from the bonus spine to the normal one; onTouch calls it on exit events.
     */
    public void getReelCount() {
        ActionEffects.crossFade(bonusSpine, 1.5f, normalSpine, 1.5f, 0.5f);
    }

    public void setPositions(float x, float y) {
        setPositions(x, y, x, y);
    }

    /**
     * Calls the parent directly with these as screen and view sizes, skipping the spine fitting
     * and centring in this class's override.
     */
    public void setLayout(float x, float y, float w, float h) {
        super.onViewportChanged(x, y, w, h);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Switch to the bonus background
            case "ChangeBg2":
            case "BonusModeEnter": {
                getPicMap();
                // Fades only when both actors exist and the target is hidden, so a repeated enter
                // event does not restart the fade.
                if (normalSpine != null && bonusSpine != null && !bonusSpine.isVisible()) {
                    getScatterCount();
                }
                if (bonusParticle != null && normalParticle != null && !bonusParticle.isVisible()) {
                    ActionEffects.crossFade(normalParticle, 1.5f, bonusParticle, 1.5f, 0.5f);
                }
            }
            break;
            // Switch back to the normal background
            case "ChangeBg1":
            case "BonusModeExitPre":
            case "BonusModeExit": {
                getPicMap();
                if (normalSpine != null && bonusSpine != null && !normalSpine.isVisible()) {
                    getReelCount();
                }
                if (bonusParticle != null && normalParticle != null && !normalParticle.isVisible()) {
                    ActionEffects.crossFade(bonusParticle, 1.5f, normalParticle, 1.5f, 0.5f);
                }
            }
            break;
        }
        // Every event, handled or not, goes on to the parent, whose result is returned.
        return super.onTouch(event);
    }

    /**
     * Cross-fades from the normal spine to the bonus one, on enter events.
     */
    public void getScatterCount() {
        ActionEffects.crossFade(normalSpine, 1.5f, bonusSpine, 1.5f, 0.5f);
    }

    public void getPicMap() {
        // Uses the global game state's theme, not the one given to the constructor.
        ThemeData info = SlotGameState.instance.themeData;
        // Runs only while no bonus spine exists and the theme names one, so it loads once, and the
        // bonus particle is never loaded without a bonus spine path.
        if (bonusSpine == null && !SlotUtils.isBlank(info.bgSpineBonus)) {
            if (info.bgSpineBonus != null) {
                bonusSpine = AssetLoader.loadSpineWithTheme(info.bgSpineBonus, info);
                // Matches the normal spine's bounds so the two overlap during a cross-fade.
                if (normalSpine != null) {
                    bonusSpine.setSize(normalSpine.getWidth(), normalSpine.getHeight());
                    bonusSpine.setPosition(normalSpine.getX(), normalSpine.getY());
                }
                bonusSpine.setTrack(-1);
                gameDataTable.addActor(bonusSpine);
                bonusSpine.setVisible(false);
            }
            if (!SlotUtils.isBlank(info.bgParticleBonus)) {
                bonusParticle = AssetLoader.loadSpriteWithTheme(info.bgParticleBonus, info);
                bonusParticle.setPosition(bonusParticleX, bonusParticleY);
                addChild(bonusParticle);
                bonusParticle.setVisible(false);
            }
        }
    }

    public BonusBackground(Group skeleton, ThemeData info, float viewWidth, float viewHeight) {
        super(skeleton);

        if (info.bgSpineNormal != null) {
            normalSpine = AssetLoader.loadSpineWithTheme(info.bgSpineNormal, info);
            normalSpine.setTrack(-1);
            gameDataTable.addActor(normalSpine);
        }

        // For a 1920 by 1080 view both particle positions become (480, 1080).
        float width = viewWidth / 4;
        float y = viewHeight;

        setPositions(width, y, width, y);

        if (!SlotUtils.isBlank(info.bgParticleNormal)) {
            normalParticle = AssetLoader.loadSpriteWithTheme(info.bgParticleNormal, info);
            normalParticle.setPosition(normalParticleX, normalParticleY);
            addChild(normalParticle);
        }

        // Loads the bonus actors now so the first switch need not.
        getPicMap();
        reelsFrame.setSize(1920, 1080);
    }

    public void setPositions(float normalX, float normalY, float bonusX, float bonusY) {
        normalParticleX = normalX;
        normalParticleY = normalY;
        bonusParticleX = bonusX;
        bonusParticleY = bonusY;
        if (normalParticle != null) {
            normalParticle.setPosition(normalParticleX, normalParticleY);
        }
        if (bonusParticle != null) {
            bonusParticle.setPosition(bonusParticleX, bonusParticleY);
        }
    }

    @Override
    public void onAction(int direction) {
        super.onAction(direction);
        // Other directions run only the parent logic; a positive one shows the bonus pair at once,
        // without a fade.
        if (direction > 0) {
            getPicMap();
            setChildVisible(normalSpine, false);
            setChildVisible(bonusSpine, true);
            setChildVisible(normalParticle, false);
            setChildVisible(bonusParticle, true);
        }
    }

    @Override
    public void onViewportChanged(float screenWidth, float screenHeight, float viewWidth, float viewHeight) {
        super.onViewportChanged(screenWidth, screenHeight, viewWidth, viewHeight);
        // Equal sides take the portrait branch: a 1920 by 1080 view fits the spines to 2340 by
        // 1080, a 1080 by 1920 view to 1080 by 2340.
        if(viewWidth > viewHeight){
            EventBus.getInstance().fitActorToViewport(normalSpine, 2340, 1080, true, true);
            EventBus.getInstance().fitActorToViewport(bonusSpine, 2340, 1080, true, true);
        }else {
            EventBus.getInstance().fitActorToViewport(normalSpine, 1080, 2340, true, true);
            EventBus.getInstance().fitActorToViewport(bonusSpine, 1080, 2340, true, true);
        }
        EventBus.getInstance().centerActorInStage(normalSpine,true,true);
        EventBus.getInstance().centerActorInStage(bonusSpine,true,true);
    }
}
