/*
 * Draws the reel frame's background, made of a looping character spine and a backdrop spine kept
 * at the same point. It also swaps which of two reel groups sits at the back of the frame. onTouch
 * reacts to named events. The mode events move the character between a normal height and a free
 * height and insert the matching reel group at index 0. The wheel event hides both spines. The
 * hide and show events play a one-shot effect spine while fading the character's alpha, and the
 * technique event plays a one-shot animation. onViewportChanged refits both reel groups and
 * recomputes the two heights, which later mode events then use.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelFrame;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

class HeroScene extends ReelFrame {
    /**
     * heroEffect is loaded on demand and set back to null when its animation completes.
     */
    protected SpineActor beijingSpine, heroEffect;
    protected SpineActor2 caishenSpine;
    /**
     * Base heights for the character. onViewportChanged lowers both by the same amount.
     */
    private float normalY = 1215, freeY = 1425;
    //reels
    protected Group normalReels, freeReels;


    public HeroScene(ThemeData data) {
        super(AssetLoader.loadAnimation(data.getManager(), data.layoutBg));
        normalReels  = (Group) reelsFrame.findActor("");
        freeReels  = (Group) reelsFrame.findActor("");
        caishenSpine = AssetLoader.loadSpineWithTheme(AssetPaths.caishenSpinePath, data);
        // When any animation other than show1 completes, the character goes back to looping show1,
        // so the one-shot show2 returns to idle by itself.
        caishenSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (!entry.getAnimation().getName().equals("show1")) {
                    caishenSpine.setAnimation("show1", true);
                }
            }
        });
        caishenSpine.setScale(0.8f);
        caishenSpine.setPosition(540, normalY);
        caishenSpine.setAnimation("show1", true);
        beijingSpine = AssetLoader.loadSkeletonWithTheme(AssetPaths.beijingSpinePath, data);
        beijingSpine.setPosition(caishenSpine.getX(), caishenSpine.getY());
        beijingSpine.setAnimation("beijing_n_2", true);
        // The backdrop is added before the character, so it is drawn behind it.
        reelsFrame.addActor(beijingSpine);
        reelsFrame.addActor(caishenSpine);
    }

    public void setBackgroundVisible(boolean visible) {
        caishenSpine.setVisible(visible);
        beijingSpine.setVisible(visible);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Each name handled here returns true. Any other event falls through to the parent's
        // handling.
        switch (event.name) {
            case "GOTONORMAL":
            case "GOTOBONUS":{
                // GOTONORMAL and GOTOBONUS share this layout. The backdrop is moved again because
                // it only copies the character's position at the moment it is called.
                caishenSpine.setY(normalY);
                beijingSpine.setPosition(caishenSpine.getX(), caishenSpine.getY());
                beijingSpine.setAnimation("beijing_n_2", true);
                freeReels.remove();
                // Index 0 places the reels behind both spines.
                reelsFrame.addActorAt(0, normalReels);
                setBackgroundVisible(true);
                return true;
            }
            case "GOTOFREE":{
                caishenSpine.setY(freeY);
                beijingSpine.setPosition(caishenSpine.getX(), caishenSpine.getY());
                beijingSpine.setAnimation("beijing_f_2", true);
                normalReels.remove();
                reelsFrame.addActorAt(0, freeReels);
                setBackgroundVisible(true);
                return true;
            }
            // Keeps the normal reels but hides both spines, and leaves the character's height as
            // it was.
            case "GOTOWHEEL":
                freeReels.remove();
                reelsFrame.addActorAt(0, normalReels);
                setBackgroundVisible(false);
                return true;
            case "HIDEHEROCAIHONGSPINE": {
                // Already fully transparent, so there is nothing to fade out and no effect is
                // played.
                if (caishenSpine.getColor().a == 0){
                    return true;
                }
                if (heroEffect == null){
                    heroEffect = AssetLoader.loadSkeletonWithTheme(AssetPaths.caishenTexiaoPath, SlotGameState.instance.themeData);
                }
                heroEffect.setPosition(caishenSpine.getX(), caishenSpine.getY());
                heroEffect.setAnimation("", false);
                // Clearing listeners first keeps repeated events from stacking completion handlers
                // on a reused effect.
                heroEffect.getAnimationState().clearListeners();
                heroEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().endsWith("")){
                            // Detaching the effect and dropping the reference makes the next hide
                            // or show event load a fresh one.
                            heroEffect.remove();
                            heroEffect = null;
                        }
                    }
                });
                EventBus.sendMessage("SHOWCHAIHONGCHUXIAN1");
                // Stops any fade still running, so the new fade starts from the current alpha.
                caishenSpine.clearActions();
                // The fade lasts exactly as long as the effect animation, so the character is gone
                // when the effect finishes.
                caishenSpine.addAction(Actions.alpha(0, heroEffect.getAnimationDuration("")));
                // Inserted right after the character, so the effect is drawn on top of it.
                reelsFrame.addActorAfter(caishenSpine, heroEffect);
                return true;
            }
            case "SHOWHEROCAIHONGSPINE": {
                // Already fully opaque, so the show effect is skipped.
                if (caishenSpine.getColor().a == 1){
                    return true;
                }
                if (heroEffect == null){
                    heroEffect = AssetLoader.loadSkeletonWithTheme(AssetPaths.caishenTexiaoPath, SlotGameState.instance.themeData);
                }
                heroEffect.applyAnimation();
                heroEffect.setPosition(caishenSpine.getX(), caishenSpine.getY());
                heroEffect.setAnimation("", false);
                heroEffect.getAnimationState().clearListeners();
                heroEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().endsWith("")){
                            heroEffect.remove();
                            heroEffect = null;
                        }
                    }
                });
                caishenSpine.clearActions();
                caishenSpine.addAction(Actions.alpha(1, heroEffect.getAnimationDuration("")));
                reelsFrame.addActorAfter(caishenSpine, heroEffect);
                return true;
            }
            case "SHOWHEORCAIHONGTECHNIQUE":{
                // Plays once without looping. The completion listener set in the constructor then
                // returns the character to show1.
                caishenSpine.setAnimation("show2", false);
                return true;
            }
        }
        return super.onTouch(event);
    }

    @Override
    public void onViewportChanged(float width, float height, float normalWidth, float normalHeight) {

        EventBus.getInstance().fitActor(normalReels, true, true);
        EventBus.getInstance().fitActor(freeReels, true, true);
        // Half of the extra height. For example, height 2120 with normalHeight 1920 gives a shift
        // of 100, so both reel groups move to y = -100. After scaling by 0.75, normalY becomes
        // 1140 and freeY becomes 1350.
        float shift = (height - normalHeight) / 2;
        normalReels.setY(-shift);
        freeReels.setY(-shift);

        shift *= 0.75;
        normalY = 1215 - shift;
        freeY = 1425 - shift;
        // The character moves at once only when currentMode is 0. In any other mode the new
        // heights take effect at the next mode event.
        if (ModeReelManager.currentMode == 0){
            caishenSpine.setY(normalY);
            beijingSpine.setPosition(caishenSpine.getX(), caishenSpine.getY());
        }
    }
}
