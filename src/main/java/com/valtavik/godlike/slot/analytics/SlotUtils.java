/*
 * Static helpers for the slot UI built on libGDX scene2d and Spine: number-to-text formatting,
 * swapping one actor for another inside its parent, press and click feedback, atlas and music
 * loading, a label countdown, chained Spine animations and small int-array utilities. Several
 * replace-style methods share one pattern: the new actor takes the old one's name, size or scale,
 * is placed on the old actor's center, is inserted into the old parent at the old z-index or right
 * after it, and the old actor may then be removed. The short-number formatters split a long into a
 * whole part and a few lower digits and then join them through formatDecimalPart,
 * formatDecimalPair or formatRounded. The three public DecimalFormat fields are shared by every
 * formatting call, and two methods poll SlotGameState.instance and GameConfig on each frame
 * through actions that never finish.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.assets.AssetManager;
import app.gfx.loader.AssetLoader;
import texture.atlas.Atlas;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.outcome.RandomSource;
import com.valtavik.godlike.slot.network.util.FileDownloader;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 老虎机工具类
 * 包含格式化、Actor操作、资源加载、音频辅助等工具方法
 */
public class SlotUtils {

    /** 整数格式化器 */
    public static DecimalFormat integerFormat = new DecimalFormat("#,###");

    /** 1位小数格式化器 */
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("#,###.#");

    /** 2位小数格式化器 */
    public static DecimalFormat twoDecimalFormat = new DecimalFormat("#,###.##");

