/*
 * Wraps a Spine skeleton and its AnimationState in a scene2d actor that plays animations on track
 * 0 and renders them through a SkeletonRenderer. Each frame, act advances and applies the
 * animation state, then updateTransform sets the root bone's scale and the skeleton's position.
 * draw renders the skeleton and then puts the root bone back to its base scale, so act must run
 * before draw for the actor's scale to show. Most play methods route through setAnimationWithSkin,
 * which also records the animation, skin and loop flag that applyAnimation reuses; playAnimation
 * adds a listener on top to repeat a clip and fire callbacks. attachActor lets other actors follow
 * a bone or slot.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

public class SpineActor extends OriginScaledWidget {
    /**
     * Either flag stops act from advancing the animation state, but the current pose is still
     * applied and the transform updated each frame.
     */
    public boolean paused = false;
    public boolean frozen = false;

    protected SkeletonRenderer renderer;
    protected Skeleton skeleton;
    protected AnimationState animationState;
    /**
     * When set, draw renders inside the actor's clip rectangle instead of drawing freely.
     */
    boolean clipped;
    /**
     * Center puts the skeleton origin at the actor's horizontal middle; any other value puts it at
     * the actor's x. setPosition with an alignment overwrites this.
     */
    protected int align = Align.center;
    protected String skinName = "default";
    protected String animationName = null;
    protected boolean loop = false;

    /**
     * Root bone scale the skeleton had when it was wrapped. The actor's own scale multiplies it in
     * updateTransform, and draw restores it.
     */
    protected float baseScaleX, baseScaleY;

    /**
     * Duration of the skeleton data's first animation, the same one getDefaultAnimationName
     * returns.
     */
    public float getAnimationDuration() {
        Animation foo = skeleton.getData().findAnimation(getDefaultAnimationName());
        return foo == null ? 0f : foo.getDuration();
    }    

    public SpineActor() {
        setTouchable(Touchable.disabled);
    }

    public void clearAnimation () {
        animationState.clearTracks();
    }


    public String getDefaultAnimationName(){
        return getSkeleton().getData().getAnimations().get(0).getName();
    }

    public String getCurrentAnimationName(){
        return animationState.getTracks().get(0).getAnimation().getName();
    }

    public SpineActor playOnce() {
        playTimes(1);
        return this;
    }

    public void applyAnimation() {
        // A blank animation or skin name resets the skeleton to its setup pose and empties the
        // tracks instead of playing.
        if (SlotUtils.isBlank(animationName) || SlotUtils.isBlank(skinName)) stop();
        else {
            skeleton.setSkin(skinName);
            animationState.setAnimation(0, animationName, loop);
        }
    }

    public void updateTransform () {
        // Actor scale is applied on top of the base scale, so an actor scale of 2 with a base of
        // 0.5 gives a root scale of 1.
        skeleton.getRootBone().setScale(getScaleX() * baseScaleX, getScaleY() * baseScaleY);

        // The skeleton origin sits on the actor's bottom edge; only the x depends on alignment.
        if (align == Align.center)
            skeleton.setPosition(getX() + getWidth() / 2f, getY());
        else
            skeleton.setPosition(getX(), getY());

        skeleton.updateWorldTransform();
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setSkinAnimation(String skin, boolean loop) {
        // Always selects the first animation in the skeleton data; the stored name, skin and loop
        // flag are what applyAnimation replays.
        animationName = getSkeleton().getData().getAnimations().get(0).getName();
        skinName = skin;
        this.loop = loop;
        skeleton.setSkin(skin);
        animationState.setAnimation(0, animationName, loop);
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public SpineActor setSpine(SkeletonContext context){
        skeleton = context.skeleton;
        AnimationStateData stateData = context.animationStateData;
        animationState = context.animationState;
        // paused is taken from the context's needsUpdate flag, and the base scale is read from the
        // context's root bone, as in the constructors.
        paused = context.needsUpdate;
        baseScaleX = skeleton.getRootBone().getScaleX();
        baseScaleY = skeleton.getRootBone().getScaleY();
        return this;
    }

    @Override
    public void act (float delta) {
        // An invisible actor skips everything, including its own scene2d actions, so the animation
        // does not advance while hidden.
        if(!isVisible()) return;
        super.act(delta);
        if (!paused && !frozen)
            animationState.update(delta);
        animationState.apply(skeleton);
        updateTransform();
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if(!isVisible()) return;
        // The actor and parent alpha are folded into the skeleton colour only for this draw and
        // restored below.
        Color color = skeleton.getColor();
        float oldAlpha = color.a;
        skeleton.getColor().a *= getColor().a * parentAlpha;
        // The renderer can change the batch blend function per slot blend mode, so the original is
        // saved here and restored afterwards.
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();

        if (clipped) {
            // Flushing before clipBegin keeps earlier batched sprites out of the scissor, and the
            // flush after sends the skeleton while the scissor is still set. When clipBegin
            // returns false, the skeleton is not drawn at all.
            batch.flush();
            if (clipBegin()) {
                if (batch instanceof PolygonSpriteBatch){
                    renderer.draw((PolygonSpriteBatch) batch, skeleton);
                } else {
                    renderer.draw(batch, skeleton);
                }
                batch.flush();
                clipEnd();
            }
        } else {
            // The cast selects the renderer's PolygonSpriteBatch overload whenever the batch
            // supports it.
            if (batch instanceof PolygonSpriteBatch){
                renderer.draw((PolygonSpriteBatch) batch, skeleton);
            } else {
                renderer.draw(batch, skeleton);
            }
        }

        batch.setBlendFunction(blendSrc, blendDst);
        color.a = oldAlpha;

        // Undoes the scale set by updateTransform, leaving the root bone at its base scale until
        // the next act.
        skeleton.getRootBone().setScale(baseScaleX, baseScaleY);
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        if(!isVisible()) return null;
        // Coordinates are local to the actor. With center alignment, the full rectangle from (0,0)
        // to (width,height) hits; otherwise a box of the same size centred on the local origin
        // does.
        if (align == Align.center) {
            return x > 0 && x < getWidth() && y > 0 && y < getHeight() ? this : null;
        }
        return Math.abs(x) < getWidth() / 2 && Math.abs(y) < getHeight() / 2 ? this : null;
    }

    // A negative count loops the first animation, a positive one plays it that many times.
    public SpineActor playTimes(int times) {
        Animation anim = getSkeleton().getData().getAnimations().get(0);

        // A count of zero plays nothing and leaves the current animation running.
        if (times < 0){
            setAnimationWithSkin(anim.getName(), skinName, true);
        } else if (times > 0) playAnimation(anim.getName(), skinName, times, null, null, null);

        return this;
    }

    public void setTimeScale(float scale) {
        animationState.setTimeScale(scale);
    }


    // Portrait themes use the first animation, all others the second.
    public void playForOrientation(int times) {
        String name;
        ThemeData themeData = SlotGameState.instance.themeData;
        // Needs at least two animations when the theme is landscape or absent; times follows the
        // same rule as playTimes.
        if (themeData == null || themeData.landscape) {
            name=getSkeleton().getData().getAnimations().get(1).getName();
        } else name = getSkeleton().getData().getAnimations().get(0).getName();

        if (times < 0){
            setAnimationWithSkin(name, skinName, true);
        } else if (times > 0) playAnimation(name, skinName, times, null, null, null);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        this.align = alignment;
    }

    public void setRenderer(SkeletonRenderer renderer) {
        this.renderer = renderer;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public void stop() {
        skeleton.setToSetupPose();
        animationState.clearTracks();
    }

    public int findAnimationIndex(String animation) {
        // Returns the index of the first animation whose name matches exactly, or -1 for a blank
        // or unknown name.
        if(SlotUtils.isBlank(animation)) return -1;
        Skeleton skeleton = getSkeleton();
        Array<Animation> animations = skeleton.getData().getAnimations();
        for (int i = 0; i < animations.size; ++i) {
            Animation anim = animations.get(i);
            if (anim.getName().equals(animation)) return i;
        }
        return -1;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    public void playAnimation(String animation, String skin, int playTimes, Runnable endCallback, String eventName, Runnable eventCallback) {
        // Endless playback is not handled here; playTimes sends negative counts to a looping
        // setAnimationWithSkin instead.
        if (playTimes < 1) throw new IllegalArgumentException("playTimes is " + playTimes + ", less than 1!");

        setAnimationWithSkin(animation, skin, false);

        // Clearing all listeners drops any earlier playAnimation or setCompleteListener listener
        // on this state, so only the latest call's callbacks fire.
        animationState.clearListeners();
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            // The counter belongs to each call. For playTimes 3, the first two completions restart
            // the clip on track 0 and the third runs endCallback.
            int completions = 0;

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getTrackIndex() != 0) return;
                // Completions of other clips on track 0 are ignored, so a clip set afterwards by
                // other code does not advance the count.
                if (entry.getAnimation().getName().equals(animation)) {
                    ++completions;
                    if (completions < playTimes)
                        animationState.setAnimation(0, animation, false);
                    else {
                        if (endCallback != null) endCallback.run();
                    }
                }
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // The event is matched by the string form of its event data against eventName; a
                // null eventName matches nothing.
                if (eventName != null && eventName.equals(event.getData().toString())) {
                    if (eventCallback != null)
                        eventCallback.run();
                }
            }
        });
    }

    public SpineActor(SkeletonData skeletonData) {
        // Builds a fresh skeleton and animation state from the shared data, then replaces the null
        // renderer passed along with the game's shared renderer.
        this(null, new Skeleton(skeletonData), new AnimationState(new AnimationStateData(skeletonData)));
        renderer = SlotGame.getSkeletonRenderer();
    }


    public SpineActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState state) {
        setTouchable(Touchable.disabled);
        this.renderer = renderer;
        this.skeleton = skeleton;
        animationState = state;
        // The base scale is read here, so any root bone scale set before construction becomes the
        // scale draw restores each frame.
        baseScaleX = skeleton.getRootBone().getScaleX();
        baseScaleY = skeleton.getRootBone().getScaleY();
    }

    public void playOnceThen(Runnable runnable) {
        Animation anim = getSkeleton().getData().getAnimations().get(0);
        playAnimation(anim.getName(), skinName, 1, runnable, null, null);
    }

    public void setAnimation(String animation, boolean loop) {
        setAnimationWithSkin(animation, skinName, loop);
    }

    public void setAnimationWithSkin(String animation, String skin, boolean loop) {
        animationName = animation;
        skinName = skin;
        this.loop = loop;
        skeleton.setSkin(skin);
        animationState.setAnimation(0, animation, loop);
    }

    public float getAnimationDuration(String animation) {
        Animation foo = skeleton.getData().findAnimation(animation);
        return foo == null ? 0f : foo.getDuration();
    }

    /**
     * Duration of the animation playing on track 0, or 0 when nothing plays.
     */
    public float getCurrentDuration() {
        AnimationState.TrackEntry entry = animationState.getCurrent(0);
        return entry == null ? 0f : entry.getAnimation().getDuration();
    }

    /**
     * An action that finishes when the animation on track 0 reaches its end, measured from the
     * moment this is called.
     */
    public Action getCompleteAction() {
        AnimationState.TrackEntry entry = animationState.getCurrent(0);
        // Time left is the track's animation end minus its track time, clamped at zero. With an
        // end of 2.0 and a track time of 0.5 the delay is 1.5; a looping track past its first pass
        // yields 0.
        float remaining = entry == null ? 0f : Math.max(0f, entry.getAnimationEnd() - entry.getTrackTime());
        return Actions.delay(remaining);
    }

    /**
     * Runs the listener once, on the next completion of an animation on track 0.
     */
    public void setCompleteListener(final Runnable listener) {
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            boolean done;

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // The done flag stops a second completion from running the listener again before
                // the removal takes effect.
                if (done || entry.getTrackIndex() != 0) return;
                done = true;
                final AnimationState.AnimationStateListener self = this;
                // Removal is posted to the next frame rather than done here, while the state is
                // still dispatching events to its listener list.
                Gdx.app.postRunnable(() -> animationState.removeListener(self));
                listener.run();
            }
        });
    }

    
    /**
     * Overload with a scale factor of 1.
     */
    public void attachActor(final String name, final Actor actor, float xOffset, float yOffset) {
        attachActor(name, actor, xOffset, yOffset, 1.0f);
    }
    public void attachActor(final String name, final Actor actor, float xOffset, float yOffset, float scale) {
        // Centring the origin lets the bone's rotation and scale pivot about the actor's middle,
        // and the later setPosition with Align.center places that middle on the bone.
        actor.setPosition(0, 0, Align.center);
        actor.setOrigin(Align.center);
        
        final Skeleton skeleton = getSkeleton();

        //find the bone
        final Slot slot = skeleton.findSlot(name);
        // A slot name wins over a bone name. For a slot, the actor follows the slot's bone and
        // also takes its attachment visibility and colour.
        final Bone bone = slot == null ? skeleton.findBone(name) : slot.getBone();
        final Bone parentBone = bone.getParent();
        actor.setName(name);

        // The root scale captured now divides the actor's scale each frame, so only bone scale
        // relative to it is passed on. For example, root 0.5 and bone world scale 0.5 give an
        // actor scale equal to scale.
        final float parentScaleX = bone.getSkeleton().getRootBone().getScaleX();
        final float parentScaleY = bone.getSkeleton().getRootBone().getScaleY();

        final Vector2 tmpVec = new Vector2();

        // The action returns false, so it never finishes and keeps the actor synced every frame.
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // The actor is hidden while the bone is inactive or the slot shows no attachment.
                if (!bone.isActive() || (slot != null && slot.getAttachment() == null)) {
                    actor.setVisible(false);
                    return false;
                }

                actor.setVisible(true);
                
                if(parentBone != null) {
                    // Converting the bone's local position through its parent gives its position
                    // in skeleton world coordinates, which include the skeleton position set by
                    // updateTransform; the offsets are added in the same space.
                    Vector2 pos = bone.getParent().localToWorld(tmpVec.set(bone.getX(), bone.getY()));
                    actor.setPosition(pos.x + xOffset, pos.y + yOffset, Align.center);
                    actor.setRotation(parentBone.localToWorldRotation(bone.getRotation()));
                } else {
                    actor.setPosition(bone.getWorldX() + xOffset, bone.getWorldY() + yOffset, Align.center);
                    actor.setRotation(bone.localToWorldRotation(bone.getRotation()));
                }
                actor.setScale((bone.getWorldScaleX() / parentScaleX) * scale, (bone.getWorldScaleY() / parentScaleY) * scale);

                if (slot != null) {
                    actor.setColor(slot.getColor());
                }

                return false;
            }
        });
    }

    public SpineActor(SkeletonRenderer renderer, SkeletonContext context){
        setTouchable(Touchable.disabled);
        this.renderer=renderer;
        setSpine(context);
    }

    public void setSkin(String skin) {
        skinName = skin;
        skeleton.setSkin(skin);
        // Setting the slots to the setup pose makes the new skin's default attachments visible
        // immediately.
        skeleton.setSlotsToSetupPose();
    }

    /**
     * An action that starts the animation once when it first runs and finishes when the
     * animation has played through.
     */
    public Action findAnimation(final String animation) {
        // The delay is computed when the action is built, from the named animation's duration; an
        // unknown name gives a delay of 0.
        return Actions.sequence(Actions.run(() -> setAnimation(animation, false)), Actions.delay(getAnimationDuration(animation)));
    }

    public void playAnimation(String animation) {
        playAnimation(animation, skinName, 1, null, null, null);
    }
}
