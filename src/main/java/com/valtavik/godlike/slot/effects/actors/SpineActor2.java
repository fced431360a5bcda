/*
 * Wraps one SpineActor child in a group and adds helpers that play animations on it and glue other
 * actors to its skeleton. Most animation methods only forward to the child. The attach methods
 * look up a slot or bone by name, put the given actor into a new wrapper Group, and give the
 * wrapper an Action that never finishes and each frame copies the bone's world position, rotation,
 * scale and, when a slot matched, colour onto it. Several attach methods find earlier attachments
 * through the actor's name with findActor, to skip or replace them. Listener helpers add or
 * replace AnimationStateAdapters on the child's animation state.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class SpineActor2 extends Group {
    /**
     * The shown helpers read this child's skeleton or animation state without null checks, so
     * setup or the data constructor must have given it a skeleton first.
     */
    protected SpineActor skeletonWidget;
    /**
     * Kept so the next alternateAnimations call can remove it before adding its own.
     */
    private AnimationStateListener alternateListener;

    public SpineActor2() {
        // Starts disabled, so hit returns null for touchable queries unless touchability is
        // changed later.
        setTouchable(Touchable.disabled);
        skeletonWidget = new SpineActor();
        addActor(skeletonWidget);
    }

    public SpineActor getSkeletonWidget() {
        return skeletonWidget;
    }

    public void reset() {
        skeletonWidget.playOnce();
    }

    public void clearAnimation() {
        skeletonWidget.applyAnimation();
    }

    public int indexOfAnimation(String name) {
        return skeletonWidget.findAnimationIndex(name);
    }

    public void playAnimation(String name) {
        skeletonWidget.setAnimation(name, false);
    }

    /**
     * Returns this so setup can be chained onto construction.
     */
    public SpineActor2 setup(SkeletonRenderer skeletonRenderer, SkeletonContext context) {
        skeletonWidget.setSpine(context);
        skeletonWidget.setRenderer(skeletonRenderer);
        return this;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // For touchable queries a group that is not enabled blocks its children as well as itself.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        if (!this.isVisible()) return null;
        Vector2 point = new Vector2();
        Array<Actor> children = getChildren();
        Object[] items = children.items;
        int i = getChildren().size - 1;
        while (i >= 0) {
            Actor child = (Actor) items[i];
            child.parentToLocalCoordinates(point.set(x, y));
            Actor hit = child.hit(point.x, point.y, touchable);
            if (hit != null) {
                return hit;
            }
            i--;
        }
        // Shifting by half the size makes the hit box run from -w/2 to w/2 and -h/2 to h/2; with
        // width 100, x = -30 gives pX = 20, inside, so this group is returned.
        float pX = x + getWidth() / 2;
        float pY = y + getHeight() / 2;
        if (pX >= 0 && pX < getWidth() && pY >= 0 && pY < getHeight()) return this;
        return null;
    }

    /**
     * Copies a slot's bone pose and colour onto the actor it runs on; act returns false every
     * time, so the action never completes and stays until removed.
     */
    public static class BoneFollowAction extends Action {
        Slot slot;
        Bone bone;

        float offsetX;
        float offsetY;

        public BoneFollowAction(Slot slot, float offsetX, float offsetY) {
            this.slot = slot;
            this.bone = slot.getBone();
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        @Override
        public boolean act(float delta) {
            // An inactive bone hides the actor and leaves its last transform in place.
            if (!bone.isActive()) {
                actor.setVisible(false);
                return false;
            }
            actor.setVisible(true);
            // Align.center puts the actor's centre, not its corner, at the bone's world point plus
            // the offset.
            actor.setPosition(bone.getWorldX() + offsetX, bone.getWorldY() + offsetY, Align.center);
            actor.setRotation(bone.getWorldRotationX());
            actor.setScale(bone.getWorldScaleX(), bone.getWorldScaleY());
            actor.setColor(slot.getColor());
            return false;
        }
    }

    // 动态从slot中获取图片
    public Image createSlotImage(String slotname) {
        // 根据skeleton模板创建一个，图片对象
        Slot slot = skeletonWidget.getSkeleton().findSlot(slotname);
        // 模板中不存在绑定，返回
        if (slot == null) return null;
        // The slot must hold a RegionAttachment whose region is an AtlasRegion; the casts throw
        // otherwise.
        RegionAttachment regionAttachment = (RegionAttachment) slot.getAttachment();
        TextureAtlas.AtlasRegion attachmentRegion = (TextureAtlas.AtlasRegion) regionAttachment.getRegion();
        // The sprite is built from the attachment's own atlas region, so the image shows the same
        // texture.
        TextureAtlas.AtlasSprite childRegion = new TextureAtlas.AtlasSprite(attachmentRegion);
        Image childSprite = new Image(new SpriteDrawable(childRegion));
        // attachActor hides the slot's attachment and makes the image follow the bone, so the
        // image takes its place on screen.
        attachActor(slotname, childSprite);
        return childSprite;
    }

    public void stop() {
        skeletonWidget.stop();
    }


    public boolean playAnimationByIndex(int index, boolean loop) {
        Array<Animation> animationList = skeletonWidget.getSkeleton().getData().getAnimations();
        // Out-of-range indices fall back to the first animation: with 3 animations, 5 or -1 plays
        // index 0. The result is true in every case, and an empty list makes get(0) throw.
        index = index >= animationList.size || index < 0 ? 0 : index;
        skeletonWidget.setAnimation(animationList.get(index).getName(), loop);
        return true;
    }

    public void setTrack(int trackIndex) {
        // Passes the index to the same widget method that setLoopCount uses.
        skeletonWidget.playTimes(trackIndex);
    }

    public void setAnimation(String name, boolean loop) {
        skeletonWidget.setAnimation(name, loop);
    }

    public void queueAnimation(String name, String lastAnimationName, boolean loop) {
        skeletonWidget.setAnimationWithSkin(name, lastAnimationName, loop);
    }

    public SpineActor2(SkeletonData skeletonData) {
        skeletonWidget = new SpineActor(skeletonData);
        addActor(skeletonWidget);
    }

    public void alternateAnimations(String first, String second) {
        // Only the first name is started here; the second begins when the listener sees the first
        // complete.
        skeletonWidget.setAnimation(first, false);
        // The listener from a previous call is removed, so only the latest pair alternates.
        if (alternateListener != null) skeletonWidget.getAnimationState().removeListener(alternateListener);
        // Each completion starts the other name, so the pair plays in turn with no end;
        // completions of any other animation are ignored.
        alternateListener = new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals(first)) {
                    skeletonWidget.setAnimation(second, false);
                } else if (entry.getAnimation().getName().equals(second)) {
                    skeletonWidget.setAnimation(first, false);
                }
            }
        };
        skeletonWidget.getAnimationState().addListener(alternateListener);
    }

    public void playAnimationThen(final String firstAnimationName, final String finalAnimationName) {
        skeletonWidget.setAnimation(firstAnimationName, false);
        skeletonWidget.getAnimationState().addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals(firstAnimationName)) {
                    // Removes every listener on the state, including ones added elsewhere such as
                    // the alternateAnimations listener, before the final animation starts looping.
                    skeletonWidget.getAnimationState().clearListeners();
                    skeletonWidget.setAnimation(finalAnimationName, true);
                }
            }
        });
    }

    public void attachActor(String name, Actor actor) {
        // Negative infinity in either offset tells attachActorToSlot to derive the offset from the
        // attachment's own position.
        attachActorToSlot(name, actor, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
    }

    public void addAnimationListener(AnimationStateListener animationListener) {
        // Passing true means every existing listener is removed first, so this replaces listeners
        // rather than adding one.
        setAnimationListener(animationListener, true);
    }

    // 找到bone自动跟着bone动
    public Group attachActorToSlot(String name, Actor actor, float offsetX, float offsetY) {
        // findActor also searches nested groups, so an actor already attached under this name
        // inside its wrapper makes the call return null and change nothing.
        Actor added = findActor(name);
        if (added != null) {
            // 避免重复
            return null;
        }
        Slot slot = skeletonWidget.getSkeleton().findSlot(name);
        // The slot must exist and hold a RegionAttachment backed by an AtlasRegion; it is read
        // here because the next step clears it from the slot.
        RegionAttachment regionAttachment = (RegionAttachment) slot.getAttachment();
        // 隐藏原附件，由actor代替显示
        slot.setAttachment(null);
        actor.setName(name);
        TextureAtlas.AtlasRegion attachmentRegion = (TextureAtlas.AtlasRegion) regionAttachment.getRegion();
        // Base scale is the attachment's size over its region's pixel size, with width and height
        // swapped for a region packed rotated; a 100-wide attachment on a 50-pixel region gives 2.
        float baseScaleX = attachmentRegion.rotate ? regionAttachment.getWidth() / attachmentRegion.getRegionHeight() : regionAttachment.getWidth() / attachmentRegion.getRegionWidth();
        float baseScaleY = attachmentRegion.rotate ? regionAttachment.getHeight() / attachmentRegion.getRegionWidth() : regionAttachment.getHeight() / attachmentRegion.getRegionHeight();
        skeletonWidget.getSkeleton().updateWorldTransform();
        // Images are sized to the attachment, Labels are sized and have their font scale
        // multiplied by the base scale, other Groups are scaled instead of sized, and any other
        // actor type throws.
        if (actor instanceof Image) {
            actor.setSize(regionAttachment.getWidth(), regionAttachment.getHeight());
        } else if (actor instanceof Label) {
            Label numberText = (Label) actor;
            numberText.setFontScale(numberText.getFontScaleX() * baseScaleX, numberText.getFontScaleY() * baseScaleY);
            numberText.setSize(regionAttachment.getWidth(), regionAttachment.getHeight());
        } else if (actor instanceof Group) {
            actor.setScale(baseScaleX, baseScaleY);
        } else {
            throw new RuntimeException("该类型尚未实现Actor大小重新设置。");
        }
        // Centring the actor on the wrapper's origin makes the wrapper's position the actor's
        // centre, which the follow action sets.
        actor.setPosition(0, 0, Align.center);
        actor.setOrigin(Align.center);
        Group techGroup = new Group();
        // Explicit offsets are used as given; otherwise the attachment's local x/y divided by the
        // base scale is used, so x = 40 with base scale 2 gives offset 20.
        if (!(offsetX == Float.NEGATIVE_INFINITY || offsetY == Float.NEGATIVE_INFINITY)) {
            techGroup.addAction(new BoneFollowAction(slot, offsetX, offsetY));
        } else {
            techGroup.addAction(new BoneFollowAction(slot, regionAttachment.getX() / baseScaleX, regionAttachment.getY() / baseScaleY));
        }
        techGroup.addActor(actor);
        addActor(techGroup);
        return techGroup;
    }

    public void setAnimationListener(AnimationStateListener animationStateListener, boolean changeAnimationStateListener) {
        // Clearing also drops the listener alternateAnimations installed, though its field still
        // refers to it.
        if (changeAnimationStateListener) skeletonWidget.getAnimationState().clearListeners();
        skeletonWidget.getAnimationState().addListener(animationStateListener);
    }

    // 找到bone自动跟着bone动
    public Group attachToBone(String name, Actor object) {
        // Zero offset and scale 1.
        return attachToBoneScaled(name, object, 0, 0, 1);
    }

    public Group attachToBoneWithOffset(String name, Actor object, float offsetX, float offsetY) {
        return attachToBoneScaled(name, object, offsetX, offsetY, 1);
    }

    public Group attachToBoneScaled(String name, Actor object, final float offsetX, final float offsetY, final float scale) {
        // An actor already using this name is removed, together with its wrapper when that wrapper
        // is a direct child of this group, so attaching again replaces rather than duplicates.
        Actor child = findActor(name);
        if (child != null) {
            Group wrapper = child.getParent();
            if (wrapper != this && wrapper != null && wrapper.getParent() == this) {
                wrapper.remove();
            } else {
                child.remove();
            }
        }

        object.setPosition(0, 0, Align.center);
        object.setOrigin(Align.center);
        Skeleton skeleton = skeletonWidget.getSkeleton();
        final Slot slot = skeleton.findSlot(name);
        // A slot name is tried first, then a bone name; one of them must exist, since the bone is
        // dereferenced below.
        Bone tmp = slot == null ? skeleton.findBone(name) : slot.getBone();
        // 找到 root骨骼，计算出 真实缩放比
        final Bone bone = tmp;
        final Bone parentBone = bone.getParent();
        object.setName(name);
        // The root scale is captured at attach time; dividing by it cancels the skeleton-wide
        // scale, so root 0.5 and bone world scale 0.5 with scale 1 give actor scale 1.
        final float baseScaleX = bone.getSkeleton().getRootBone().getScaleX();
        final float baseScaleY = bone.getSkeleton().getRootBone().getScaleY();
        // Reused on every frame instead of allocating a new vector inside act.
        final Vector2 tmpPosition = new Vector2();
        Group skeletonMask = new Group();
        skeletonMask.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (!bone.isActive()) {
                    actor.setVisible(false);
                    return false;
                }
                actor.setVisible(true);
                Vector2 vector2;
                // For a child bone the position comes from its local x/y mapped through the
                // parent's world transform rather than from the bone's world x/y; a root bone uses
                // world x/y and its local rotation mapped to world.
                if (parentBone != null) {
                    vector2 = bone.getParent().localToWorld(tmpPosition.set(bone.getX(), bone.getY()));
                    actor.setPosition(vector2.x + offsetX, vector2.y + offsetY, Align.center);
                    actor.setRotation(bone.getWorldRotationX());
                } else {
                    actor.setPosition(bone.getWorldX() + offsetX, bone.getWorldY() + offsetY, Align.center);
                    actor.setRotation(bone.localToWorldRotation(bone.getRotation()));
                }
                actor.setScale(scale * bone.getWorldScaleX() / baseScaleX, scale * bone.getWorldScaleY() / baseScaleY);
                // Colour is copied only when the name matched a slot; a bone-only match keeps the
                // actor's own colour.
                if (slot != null) {
                    actor.setColor(slot.getColor());
                }
                return false;
            }
        });
        skeletonMask.addActor(object);
        addActor(skeletonMask);
        return skeletonMask;
    }

    public Group attachSpineToBone(String boneName, SpineActor2 spine2, String sourceBoneName) {
        return attachSpineToBone(boneName, spine2, sourceBoneName, new Vector2(), true);
    }

    public Group attachSpineToBoneAt(String boneName, SpineActor2 spine2, String sourceBoneName, Vector2 offset) {
        return attachSpineToBone(boneName, spine2, sourceBoneName, offset, true);
    }

    public Group attachSpineToBone(String boneName, SpineActor2 spine2, String sourceBoneName, Vector2 offset, boolean followVisibility) {
        // Unlike attachToBoneScaled, an existing actor with this name is kept and null is
        // returned.
        Actor potentialResult = findActor(boneName);
        if (potentialResult != null) {
            return null;
        }
        Skeleton skeleton = skeletonWidget.getSkeleton();
        final Slot slot = skeleton.findSlot(boneName);
        final Bone bone = slot == null ? skeleton.findBone(boneName) : slot.getBone();
        spine2.setName(boneName);
        Skeleton targetSke = spine2.getSkeletonWidget().getSkeleton();
        // The source slot in spine2's skeleton must hold a RegionAttachment; its world transform
        // is refreshed first so the size below uses the current bone scale.
        Slot targetSlot = targetSke.findSlot(sourceBoneName);
        targetSke.updateWorldTransform();
        RegionAttachment regionAttachment = (RegionAttachment) targetSlot.getAttachment();

        // Size is the attachment's size times its bone's world scale: 100 by 50 with world scale 2
        // gives 200 by 100.
        spine2.setSize(regionAttachment.getWidth() * targetSlot.getBone().getWorldScaleX(), regionAttachment.getHeight() * targetSlot.getBone().getWorldScaleY());
        // A name that matched only a bone starts hidden, because the slot check fails.
        spine2.setVisible(bone.isActive() && slot != null && slot.getAttachment() != null);
        // Must run before the bone's world scale is captured below, so the capture reflects the
        // current pose.
        skeleton.updateWorldTransform();
        final Slot finalSlot = slot;
        final boolean finalFollowVisibility = followVisibility;

        // Captured world scale makes spine2 start at scale 1 and then follow only relative change:
        // captured 2, later 3, gives 1.5.
        final float baseScaleX = bone.getWorldScaleX();
        final float baseScaleY = bone.getWorldScaleY();

        Group techGroup = new Group();
        techGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // With followVisibility on, an empty matched slot hides spine2; with it off, or
                // with only a bone matched, bone activity alone decides.
                if (!bone.isActive() || finalSlot != null && finalFollowVisibility && finalSlot.getAttachment() == null) {
                    actor.setVisible(false);
                    return false;
                }
                actor.setVisible(true);
                // The offset vector is read every frame, so later changes to the passed Vector2
                // move spine2; the shorter overloads pass a fresh zero vector.
                actor.setPosition(bone.getWorldX() + offset.x, bone.getWorldY() + offset.y, Align.center);
                actor.setRotation(bone.getWorldRotationX());
                actor.setScale(bone.getWorldScaleX() / baseScaleX, bone.getWorldScaleY() / baseScaleY);
                if (finalSlot != null) {
                    actor.setColor(finalSlot.getColor());
                }
                return false;
            }
        });

        techGroup.addActor(spine2);
        addActor(techGroup);
        return techGroup;
    }

    // 有缩放功能
    public Group attachSpineToSlot(String boneName, SpineActor2 spine2, String sourceBoneName) {
        Actor potentialResult = findActor(boneName);
        if (potentialResult != null) return null;
        Skeleton skeleton = skeletonWidget.getSkeleton();
        // Here the name must be a slot holding an attachment; there is no bone fallback.
        final Slot slot = skeleton.findSlot(boneName);
        final Bone bone = slot.getBone();
        RegionAttachment regionAttachment = (RegionAttachment) slot.getAttachment();

        Skeleton targetSke = spine2.getSkeletonWidget().getSkeleton();
        final Slot targetSlot = targetSke.findSlot(sourceBoneName);
        final Bone targetBone = targetSlot.getBone();
        final RegionAttachment targetRegionAttachment = (RegionAttachment) targetSlot.getAttachment();
        TextureAtlas.AtlasRegion attachmentRegion = (TextureAtlas.AtlasRegion) targetRegionAttachment.getRegion();

        skeleton.updateWorldTransform();
        targetSke.updateWorldTransform();

        // Sized from the source attachment and its bone's world scale, as in attachSpineToBone.
        spine2.setSize(targetRegionAttachment.getWidth() * targetSlot.getBone().getWorldScaleX(), targetRegionAttachment.getHeight() * targetSlot.getBone().getWorldScaleY());
        spine2.setVisible(bone.isActive() && slot != null && slot.getAttachment() != null);

        // Scale is measured against this skeleton's root bone, as in attachToBoneScaled, not
        // against the bone's own captured world scale.
        final float baseScaleX = bone.getSkeleton().getRootBone().getScaleX();
        final float baseScaleY = bone.getSkeleton().getRootBone().getScaleY();

        Group techGroup = new Group();
        techGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (!bone.isActive()) {
                    actor.setVisible(false);
                    return false;
                }
                actor.setVisible(true);
                // No offset is applied; the wrapper sits exactly on the bone's world point.
                actor.setPosition(bone.getWorldX(), bone.getWorldY(), Align.center);
                actor.setRotation(bone.localToWorldRotation(bone.getRotation()));
                actor.setScale(bone.getWorldScaleX() / baseScaleX, bone.getWorldScaleY() / baseScaleY);
                if (slot != null) {
                    actor.setColor(slot.getColor());
                }
                return false;
            }
        });
        techGroup.addActor(spine2);
        addActor(techGroup);
        // The attachment is cleared only after the visibility check above has seen it, so spine2
        // starts visible and then draws in its place; the follow action ignores the empty slot.
        slot.setAttachment(null);
        return techGroup;
    }

    /** The animation playing on track 0, or null when the track is empty. */
    public Animation getCurrentClip() {
        // Only track 0 is inspected; animations on other tracks are not reported.
        AnimationState.TrackEntry entry = skeletonWidget.getAnimationState().getCurrent(0);
        return entry == null ? null : entry.getAnimation();
    }

    /** Plays the animation once and returns its length in seconds. */
    public float playOut(String name) {
        skeletonWidget.setAnimation(name, false);
        return skeletonWidget.getAnimationDuration(name);
    }

    public SpineActor playOnce() {
        return skeletonWidget.playOnce();
    }

    public Skeleton getSkeleton() {
        return skeletonWidget.getSkeleton();
    }

    public void setLoopCount(int times) {
        // Same widget call as setTrack.
        skeletonWidget.playTimes(times);
    }

    public void setSkinName(String skinName) {
        skeletonWidget.setSkinName(skinName);
    }
}