    /**
     * 根据状态切换Actor的可触摸性
     *
     * @param actor 关联Actor
     */
    public static void addTouchToggle(Actor actor) {
        // The anonymous Action returns false from act, so scene2d never treats it as done and runs
        // this check on every frame for as long as the actor stays on the stage; calling this
        // method twice adds a second copy of the check.
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // When GameConfig.enabledByDefault is false, the actor's touchability is left as
                // it is, whatever bonusActive holds.
                if (GameConfig.enabledByDefault) {
                    if (SlotGameState.instance.bonusActive) {
                        actor.setTouchable(Touchable.enabled);
                    } else {
                        actor.setTouchable(Touchable.disabled);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 根据状态切换按钮的禁用状态和可触摸性
     *
     * @param button 按钮
     */
    public static void addButtonStateToggle(SpriteButton button) {
        // Like addTouchToggle, this action never finishes and is re-checked on every frame.
        button.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameConfig.enabledByDefault) {
                    // Each branch fires only when the button's disabled flag disagrees with
                    // bonusActive, so setDisabled and setTouchable are called once per change and
                    // not on every frame.
                    if (SlotGameState.instance.bonusActive && button.isDisabled()) {
                        button.setDisabled(false);
                        button.setTouchable(Touchable.enabled);
                    } else if (!SlotGameState.instance.bonusActive && !button.isDisabled()) {
                        button.setDisabled(true);
                        button.setTouchable(Touchable.disabled);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 置于最上层
     *
     * @param actor Actor
     */
    public static void bringToFront(Actor actor) {
        // A null actor is skipped.
        if (actor == null) {
            return;
        }
        // scene2d moves an actor to the last child slot when the index is past the end, so 10000
        // puts it on top of its parent's draw order unless the parent has more children; an actor
        // with no parent is not moved.
        actor.setZIndex(10000);
    }

    /**
     * 转化LabelObject
     *
     * @param label
     * @return
     */
    public static CountUpLabel convertToLabel(Label label) {
        // The replacement starts with empty text and takes the label's style, font scale and
        // integerFormat, so any number it later shows is grouped with commas.
        CountUpLabel o = new CountUpLabel("",
                label.getStyle(),
                integerFormat);
        // With size 0, the point alignCenterTo sets is both the corner and the center, and
        // Align.center draws the text around that point.
        o.setSize(0, 0);
        o.setAlignment(Align.center);
        o.setFontScale(label.getFontScaleX(), label.getFontScaleY());
        alignCenterTo(o, label);
        // The label must have a parent, or this dereference throws; its z-index is read before it
        // is removed, so the new label takes its draw slot. The label's name is not carried over
        // here, unlike convertToCenteredLabel.
        label.getParent().addActorAt(label.getZIndex(), o);
        label.remove();
        return o;
    }

    /**
     * currentActor.setPosition: 中心位置坐标
     *
     * @param centerActor、
     * @param currentActor
     */
    public static void centerActorOn(Actor currentActor, Actor centerActor) {
        // Either actor being null leaves currentActor unmoved.
        if (currentActor == null || centerActor == null) {
            return;
        }

        // Both sizes are used: a 40x20 actor centered on one at (100, 50) sized 200x100 lands at
        // (180, 90).
        currentActor.setPosition(centerActor.getX() + centerActor.getWidth() / 2 - currentActor.getWidth() / 2,
                centerActor.getY() + centerActor.getHeight() / 2 - currentActor.getHeight() / 2);
    }


    /**
     * 转化LabelObject
     *
     * @param label
     * @return
     */
    public static CountUpLabel2 convertToCenteredLabel(Label label) {
        // The label is first shrunk or grown to its preferred size while keeping its center point,
        // so the center read later by alignCenterTo matches the text as laid out and not the old
        // box.
        float currentRight = label.getX(Align.center);
        float currentY = label.getY(Align.center);
        label.setSize(label.getPrefWidth(), label.getPrefHeight());

        label.setPosition(currentRight, currentY, Align.center);
        CountUpLabel2 o = new CountUpLabel2("",
                label.getStyle(),
                integerFormat);
        o.setSize(0, 0);
        o.setAlignment(Align.center);
        o.setFontScale(label.getFontScaleX(), label.getFontScaleY());
        alignCenterTo(o, label);
        label.getParent().addActorAt(label.getZIndex(), o);
        label.remove();
        // The name is read after remove(); removal only detaches the label, so getName still
        // returns its old name.
        o.setName(label.getName());
        return o;
    }

    /**
     * currentActor.setPosition(centerActor.getX(Align.center)...): 中心位置坐标,相对于父类
     *
     * @param centerActor、
     * @param currentActor
     */
    public static void alignCenterTo(Actor currentActor, Actor centerActor) {
        if (currentActor == null || centerActor == null) {
            return;
        }
        // Only currentActor's corner is set, so for a non-zero size its bottom-left, not its
        // center, lands on centerActor's center; the 40x20 actor from the example above would land
        // at (200, 100).
        currentActor.setPosition(centerActor.getX(Align.center),
                centerActor.getY(Align.center));
    }

    /**
     * 短数据格式显示
     *
     * @param value
     * @return
     */
    public static String formatShortNumber(long value) {
        // A decimal digit is shown only when the leading part is a single digit and there is a
        // remainder, and the digit is cut, not rounded: 3_400_000_000_000 gives "3.4T",
        // 12_000_000_000_000 gives "12T".
        if (value >= 1_000_000_000_000L) {
            long trillions = value / 1_000_000_000_000L;
            long done = value % 1_000_000_000_000L;
            if (done != 0 && trillions < 10) {
                // Remainder 400_000_000_000 becomes 400 after dividing by a billion and 4 after
                // dividing by 100, which is the tenths digit.
                long hundreds = (done / 1_000_000_000L) / 100;
                return formatDecimalPair(trillions, hundreds) + "T";
            }
            return trillions + "T";
        } else if (value >= 1_000_000_000L) {
            long billions = value / 1_000_000_000L;
            long done = value % 1_000_000_000L;
            if (done != 0 && billions < 10) {
                // 1_050_000_000 has remainder 50_000_000, which gives 50 and then 0, so
                // formatDecimalPair drops the point and the result is "1B".
                long hundreds = (done / 1_000_000L) / 100;
                return formatDecimalPair(billions, hundreds) + "B";
            }
            return billions + "B";
        } else if (value >= 1_000_000L) {
            long millions = value / 1_000_000L;
            long done = value % 1_000_000L;
            if (done != 0 && millions < 10) {
                // 1_500_000 gives remainder 500_000, then 500, then 5, so the result is "1.5M".
                long hundreds = (done / 1000) / 100;
                return formatDecimalPair(millions, hundreds) + "M";
            }
            return millions + "M";
        } else if (value >= 1000L) {
            long thousands = value / 1000L;
            long done = value % 1000L;
            if (done != 0 && thousands < 10) {
                // 1_234 gives remainder 234 and tenths 2, so "1.2K"; 9_999 gives "9.9K" because
                // the digit is cut.
                long hundreds = done / 100;
                return formatDecimalPair(thousands, hundreds) + "K";
            }
            return thousands + "K";
        }

        // Values under 1000, including zero and every negative value, are returned as plain
        // digits.
        return value + "";
    }

    /**
     * 替换
     *
     * @param to   目标Actor
     * @param from 源Actor
     */
    public static void replaceActorWith(Actor to, Actor from) {
        // No null checks: both actors must be non-null. The size is copied after the corner is
        // placed on from's center, so to's bottom-left, not its center, ends up there.
        to.setName(from.getName());
        SlotUtils.alignCenterTo(to, from);
        to.setSize(from.getWidth(), from.getHeight());
        final Group parent1 = from.getParent();
        // With no parent, to is not added anywhere, yet from is still removed.
        if (parent1 != null)
            parent1.addActorAt(from.getZIndex(), to);
        from.remove();
    }

    /**
     * 转化LabelObject
     *
     * @param label
     * @return
     */
    public static FittedCountLabel convertToLabelAt(Label label, int len) {
        // The width limit len is handed through unchanged and the label's font scale is not passed
        // as the base scale.
        return convertToScaledLabel(label, len, false);
    }

    /**
     * 转化为缩放倍数Label
     *
     * @param label
     * @param len
     * @param isScale
     * @return
     */
    public static FittedCountLabel convertToScaledLabel(Label label, int len, boolean isScale) {
        // As in convertToCenteredLabel, the label is resized to its preferred size around its old
        // center before its center is copied.
        float currentRight = label.getX(Align.center);
        float currentY = label.getY(Align.center);
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        label.setPosition(currentRight, currentY, Align.center);
        FittedCountLabel o = new FittedCountLabel("",
                label.getStyle(),
                integerFormat, len,
                isScale ? label.getFontScaleX() : 1f);
        o.setSize(0, 0);
        o.setAlignment(Align.center);
        o.setFontScale(label.getFontScaleX(), label.getFontScaleY());
        alignCenterTo(o, label);
        label.getParent().addActorAt(label.getZIndex(), o);
        label.remove();
        o.setName(label.getName());
        return o;
    }

    /**
     * 短数据格式显示
     *
     * @param value
     * @param fixed
     * @return
     */
    public static String formatShortNumberDigits(long value, int fixed) {
        /** Trillion */
        if (value >= 1_000_000_000_000L) {
            // fixed picks how many digits after the point survive, 1 to 3; with fixed 2,
            // 1_234_000_000_000 gives remainder digits 234, cut to 23, so "1.23T".
            long trillions = value / 1_000_000_000_000L;
            long done = value % 1_000_000_000_000L;
            // An exact multiple returns the whole part with no point at all.
            if (done == 0) return trillions + "T";
            long hundreds = done / 1_000_000_000L;
            // For fixed 1, 234 becomes 2 * 1000 = 2000 so that the two divisions in the loop leave
            // 20, which formatDecimalPart shows as "2"; 1_234_000 with fixed 1 gives "1.2M".
            if (fixed == 1) hundreds = hundreds / 100 * 1000;
            // Each step toward 3 drops one digit: fixed 2 runs once (234 to 23), fixed 3 runs zero
            // times, and fixed 0 or below runs three or more times and can reduce the digits to 0,
            // giving only the whole part.
            while (fixed < 3) {
                fixed++;
                hundreds /= 10;
            }
            // formatDecimalPart drops one trailing zero and pads a single digit with "0": with
            // fixed 2, a remainder of 50 becomes 5 and shows as "1.05T", and 200 becomes 20 and
            // shows as "1.2T".
            return formatDecimalPart(trillions, hundreds) + "T";
            /** Billion */
        } else if (value >= 1_000_000_000L) {
            long billions = value / 1_000_000_000L;
            long done = value % 1_000_000_000L;
            if (done == 0) return billions + "B";
            // Remainder digits here are millions, 0 to 999, so the same fixed handling as the
            // trillion branch applies.
            long hundreds = done / 1_000_000L;
            if (fixed == 1) hundreds = hundreds / 100 * 1000;
            while (fixed < 3) {
                fixed++;
                hundreds /= 10;
            }
            return formatDecimalPart(billions, hundreds) + "B";
            /** Million */
        } else if (value >= 1_000_000L) {
            long millions = value / 1_000_000L;
            long done = value % 1_000_000L;
            if (done == 0) return millions + "M";
            // 1_234_567 keeps 234 here; the lower digits 567 are cut away before fixed is applied.
            long hundreds = done / 1000;
            if (fixed == 1) hundreds = hundreds / 100 * 1000;
            while (fixed < 3) {
                fixed++;
                hundreds /= 10;
            }
            return formatDecimalPart(millions, hundreds) + "M";
            /** Thousand */
        } else if (value >= 1000L) {
            long thousands = value / 1000L;
            long done = value % 1000L;
            if (done == 0) return thousands + "K";
            // The thousand branch uses the 0 to 999 remainder directly: 1_234 with fixed 2 gives
            // 23 and so "1.23K".
            if (fixed == 1) done = done / 100 * 1000;
            while (fixed < 3) {
                fixed++;
                done /= 10;
            }
            return formatDecimalPart(thousands, done) + "K";
        }

        // Values under 1000 and negative values come back as plain digits, whatever fixed is.
        return value + "";
    }

    /**
     * 随机打乱数组
     *
     * @param array 数组
     * @return 打乱后的同一数组
     */
    public static int[] shuffleArray(int[] array) {
        // The array is shuffled in place and the same reference is returned; an empty array is
        // returned untouched.
        for (int i = 0; i < array.length; i++) {
            // j is drawn with nextInt(i + 1) from RandomSource's shared instance, and element i is
            // swapped with element j, building the shuffle from the front of the array.
            int j = RandomSource.getInstance().nextInt(i + 1);
            if (i != j) {
                int temp = array[i];
                array[i] = array[j];
                array[j] = temp;
            }
        }
        return array;
    }

    /**
     * 创建带名称的Spine
     *
     * @param spineName 资源名称
     * @return
     */
    public static SpineActor2 createSpineInParent(AssetManager stage, String spineName, Actor parentActor, boolean negative) {
        // The skin name is null, and the asset manager is passed through to the loader as given.
        return createSpineWithName(stage, spineName, null, parentActor, negative);
    }

    /**
     * 创建带名称的Spine
     *
     * @param spineName 资源名称
     * @return
     */
    public static SpineActor2 createSpineForActor(String spineName, Actor parentActor, boolean negative) {
        // Both the asset manager and the skin name are null; what the loader does with a null
        // manager is decided inside loadSpineWithPath.
        return createSpineWithName(null, spineName, null, parentActor, negative);
    }


    /**
     * 创建带名称的Spine
     *
     * @param stage          资源管理器
     * @param externalPath
     * @param skinName
     * @param parentSlotInfo 被替换的Actor
     * @return
     */
    public static SpineActor2 createSpineWithName(AssetManager stage, String externalPath, String skinName,
                                                  Actor parentSlotInfo, boolean removeParent) {
        // Loading is done by the audio package's AssetLoader; this method then only positions and
        // inserts the result.
        SpineActor2 spineActor = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineWithPath(externalPath, skinName, stage);
        if (parentSlotInfo != null) {
            // The spine's corner is set to the old actor's center before its size is copied, so
            // its bottom-left sits on that center.
            alignCenterTo(spineActor, parentSlotInfo);
            spineActor.setName(parentSlotInfo.getName());
            // Scale and size are copied from the old actor so the spine occupies the same box.
            spineActor.setScale(parentSlotInfo.getScaleX(), parentSlotInfo.getScaleY());
            spineActor.setSize(parentSlotInfo.getWidth(), parentSlotInfo.getHeight());

            final Group parent = parentSlotInfo.getParent();
            if (parent != null) {
                // When removeParent is true, the spine takes the old actor's z slot and the old
                // actor is removed. Otherwise the old actor stays and parent.addActorAfter gets both
                // actors.
                if (removeParent) {
                    parent.addActorAt(parentSlotInfo.getZIndex(), spineActor);
                    parentSlotInfo.remove();
                } else parent.addActorAfter(parentSlotInfo, spineActor);
            }
            if (removeParent) parentSlotInfo.remove();
        }
        return spineActor;
    }


    /**
     * 打印矩阵
     *
     * @param matrix
     */
    public static void printMatrix(int[][] matrix) {
        // A null or empty matrix prints nothing.
        if (matrix != null && matrix.length > 0) {
            for (int[] aMatrix : matrix) {
                for (int anAMatrix : aMatrix) {
                    // Each value is right-aligned in three columns plus a space, one matrix row
                    // per output line.
                    System.out.format("%3d ", anAMatrix);
                }
                System.out.println();
            }
        }
    }

    /**
     * 停止并卸载背景音乐
     */
    public static void restoreMenuMusic() {
        try {
            String mId = GameConfig.themeName;
            // MusicPlayer.stop runs only when the isLoaded check passes, so music is left playing
            // otherwise. The theme track is checked on AssetLoader.getFallbackManager(), the menu track on
            // AssetLoader.getManager().
            if (mId != null) {
                // 检查是否已加载
                if (AssetLoader.getFallbackManager().isLoaded(mId)) {
                    AssetLoader.getFallbackManager().unload(mId);
                    MusicPlayer.stop();
                }
            } else {
                if (AssetLoader.getManager().isLoaded("music/MenuMusic/slot_main_bg.ogg")) {
                    AssetLoader.getManager().unload("music/MenuMusic/slot_main_bg.ogg");
                    MusicPlayer.stop();
                }
            }
        } catch (Exception e) {
            // 即使出错也使用标准资源管理器
            if (AssetLoader.getManager().isLoaded("music/MenuMusic/slot_main_bg.ogg")) {
                AssetLoader.getManager().unload("music/MenuMusic/slot_main_bg.ogg");
                MusicPlayer.stop();
            }
        }
    }


    /**
     * 替换
     *
     * @param to   目标Actor
     * @param from 源Actor
     */
    public static <T extends Actor> T attachSpineToActor(T to, Actor from, boolean negative) {
        // Either side being null returns to unchanged, with nothing moved or removed.
        if (to == null || from == null) {
            return to;
        }
        // Same positioning as createSpineWithName: to's bottom-left goes to from's center, then
        // scale and size are copied from from.
        alignCenterTo(to, from);
        to.setName(from.getName());
        to.setScale(from.getScaleX(), from.getScaleY());
        to.setSize(from.getWidth(), from.getHeight());

        final Group parent = from.getParent();
        if (parent != null) {
            // With negative, to takes from's z slot and from leaves the parent; otherwise from
            // stays and to is drawn right after it.
            if (negative) {
                parent.addActorAt(from.getZIndex(), to);
                from.remove();
            } else parent.addActorAfter(from, to);
        }
        if (negative) from.remove();
        return to;
    }

    /**
     * 播放背景音乐
     */
    public static void playMenuMusic() {
        try {
            String mId = GameConfig.themeName;
            // A non-null GameConfig.themeName switches to that track from
            // AssetLoader.getFallbackManager(); a null name plays the built-in menu track.
            if (mId != null) {
                MusicPlayer.switchMusicFromManager(mId, true, false, AssetLoader.getFallbackManager());
            } else MusicPlayer.playMusic("music/MenuMusic/slot_main_bg.ogg", null, true);
        } catch (Exception e) {
            // Any exception while switching falls back to the built-in menu track on the default
            // path.
            MusicPlayer.playMusic("music/MenuMusic/slot_main_bg.ogg", null, true);
        }
    }

    /**
     * 添加按下缩放的点击监听
     */
    public static Actor addClickAnimation(Actor actor, float pressedScale, Runnable onClick) {
        // releasedScale 1 returns the actor to the scale it had when the listener was attached.
        return addScaledClickAnimation(actor, pressedScale, 1f, onClick);
    }

    /**
     * 添加按下缩放的点击监听,并带按下/抬起回调
     */
    public static Actor addClickAnimationWithCallbacks(Actor actor, float pressedScale, Runnable onClick, Runnable onPress,
                                              Runnable onRelease) {
        // No long-press handler is passed; only click, press and release callbacks are wired.
        return addScaledClickAnimationFull(actor, pressedScale, 1f, onClick, null, onPress, onRelease);
    }

    /**
     * 添加按下缩放的点击监听
     */
    public static Actor addScaledClickAnimation(Actor actor, float pressedScale, float releasedScale, Runnable onClick) {
        // All extra callbacks are null, so only the scale feedback and the click run.
        return addScaledClickAnimationFull(actor, pressedScale, releasedScale, onClick, null, null, null);
    }

    /**
     * 添加按下缩放的点击监听
     *
     * @param actor         Actor
     * @param pressedScale  按下时的缩放倍数
     * @param releasedScale 抬起时的缩放倍数
     */
    public static Actor addScaledClickAnimationFull(Actor actor, float pressedScale, float releasedScale, Runnable onClick,
                                              Runnable onLongPress, Runnable onPress, Runnable onRelease) {
        // A null actor returns null and nothing is attached.
        if (actor == null) {
            return null;
        }
        // The actor's scale is captured once here; both tweens are multiples of this captured
        // value, so a later setScale is overwritten on the next press or release.
        float scaleX = actor.getScaleX();
        float scaleY = actor.getScaleY();
        // The actor is made touchable, otherwise scene2d would not deliver the touches the
        // listener reacts to.
        actor.setTouchable(Touchable.enabled);
        ClickRunBuilder builder = ClickRunBuilder.create();
        builder.setOnTouchDown(() -> {
            // Each press queues a 0.1 second scale tween; pressedScale 0.9 on an actor at scale 2
            // goes to 1.8.
            actor.addAction(Actions.scaleTo(scaleX * pressedScale, pressedScale * scaleY, 0.1f));
            if (onPress != null) onPress.run();
        });
        builder.setOnTouchUp(() -> {
            actor.addAction(Actions.scaleTo(scaleX * releasedScale, releasedScale * scaleY, 0.1f));
            if (onRelease != null) onRelease.run();
        });
        // Click and long-press callbacks go to the builder unchanged and may be null.
        builder.setOnClick(onClick);
        builder.setOnLongPress(onLongPress);
        // The builder's listener is added next to existing listeners; calling this twice stacks
        // two tween sets and two click calls.
        actor.addListener(builder.getListener());
        return actor;
    }

    /**
     * 添加点击监听
     */
    public static Actor addClickListener(Actor actor, Runnable onPress, Runnable onRelease, Runnable onClick) {
        if (actor == null) {
            return null;
        }
        // Callbacks are handed to the builder as given, so any of them may be null.
        actor.setTouchable(Touchable.enabled);
        ClickRunBuilder builder = ClickRunBuilder.create();
        builder.setOnTouchDown(onPress);
        builder.setOnTouchUp(onRelease);
        builder.setOnClick(onClick);
        actor.addListener(builder.getListener());
        return actor;
    }

    /**
     * Adds a click listener next to the ones the actor already has.
     */
    public static Actor addClickListener(Actor actor, Runnable onClick) {
        // Press and release are null, so only the click is wired.
        return addClickListener(actor, null, null, onClick);
    }

    /**
     * 清除原有监听后设置点击监听
     */
    public static Actor setClickListener(Actor actor, Runnable onClick) {
        if (actor == null) {
            return null;
        }
        actor.setTouchable(Touchable.enabled);
        // All listeners already on the actor are removed first, including any press-scale feedback
        // from addScaledClickAnimationFull, so afterwards only this click listener reacts.
        actor.clearListeners();
        ClickRunBuilder builder = ClickRunBuilder.create();
        builder.setOnClick(onClick);
        actor.addListener(builder.getListener());
        return actor;
    }

    /**
     * 创建按下时切换图片和文字的按钮
     *
     * @param atlasPath 图集路径,为null时单独加载图片
     */
    public static Group createToggleButton(String atlasPath, String normalName, String pressedName,
                                           String normalText, String pressedText, String fontName,
                                           AssetManager stage, float offsetX, float offsetY) {
        Group button = new Group();
        Image normalImage;
        Image pressedImage;
        // With no atlas, each name is loaded as its own texture through the audio package's
        // AssetLoader; with an atlas, both are regions of it.
        if (atlasPath == null) {
            normalImage = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(normalName, stage);
            pressedImage = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(pressedName, stage);
        } else {
            normalImage = new Image(loadAtlasRegion(atlasPath, normalName, stage));
            pressedImage = new Image(loadAtlasRegion(atlasPath, pressedName, stage));
        }
        // The button's size comes from the normal image only; the pressed image is centered in
        // that box whatever its own size.
        button.setSize(normalImage.getWidth(), normalImage.getHeight());
        // The pressed image is added first, so the normal image is drawn over it when both are
        // visible; visibility then picks which one shows.
        button.addActor(pressedImage);
        button.addActor(normalImage);
        Label normalLabel = null;
        Label pressedLabel;
        // Labels are built only when both texts are given; with one or both null the button has
        // images and no text.
        if (normalText != null && pressedText != null) {
            normalLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(normalText, fontName, stage);
            BitmapFont font = normalLabel.getStyle().font;
            // These settings change the metrics the label uses to place text vertically; they are
            // made on the font object of each label's style, so any other label using that same
            // font object is affected too.
            font.setUseIntegerPositions(false);
            font.getData().ascent = 0f;
            font.getData().capHeight = font.getData().lineHeight;
            normalLabel.setAlignment(Align.center);
            pressedLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(pressedText, fontName, stage);
            BitmapFont pressedFont = pressedLabel.getStyle().font;
            pressedFont.setUseIntegerPositions(false);
            pressedFont.getData().ascent = 0f;
            pressedFont.getData().capHeight = pressedFont.getData().lineHeight;
            pressedLabel.setAlignment(Align.center);
            button.addActor(pressedLabel);
            button.addActor(normalLabel);
            // Both labels are centered on the button's middle moved by offsetX and offsetY; only
            // the normal one starts visible.
            pressedLabel.setPosition(button.getWidth() / 2 + offsetX, button.getHeight() / 2 + offsetY, Align.center);
            pressedLabel.setVisible(false);
            normalLabel.setPosition(button.getWidth() / 2 + offsetX, button.getHeight() / 2 + offsetY, Align.center);
        } else {
            pressedLabel = null;
        }
        // Both images are centered on the button's middle, with the pressed one hidden until a
        // touch.
        pressedImage.setPosition(button.getWidth() / 2, button.getHeight() / 2, Align.center);
        pressedImage.setVisible(false);
        normalImage.setPosition(button.getWidth() / 2, button.getHeight() / 2, Align.center);
        // A final copy is needed because normalLabel is assigned in a branch and so cannot be
        // captured by the lambdas.
        final Label shownLabel = normalLabel;
        ClickRunBuilder builder = ClickRunBuilder.create();
        // On press the images swap, and the labels swap only when both exist.
        builder.setOnTouchDown(() -> {
            normalImage.setVisible(false);
            pressedImage.setVisible(true);
            if (shownLabel != null && pressedLabel != null) {
                shownLabel.setVisible(false);
                pressedLabel.setVisible(true);
            }
        });
        // Release restores the normal image and label.
        builder.setOnTouchUp(() -> {
            normalImage.setVisible(true);
            pressedImage.setVisible(false);
            if (shownLabel != null && pressedLabel != null) {
                shownLabel.setVisible(true);
                pressedLabel.setVisible(false);
            }
        });
        // No click callback is wired here, so the group only gives visual feedback; callers must
        // add their own click listener.
        button.addListener(builder.getListener());
        return button;
    }

    /**
     * 用Spine插槽中的图片创建按钮,并挂到该插槽上
     *
     * @param spine        Spine
     * @param slotName     插槽名称
     * @param pressedScale 按下时的缩放倍数
     * @param onClick      点击回调
     */
    public static Image createSlotButton(SpineActor2 spine, String slotName, float pressedScale, Runnable onClick) {
        // The slot's current attachment must be a RegionAttachment whose region is a
        // TextureAtlas.AtlasRegion, or the casts throw.
        TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) findRegion(spine.getSkeletonWidget().getSkeleton(), slotName);
        Sprite sprite = new Sprite(region);
        // Atlas regions packed rotated are turned 90 degrees clockwise in the sprite so the image
        // shows upright.
        if (region.rotate) {
            sprite.rotate90(true);
        }
        Image image = new Image(new SpriteDrawable(sprite));
        ClickRunBuilder builder = ClickRunBuilder.create();
        // The tween targets absolute scales, pressedScale and then 1, not multiples of the image's
        // scale.
        builder.setOnTouchDown(() -> image.addAction(Actions.scaleTo(pressedScale, pressedScale, 0.1f)));
        builder.setOnTouchUp(() -> image.addAction(Actions.scaleTo(1f, 1f, 0.1f)));
        builder.setOnClick(onClick);
        image.addListener(builder.getListener());
        // The image is attached to the named slot of the spine actor, so it follows that slot.
        spine.attachActor(slotName, image);
        return image;
    }

    /**
     * 复制Group属性并移入其全部子节点
     *
     * @param layoutNode 目标Group
     * @param slotGroup  源Group
     */
    public static void copyGroupState(Group layoutNode, Group slotGroup) {
        // The target takes the source's name, corner position and size; scale, rotation and origin
        // are not copied.
        layoutNode.setName(slotGroup.getName());
        layoutNode.setPosition(slotGroup.getX(), slotGroup.getY());
        layoutNode.setSize(slotGroup.getWidth(), slotGroup.getHeight());

        // The child count is taken before the loop because the loop shrinks the source's children.
        final int ac = slotGroup.getChildren().size;
        for (int i = 0; i < ac; i++) {
            // The count is read once and index 0 is taken each time. This relies on
            // layoutNode.addActor taking the child out of slotGroup; otherwise the same child would
            // be handed over on every pass.
            layoutNode.addActor(slotGroup.getChild(0));
        }
    }

    /**
     * 整数与小数部分拼接
     */
    private static String formatDecimalPart(long trillions, long done) {
        // A zero fraction returns the whole part alone.
        if (done == 0) return trillions + "";
        // One trailing zero is dropped and a single digit is padded: (1, 20) gives "1.2", (1, 5)
        // gives "1.05", (1, 23) gives "1.23".
        return done % 10 == 0 ? (trillions + "." + (done / 10)) : (done < 10 ? (trillions + ".0" + done) : (trillions + "." + done));
    }

    /**
     * 复制Actor数据信息
     *
     * @param from 目标Actor
     * @param to   源Actor
     */
    public static Actor copyActorAndRemove(Actor from, Actor to) {
        // The passed actor to is removed after from takes its place.
        return copyActorState(from, to, true);
    }

    /**
     * 复制Actor数据信息
     *
     * @param from     目标Actor
     * @param to       源Actor
     * @param negative 是否移除源Actor
     */
    public static Actor copyActorState(Actor from, Actor to, boolean negative) {
        // from receives to's name, corner position, size and origin; here to is the source,
        // whatever the parameter docs say.
        from.setName(to.getName());
        from.setPosition(to.getX(), to.getY());
        from.setSize(to.getWidth(), to.getHeight());
        from.setOrigin(to.getOriginX(), to.getOriginY());

        final Group parent = to.getParent();
        if (parent != null) {
            // from is inserted at to's z-index only when to has a parent; with negative false, to
            // stays and from sits just before it.
            parent.addActorAt(to.getZIndex(), from);
        }
        if (negative) to.remove();
        return from;
    }

    /**
     * 转置矩阵
     *
     * @param sourceArray
     * @return
     */
    public static int[][] transposeMatrix(int[][] sourceArray) {
        // A null or empty matrix returns null.
        if (sourceArray != null && sourceArray.length > 0) {
            // Row and column counts are swapped, sized from row 0, so every row is taken to be as
            // long as row 0: a 2x3 input gives a 3x2 result.
            int[][] temp = (int[][]) Array.newInstance(int.class, sourceArray[0].length, sourceArray.length); //交换行列
            for (int i = 0; i < sourceArray.length; i++) {
                for (int j = 0; j < sourceArray[0].length; j++) {
                    // temp[j][i] = source[i][j]: element (0, 2) of the source lands at (2, 0).
                    temp[j][i] = sourceArray[i][j];
                }
            }
            return temp;
        }
        return null;
    }

    /**
     * 用Spine替换Actor,复制名称、位置和原点
     *
     * @param slotGroup
     */
    public static void copySpineTransform(Actor skeleton, Actor slotGroup) {
        // The skeleton's corner is set to slotGroup's center point, and its origin is copied; size
        // and scale are not.
        skeleton.setName(slotGroup.getName());
        skeleton.setPosition(slotGroup.getX(Align.center), slotGroup.getY(Align.center));
        skeleton.setOrigin(slotGroup.getOriginX(), slotGroup.getOriginY());

        final Group parent = slotGroup.getParent();
        if (parent != null) {
            parent.addActorAt(slotGroup.getZIndex(), skeleton);
        }
        // slotGroup is always removed, also when it had no parent and the skeleton was not
        // inserted anywhere.
        slotGroup.remove();
    }

    /**
     * 打印列表
     *
     * @param slotResult
     */
    public static void printArray(int[] slotResult) {
        // Values are printed comma-separated, without indices.
        printArrayOptionalIndex(slotResult, false);
    }

    public static void setHeadPortrait(Image image, Runnable call) {
        // No fail callback is passed, so only the success callback runs.
        setHeadPortraitWithFallback(image, null, call);
    }

    /**
     * 设置用户头像
     *
     * @param image
     * @param failCall
     * @param successCall
     */
    public static void setHeadPortraitWithFallback(Image image, Runnable failCall, Runnable successCall) {
        // With a URL stored, a locally cached headPortrait.png is used when present, otherwise it
        // is downloaded to local storage first; with no URL, a default image from the edit atlas
        // is shown.
        final String headPortraitUrl = PlayerPrefs.instance.getUserHeadPortraitUrl();
        if (headPortraitUrl != null) {
            if (com.badlogic.gdx.Gdx.files.local("headPortrait.png").exists()) {
                // With the cached file present, both callbacks run at once, failCall first.
                image.setDrawable(new TextureRegionDrawable(TextureLoader.loadLinearRegion("headPortrait.png", AssetLoader.getFallbackManager())));
                if (failCall != null) failCall.run();
                if (successCall != null) successCall.run();
            } else {
                // The download callback may run off the render thread, so it posts its work
                // through Gdx.app.postRunnable, which runs it on the rendering thread where
                // textures can be created.
                FileDownloader.getInstance().downloadFile(AssetDownloader.generateUniqueId(), headPortraitUrl,
                        com.badlogic.gdx.Gdx.files.getLocalStoragePath() + "headPortrait.png", i -> {
                    com.badlogic.gdx.Gdx.app.postRunnable(() -> {
                        // Only result code 1 loads the downloaded file and runs failCall; every
                        // other code shows the default atlas image. successCall runs in both
                        // cases.
                        if (i == 1) {
                            image.setDrawable(new TextureRegionDrawable(TextureLoader.loadLinearRegion("headPortrait.png", AssetLoader.getFallbackManager())));
                            if (failCall != null) failCall.run();
                        } else {
                            image.setDrawable(new TextureRegionDrawable(loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist",
                                    "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/1")));
                        }
                        if (successCall != null) successCall.run();
                    });
                });
            }
        } else {
            // With no URL, the portrait id is set to 1 before the default image is shown.
            PlayerPrefs.instance.setPlayerInfoHeadPortraitId(1);
            image.setDrawable(new TextureRegionDrawable(loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist",
                    "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/1")));
            if (successCall != null) successCall.run();
        }
    }


    /**
     * 在父Spine的插槽或骨骼位置创建Spine节点
     * 资源文件不存在时返回null
     */
    public static SpineActor placeBoneNode(SpineActor2 parent, String spineName, AssetManager stage, String bone) {
        // A stage equal to AssetLoader.getManager() also needs internal(spineName).exists() to pass,
        // and one equal to AssetLoader.getFallbackManager() needs local(spineName).exists() to pass. Any
        // other non-null stage is used with no check, and a null stage always gives null.
        if (stage != null && (stage != AssetLoader.getManager() || com.badlogic.gdx.Gdx.files.internal(spineName).exists())
                && (stage != AssetLoader.getFallbackManager() || com.badlogic.gdx.Gdx.files.local(spineName).exists())) {
            // The loaded node is returned for the caller to add; it is not added to parent here.
            final SpineActor node = com.valtavik.godlike.slot.audio.AssetLoader.loadSkeletonWrapper(spineName, stage);
            final Skeleton skeleton = parent.getSkeletonWidget().getSkeleton();
            // The name is tried as a slot first, using that slot's bone, and then as a bone; if
            // neither exists, boneFrom is null and the next line throws.
            Slot attaching = skeleton.findSlot(bone);
            Bone boneFrom = attaching == null ? skeleton.findBone(bone) : attaching.getBone();
            final Bone boneParent = boneFrom.getParent();
            node.setName(bone);
            if (boneParent != null) {
                // For a child bone, its local x and y are mapped through the parent bone's world
                // transform, giving the bone's position in skeleton space, then the parent actor's
                // x and y are added; the node is centered on that point.
                final Vector2 vector = boneFrom.getParent().localToWorld(new Vector2(boneFrom.getX(), boneFrom.getY()));
                node.setPosition(vector.x + parent.getX(), vector.y + parent.getY(), Align.center);
                node.setRotation(boneFrom.getWorldRotationX());
            } else {
                // A root bone uses its world position directly, again offset by the parent actor's
                // position.
                node.setPosition(boneFrom.getWorldX() + parent.getX(), boneFrom.getWorldY() + parent.getY(), Align.center);
                node.setRotation(boneFrom.localToWorldRotation(boneFrom.getRotation()));
            }
            // Only the bone's local scale is copied, not its world scale.
            node.setScale(boneFrom.getScaleX(), boneFrom.getScaleY());
            node.playTimes(-1);
            return node;
        }
        return null;
    }


    /**
     * 根据数值获取倍率
     *
     * @param freeSpinCount
     * @return
     */
    public static float getMultiplierForCount(long freeSpinCount) {
        // Count bands map to multipliers: 0 gives 1, a negative count 0.2, 1 gives 2, 2 to 4 give
        // 3, 5 to 9 give 4, up to 600 to 999 giving 10, and 1000 or more giving 20; 7 gives 4.
        if (freeSpinCount == 0) return 1f;
        if (freeSpinCount < 0) return 0.2F;
        if (freeSpinCount < 2) return 2F;
        if (freeSpinCount < 5) return 3F;
        if (freeSpinCount < 10) return 4F;
        if (freeSpinCount < 50) return 5F;
        if (freeSpinCount < 100) return 6F;
        if (freeSpinCount < 200) return 7F;
        if (freeSpinCount < 400) return 8F;
        if (freeSpinCount < 600) return 9F;
        if (freeSpinCount < 1000) return 10F;
        return 20F;
    }

    /**
     * 打印数组
     *
     * @param slotResult
     */
    public static void printArrayOptionalIndex(int[] slotResult, boolean appendIndex) {
        // A null or empty array prints nothing.
        if (slotResult != null && slotResult.length > 0) {
            System.out.print("{");
            for (int i = 0; i < slotResult.length; i++) {
                // With indices, [3, 5] prints as {0:3  1:5  }, and without as {3,5,}; both end
                // with "},".
                if (appendIndex) System.out.print(i + ":" + slotResult[i] + "  ");
                else System.out.print(slotResult[i] + ",");
            }
            System.out.println("},");
        }
    }

    /**
     * 打印列表
     *
     * @param list
     */
    public static void printList(com.badlogic.gdx.utils.Array<Integer> list) {
        // A null or empty list prints nothing; values are space-separated on one line.
        if (list != null && list.size > 0) {
            for (int i = 0; i < list.size; i++) {
                System.out.print(list.get(i) + " ");
            }
            System.out.println();
        }
    }

    /**
     * 长数据格式显示
     *
     * @param value
     * @return
     */
    public static String formatWithThousands(long value) {
        StringBuilder result = new StringBuilder();
        String done = String.valueOf(value);
        for (int i = 0; i < done.length(); i++) {
            // A comma goes before each position whose count of remaining digits is a multiple of
            // three: "1234567" has 7 digits, so commas land before index 1 and 4, giving
            // "1,234,567".
            if (i != 0 && (done.length() - i) % 3 == 0) {
                result.append(",");
            }
            result.append(done.charAt(i));
        }
        return result.toString();
    }

    /**
     * 填充
     *
     * @param slotResult
     */
    public static void fillArray(int[] slotResult, int row) {
        // A null or empty array is skipped; otherwise every element is set to row, which is the
        // fill value despite its name.
        if (slotResult != null && slotResult.length > 0) {
            Arrays.fill(slotResult, row);
        }
    }

    /**
     * 填充
     *
     * @param slotResult
     */
    public static void fillMatrix(int[][] slotResult, int row) {
        // Each row of a non-null, non-empty matrix is filled with row; a null inner row would
        // throw.
        if (slotResult != null && slotResult.length > 0) {
            for (int[] ints : slotResult) {
                Arrays.fill(ints, row);
            }
        }
    }

    /**
     * json输出
     *
     * @param api
     * @return
     */
    public static String toPrettyJson(Object api) {
        // libGDX Json with standard JSON output; the second argument is the single-line column
        // limit, and 1 makes prettyPrint break nearly every object and array across lines.
        return new Json(JsonWriter.OutputType.json).prettyPrint(api, 1);
    }

    public static boolean isBlank(String s) {
        // Null, empty and whitespace-only strings all count as blank.
        return s == null || s.trim().equals("");
    }

    /**
     * 复制不定长度的集合
     *
     * @param source
     * @param dimension
     * @return
     */
    public static int[][] copyJaggedMatrix(int[][] source, int[] dimension) {
        // Row i gets dimension[i] elements copied from the start of source[i]; dimension needs at
        // least source.length entries, and a source row shorter than its dimension makes arraycopy
        // throw.
        int[][] destination = new int[source.length][];
        for (int i = 0; i < destination.length; i++) {
            destination[i] = new int[dimension[i]];
            System.arraycopy(source[i], 0, destination[i], 0, destination[i].length);
        }
        return destination;
    }

    /**
     * 复制不定长度的集合
     *
     * @param source
     * @param formatted
     * @return
     */
    public static int[][] cloneJaggedMatrix(int[][] source, boolean formatted) {
        // Each row keeps its own length, so ragged rows are copied as they are; the boolean is not
        // read.
        int[][] destination = new int[source.length][];
        for (int i = 0; i < destination.length; i++) {
            destination[i] = new int[source[i].length];
            System.arraycopy(source[i], 0, destination[i], 0, destination[i].length);
        }
        return destination;
    }

    /**
     * 创建副本
     *
     * @param source
     * @return
     */
    public static int[][] cloneMatrix(int[][] source) {
        // Every row is allocated with row 0's length, so a source row longer than row 0 makes
        // arraycopy throw; an empty source throws on source[0].
        int[][] destination = (int[][]) Array.newInstance(int.class, source.length, source[0].length);
        for (int i = 0; i < destination.length; i++) {
            System.arraycopy(source[i], 0, destination[i], 0, source[i].length);
        }
        return destination;
    }

    /**
     * 创建副本
     *
     * @param source
     * @return
     */
    public static int[] cloneArray(int[] source) {
        // A full copy of a non-null array; a null source throws.
        int[] destination = new int[source.length];
        System.arraycopy(source, 0, destination, 0, source.length);
        return destination;
    }

    /**
     * Returns the timestamp (in milliseconds since January 1, 1970 UTC) of the very beginning of the current day (00:00) in the local time zone.
     */
    public static long startOfToday() {
        // The calendar uses the default time zone, so midnight is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }


    /**
     * 查找Region
     *
     * @param skeleton
     * @param slotName
     * @return
     */
    public static TextureRegion findRegion(Skeleton skeleton, String slotName) {
        // The slot must exist and hold a RegionAttachment, otherwise a null dereference or a cast
        // failure results.
        Slot conditionSlot = skeleton.findSlot(slotName);
        RegionAttachment regionAttachment = ((RegionAttachment) conditionSlot.getAttachment());
        return regionAttachment.getRegion();
    }


    /**
     * 从资源管理器加载 TextureAtlas.AtlasRegion
     *
     * @param atlasPath 包路径
     * @return AtlasRegion
     */
    public static TextureAtlas.AtlasRegion loadAtlasRegion(String atlasPath, String name, AssetManager stage) {
        if (stage == null) return null;
        // When isLoaded(atlasPath) is false, the atlas is queued with load and finishLoading() is
        // called before the fetch below. A null stage returns null.
        if (!stage.isLoaded(atlasPath)) {
            stage.load(atlasPath, Atlas.class);
            stage.finishLoading();
        }
        // finishLoading blocks until every queued asset on this manager is loaded, not only this
        // atlas, so the get here finds it.
        Atlas atlas = (Atlas) stage.get(atlasPath);
        // Any ".png" in the name is removed before the lookup, so "coin.png" is found under the
        // region "coin"; a missing region gives whatever findRegion returns for an unknown name.
        return atlas.findRegion(name.replace(".png", ""));
    }

    /**
     * 从默认资源管理器加载 TextureAtlas.AtlasRegion
     *
     * @param atlasPath 包路径
     * @param name      名称
     * @return AtlasRegion
     */
    public static TextureAtlas.AtlasRegion loadAtlasRegionFromDefault(String atlasPath, String name) {
        // Uses AssetLoader.getManager(), so the atlas is loaded through the default manager when
        // it is missing.
        return loadAtlasRegion(atlasPath, name, AssetLoader.getManager());
    }


    /**
     * 设置倒计时
     *
     * @param label  显示内容
     * @param timing 时长
     */
    public static void setLabelTime(Label label, long timing) {
        // No prefix and no finish callback.
        startCountdown(label, "", timing, null);
    }


    /**
     * 设置倒计时
     *
     * @param label       显示内容
     * @param timing      时长
     * @param finishedRun 定时器结束后执行的函数
     */
    public static void setLabelTimeThen(Label label, long timing, Runnable finishedRun) {
        // No prefix; finishedRun runs once when the countdown ends.
        startCountdown(label, "", timing, finishedRun);
    }


    /**
     * 每秒刷新倒计时显示
     *
     * @param label           标签
     * @param prependedString 前缀
     * @param timing          定时器时间
     * @param finishedRun     定时器结束后执行的动作
     */
    public static void startCountdown(Label label, String prependedString, long timing, Runnable finishedRun) {
        // The repeat body first updates the text at once and then waits one second, so the label
        // changes immediately and then once per second.
        final RepeatAction action = new RepeatAction();
        action.setAction(Actions.sequence(Actions.run(() -> {
            // The same timing value is passed on every tick and nothing here decrements it; any
            // change in the shown text comes from formatRemainingTime, and a null result ends the
            // countdown.
            final String convertedTime = PlayerProfile.getInstance().formatRemainingTime(timing);
            if (convertedTime != null) {
                label.setText(prependedString + convertedTime);
            } else {
                label.setText(prependedString + "00:00:00");
                // The action removes itself from the label before finishedRun is called, so the
                // callback can start a new countdown on the same label without it being removed.
                label.removeAction(action);
                if (finishedRun != null) finishedRun.run();
            }
        }), Actions.delay(1f)));
        // It repeats without end, so the countdown stops only through the removal
        // above.
        action.setCount(RepeatAction.FOREVER);
        // Any earlier countdown on the label keeps running alongside this one; nothing here
        // removes it.
        label.addAction(action);
    }

    /**
     * 播放动画并定义动画完成后的回调接口
     */
    public static SpineActor2 playSpineAnimation(SpineActor2 skeletonWidget, String animationName, String toAnimationName, boolean loop) {
        // No callback is passed; the wrapper is returned for chaining.
        SlotUtils.playSpineAnimationThen(skeletonWidget, animationName, toAnimationName, loop, null);
        return skeletonWidget;
    }

    /**
     * 播放动画并定义动画完成后的回调接口
     */
    public static SpineActor2 playSpineAnimationThen(SpineActor2 skeletonWidget, String animationName, String toAnimationName, boolean loop,
                                                     Runnable bubbleMessageAction) {
        if (skeletonWidget != null) {
            // A null spine actor skips the call and is returned as null.
            SlotUtils.playAnimationThen(skeletonWidget.getSkeletonWidget(), animationName, toAnimationName, loop, bubbleMessageAction);
        }
        return skeletonWidget;
    }

    /**
     * 播放动画,完成后切换到下一个动画
     */
    public static SpineActor playAnimation(SpineActor skeletonWidget, String animationName, String toAnimationName, boolean loop) {
        // Plays animationName once and then toAnimationName, with loop applying to the second one.
        SlotUtils.playAnimationThen(skeletonWidget, animationName, toAnimationName, loop, null);
        return skeletonWidget;
    }


    /**
     * 播放动画并定义动画完成后的回调接口
     */
    public static SpineActor playAnimationThen(SpineActor skeletonWidget, final String animationName, final String toAnimationName, boolean loop,
                                               Runnable bubbleMessageAction) {
        // The listener removes itself on its first match, so later completions do not run it
        // again. It must be added before setAnimation below
        // so a short first animation cannot complete unseen. The first animation always plays
        // without looping, so "complete" comes once per play; loop applies only to
        // toAnimationName.
        skeletonWidget.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals(animationName)) {
                    skeletonWidget.getAnimationState().removeListener(this);
                    skeletonWidget.setAnimation(toAnimationName, loop);
                    if (bubbleMessageAction != null) {
                        // 动画播放完成后的回调接口
                        bubbleMessageAction.run();
                    }
                }
            }
        });
        skeletonWidget.setAnimation(animationName, false);
        return skeletonWidget;
    }

    /**
     * 播放动画并定义动画完成后的回调接口
     */
    public static SpineActor2 playSpineAnimationCallback(SpineActor2 skeletonWidget, final String animationName, final Runnable callback) {
        // A null callback adds no listener; the animation is still started.
        if (callback != null) {
            // This listener is never removed here, so it fires on every later completion of
            // animationName, and each call of this method adds one more listener.
            skeletonWidget.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry) {
                    if (trackEntry.getAnimation().getName().equals(animationName)) {
                        // 动画播放完成后的回调接口
                        callback.run();
                    }
                }
            });
        }
        // The animation plays once with no loop, so each play completes once.
        skeletonWidget.setAnimation(animationName, false);
        return skeletonWidget;
    }

    /**
     * 短数据格式显示
     *
     * @param value
     * @return
     */
    public static String formatAbbreviated(long value) {
        // Rounded mode: the hundredths digit rounds the tenths, as in formatRounded.
        return formatAbbreviatedRounded(value, false);
    }


    /**
     * 短数据格式显示
     *
     * @param value
     * @return
     */
    public static String formatAbbreviatedRounded(long value, boolean clean) {
        /** Trillion */
        if (value >= 1_000_000_000_000L) {
            long trillions = value / 1_000_000_000_000L;
            long done = value % 1_000_000_000_000L;
            // value1 is the tenths digit and value2 the hundredths digit of the part below the
            // leading unit: for 1_250_000_000_000 they are 2 and 5.
            long value1 = done / 100_000_000_000L;
            long value2 = (done % 100_000_000_000L) / 10_000_000_000L;
            // Unlike formatShortNumber, a decimal is also shown when the leading part has more
            // than one digit: 12_345 gives "12.3K".
            return formatRounded(trillions, value1, clean ? 0 : value2) + "T";
            /** Billion */
        } else if (value >= 1_000_000_000L) {
            long billions = value / 1_000_000_000L;
            long done = value % 1_000_000_000L;
            long value1 = done / 100_000_000;
            long value2 = (done % 100_000_000) / 10_000_000;
            return formatRounded(billions, value1, clean ? 0 : value2) + "B";
            /** Million */
        } else if (value >= 1_000_000L) {
            long millions = value / 1_000_000L;
            long done = value % 1_000_000L;
            long value1 = done / 100_000;
            long value2 = (done % 100_000) / 10_000;
            return formatRounded(millions, value1, clean ? 0 : value2) + "M";
            /** Thousand */
        } else if (value >= 1000L) {
            long thousands = value / 1000L;
            long done = value % 1000L;
            long value1 = done / 100;
            long value2 = (done % 100) / 10;
            // 1_960 gives 1, 9 and 6, the 6 rounds the 9 up to 10, and formatRounded carries it to
            // "2K".
            return formatRounded(thousands, value1, clean ? 0 : value2) + "K";
        }

        // Values under 1000 and negative values are returned as plain digits.
        return value + "";
    }

    /**
     * 四舍五入
     *
     * @param trillions
     * @param hundreds
     * @param ten
     * @return
     */
    private static String formatRounded(long trillions, long hundreds, long ten) {
        // A hundredths digit of 5 or more rounds the tenths up. For example, 1_250_000 gives "1.3M",
        // 1_200_000 gives "1.2M" and 1_950_000 carries to "2M". When clean is true the caller
        // passes 0 for ten, so the tenths are cut, not rounded: 1_250_000 gives "1.2M".
        if (ten >= 5) hundreds++;
        // A carry past 9 returns the next whole number with no point, so 9_960 gives "10K".
        if (hundreds > 9) return (trillions + 1) + "";
        return hundreds == 0 ? (trillions + "") : (trillions + "." + hundreds);
    }


    /**
     * 最大宽度调整
     *
     * @param originLabel
     * @param content
     * @param maxWidth
     * @param scale
     */
    public static void fitLabelText(Label originLabel, String content, float maxWidth, float scale) {
        if (originLabel == null) return;
        // The float scale is reset to 1 and layout() is called before reading the glyph width, so
        // the width is measured at scale 1. Text that fits keeps scale 1.
        originLabel.setFontScale(1f);
        originLabel.setText(content);
        originLabel.layout();
        float width = originLabel.getGlyphLayout().width;
        if (width > maxWidth) {
            originLabel.setAlignment(Align.center);
            // The scale is shrunk by the overflow ratio but not below scale: with maxWidth 100, a
            // width of 250 and scale 0.5, the ratio 0.4 is raised to 0.5, so the text can still
            // overflow.
            float scaleRatio = maxWidth / width;
            originLabel.setFontScale(Math.max(scaleRatio, scale));
        }
    }

    /**
     * 设置数字文本
     *
     * @param originLabel
     * @param number
     * @param maxWidth
     */
    public static void setLabelNumber(Label originLabel, long number, int maxWidth, float scale) {
        // baseScale 1 and the default limit of 15 characters.
        setLabelNumberScaled(originLabel, number, maxWidth, scale, 1f);
    }

    /**
     * 设置数字文本
     *
     * @param originLabel
     * @param number
     * @param maxWidth
     * @param scale
     */
    public static void setLabelNumberScaled(Label originLabel, long number, int maxWidth, float scale, float baseScale) {
        // A limit of 15 characters, counting commas: "123,456,789,012" is exactly 15 and so is
        // scaled.
        setLabelNumberFitted(originLabel, number, maxWidth, scale, 15, baseScale);
    }

    /**
     * 设置数字文本,过长时按最大宽度缩放
     *
     * @param originLabel
     * @param number
     * @param maxWidth
     * @param scale
     * @param maxDigits
     * @param baseScale
     */
    public static void setLabelNumberFitted(Label originLabel, long number, int maxWidth, float scale, int maxDigits, float baseScale) {
        if (originLabel == null) return;
        // The number is grouped with the shared integerFormat before its length is checked, so
        // commas count toward maxDigits.
        String content = integerFormat.format(number);
        originLabel.setText(content);
        if (content.length() >= maxDigits) {
            originLabel.setFontScale(1f);
            // The width is measured at scale 1 after layout(), so the ratio is independent of any
            // earlier scale.
            originLabel.layout();
            float width = originLabel.getGlyphLayout().width;
            // maxWidth is an int but width is a float, so this is float division; the ratio can
            // exceed 1 for short text, which enlarges it. With baseScale 1, maxWidth 300 and width
            // 400 the scale is max(0.75, scale).
            float scaleRatio = maxWidth / width;
            originLabel.setFontScale(Math.max(baseScale * scaleRatio, scale));
        } else originLabel.setFontScale(baseScale);
    }

    /**
     * 设置数字文本,超出最大宽度时缩写
     *
     * @param originLabel
     * @param number
     * @param maxWidth
     */
    public static void setLabelAbbreviated(Label originLabel, long number, int maxWidth) {
        String content;
        // The first pass tries the full number; each later pass divides by 1000 and adds K, M, B
        // and then T. 12_345_678 is tried as "12,345,678", then "12,345K", then "12M", stopping at
        // the first that fits.
        for (int i = 1; ; number /= 1000, i++) {
            // Division cuts, it does not round: 1_999 becomes "1K" on the second pass.
            content = integerFormat.format(number);
            if (i == 2) content += "K";
            else if (i == 3) content += "M";
            else if (i == 4) content += "B";
            else if (i == 5) {
                content += "T";
            }

            originLabel.setText(content); //追加后缀
            originLabel.layout();
            float width = originLabel.getGlyphLayout().width;
            // The font scale is never changed, and text fitting in exactly maxWidth counts as
            // fitting.
            if (!(width > maxWidth)) {
                break;
            }
            // After the T pass the loop ends whatever the width, leaving the label with the last
            // text tried.
            if (i + 1 >= 6) break;
        }
    }

    /**
     * 位数超出时缩写显示
     *
     * @param number
     * @param digit
     * @return
     */
    public static String formatWithDigits(long number, int digit) {
        // Counts decimal digits; zero and every negative number count as one digit and are
        // formatted in full.
        int digits = 1;
        long copy = number;
        while (copy >= 10) {
            copy /= 10;
            digits++;
        }
        // digit is the number of digits allowed before a suffix is used; the suffix is picked by
        // how far the count overflows: by up to 3 gives K, up to 6 gives M, up to 9 gives B, more
        // gives T.
        if (digits > digit) {
            /** Trillion */
            if (digits > digit + 9) {
                long trillions = number / 1_000_000_000_000L;
                return integerFormat.format(trillions) + "T";
                /** Billion */
            } else if (digits > digit + 6) {
                long billions = number / 1_000_000_000L;
                return integerFormat.format(billions) + "B";
                /** Million */
            } else if (digits > digit + 3) {
                // With digit 6, 12_345_678 has 8 digits, 2 over the limit, and shows as "12,345K";
                // with digit 3 it is 5 over and shows as "12M". Division cuts rather than rounds.
                long millions = number / 1_000_000L;
                return integerFormat.format(millions) + "M";
                /** Thousand */
            } else {
                long thousands = number / 1000L;
                return integerFormat.format(thousands) + "K";
            }
        }
        return "" + integerFormat.format(number);
    }

    /**
     * 位数超出时缩写显示,可选小数位数
     *
     * @param numberOfRules
     * @param i
     * @return
     */
    public static String formatDouble(double numberOfRules, int digit, int i) {
        DecimalFormat decimalFormat;
        // i chooses 0, 1 or 2 decimal places; any other value uses two.
        switch (i) {
            case 0:
                decimalFormat = integerFormat;
                break;
            case 1:
                decimalFormat = oneDecimalFormat;
                break;
            case 2:
            default:
                decimalFormat = twoDecimalFormat;
                break;
        }
        double number = numberOfRules;
        int digits = 1;
        double copy = number;
        // Digits are counted on the whole part by repeated division; values below 10, including
        // negatives, count as one digit.
        while (copy >= 10) {
            copy /= 10;
            digits++;
        }
        // The same overflow bands as formatWithDigits apply, but the division keeps the fraction
        // and the DecimalFormat rounds it: 12_345_678.0 with digit 6 and i 1 gives "12,345.7K".
        if (digits > digit) {
            /** Trillion */
            if (digits > digit + 9) {
                double trillions = numberOfRules / 1_000_000_000_000L;
                return decimalFormat.format(trillions) + "T";
                /** Billion */
            } else if (digits > digit + 6) {
                double billions = numberOfRules / 1_000_000_000L;
                return decimalFormat.format(billions) + "B";
                /** Million */
            } else if (digits > digit + 3) {
                double millions = numberOfRules / 1_000_000L;
                return decimalFormat.format(millions) + "M";
                /** Thousand */
            } else {
                double thousands = numberOfRules / 1000L;
                return decimalFormat.format(thousands) + "K";
            }
        }
        return "" + decimalFormat.format(numberOfRules);
    }

    /**
     * 整数与小数部分拼接,小数为0时只显示整数
     *
     * @param trillions
     * @param done
     * @return
     */
    private static String formatDecimalPair(long trillions, long done) {
        // A zero fraction shows the whole part alone; any other fraction is appended after a point
        // with no padding, so (1, 5) gives "1.5".
        return done == 0 ? (trillions + "") : (trillions + "." + done);
    }

    /**
     * 创建二维数组并填充
     *
     * @param array 行数
     * @param row1  列数
     * @param row2  填充值
     */
    public static int[][] newIntMatrix(int array, int row1, int row2) {
        // array is the row count, row1 the column count and row2 the fill value: (3, 5, -1) gives
        // three rows of five -1 values; zero rows or columns give an empty matrix.
        int[][] matrix = new int[array][row1];
        for (int i = 0; i < array; i++)
            Arrays.fill(matrix[i], row2);
        return matrix;
    }

}
