/*
 * Draws a fill actor that slides sideways inside a clipped group to show progress from 0 to 1,
 * with two Spine actors following its leading edge. layoutBars turns progress into positions.
 * animateProgressTo sets a per-frame step, and act adds it until the remaining amount is used up,
 * wrapping through 1 back to 0 when the player's level has risen since the last check. setOffsetX
 * narrows the usable width and shifts the labels passed to setLabels, which must be called first.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.PlayerProfile;

/**
 * 进度条控件
 * 包含填充条、大/小 Spine 动画（show_big/show_xiaoshi）以及关联的文本标签
 */
public class ProgressBarWidget extends Group
{
    /**
     * Snapped to once the remaining delta is used up, so step rounding never shows in the end
     * value.
     */
    public float pendingProgress;   // 待达到的目标进度
    /**
     * Added on each act call as a fixed amount, not scaled by frame time.
     */
    protected float progressStep;   // 每帧进度增量
    protected float fillWidth;      // 当前填充宽度
    private float offsetX;          // X 方向偏移
    com.badlogic.gdx.scenes.scene2d.ui.Label label;  // 文本标签
    CountUpLabel2 countLabel;       // 计数跳动标签
    protected float progressDelta = 0.0F;  // 剩余待填充量
    protected boolean animating = false;   // 是否正在动画填充
    protected Actor fillImage;          // 填充图像
    protected float progress;              // 当前进度（0~1）
    protected SpineActor2 bigSpine;        // 大尺寸 Spine 动画
    protected SpineActor2 smallSpine;      // 小尺寸 Spine 动画
    protected float spineOffset;           // Spine X 偏移
    /**
     * Compared with the profile level to detect a level-up between animateProgressTo calls.
     */
    protected int cachedLevel;             // 进度条归属等级（用于检测升级）

    /**
     * 构造函数
     * @param large 是否大号进度条（影响 Spine 偏移量）
     * @param fill 填充图像
     * @param initialProgress 初始进度（0~1）
     */
    public ProgressBarWidget(boolean large, Actor fill, float initialProgress)
    {
        fillImage = fill;
        progress = initialProgress;
        setSize(fill.getWidth(), fill.getHeight());
        // The group takes the fill's size and centre, then the fill moves to the group's origin,
        // so the bar stays where the fill was placed.
        setPosition(fill.getX(Align.center), fill.getY(Align.center), Align.center);
        addActor(fill);
        fill.setPosition(0.0F, 0.0F);
        bigSpine = AssetLoader.loadSpineFromManager("common/spines/progressbar.json", app.gfx.loader.AssetLoader.getManager());
        addActor((Actor)bigSpine);
        bigSpine.setY(getHeight() / 2.0F, Align.center);
        bigSpine.setAnimation("show_big", true);
        smallSpine = AssetLoader.loadSpineFromManager("common/spines/progressbar.json", app.gfx.loader.AssetLoader.getManager());
        addActor((Actor)smallSpine);
        smallSpine.setY(getHeight() / 2.0F, Align.center);

        // A large bar uses the larger fixed offset for the big Spine's X.
        if(large) {
            spineOffset = 146.0F;
        } else {
            spineOffset = 105.0F;
        }

        cachedLevel = PlayerProfile.getInstance().getLevel();
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        layoutBars();
    }

    public int getCachedLevel()
    {
        return this.cachedLevel;
    }

    /**
     * 检查并更新缓存等级
     * @return 等级是否提升
     */
    public boolean updateCachedLevel()
    {
        // Only a rise counts, and the cache is updated so the next call reports false.
        if(cachedLevel < PlayerProfile.instance.getLevel()) {
            cachedLevel = PlayerProfile.instance.getLevel();
            return true;
        } else {
            return false;
        }
    }

    /** 移除所有 Spine 动画 */
    public void removeSpines()
    {
        bigSpine.remove();
        smallSpine.remove();
    }

    /**
     * 重新布局进度条
     * 根据 progress 计算填充位置，同步 Spine X 坐标
     */
    public void layoutBars()
    {
        // Values outside 0..1 are treated as 0.
        if(progress < 0.0F || progress > 1.0F) {
            progress = 0.0F;
        }

        fillWidth = progress * (getWidth() - offsetX);
        // At progress 1 the fill sits at 0, and lower values push it left past the clip: width
        // 400, offsetX 0 and progress 0.25 give fillWidth 100 and fillX -300.
        float fillX = fillWidth - (getWidth() - offsetX);
        fillImage.setX(fillX);

        if(bigSpine != null) {
            bigSpine.setX(spineOffset + fillX);
        }

        if(smallSpine != null) {
            // The small Spine rides the fill's right edge.
            smallSpine.setX(fillImage.getX(Align.right));
        }
    }

    /**
     * 动画填充进度到目标值（按帧率在约 1 秒内完成）
     * 检测等级变化时计算跨等级进度增量
     * @param target 目标进度（0~1）
     */
    public void animateProgressTo(float target)
    {
        pendingProgress = target;

        if(updateCachedLevel()) {
            // After a level-up the bar fills to the end and then on to target: progress 0.8 and
            // target 0.3 give 0.5.
            progressDelta = 1.0F - progress + target;
        } else {
            progressDelta = target - progress;
        }

        // Dividing by the current frame rate spreads the fill over about one second at that rate,
        // e.g. 0.5 at 60 fps is about 0.0083 per frame.
        progressStep = progressDelta / 1.0F / com.badlogic.gdx.Gdx.graphics.getFramesPerSecond();
        animating = true;
        // Clearing actions cancels a pending switch from an earlier call, so show_xiaoshi starts
        // one second after the latest call.
        smallSpine.clearActions();
        smallSpine.setAnimation("show_big1", true);
        smallSpine.addAction(Actions.delay(1.0F, Actions.run(() -> {
            smallSpine.setAnimation("show_xiaoshi", false);
        })));
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        if(animating) {
            if(progressDelta > 0.0F) {
                if(progress < 1.0F) {
                    progress = progress + progressStep;
                    progressDelta -= progressStep;
                }

                // Wrapping to 0 at 1 matches the cross-level delta computed in animateProgressTo.
                if(progress >= 1.0F) {
                    progress = 0.0F;
                }

                layoutBars();
            } else {
                progress = pendingProgress;
                layoutBars();
                animating = false;
            }
        }
    }

    /**
     * 设置 X 方向偏移
     * label/countLabel 同步偏移以保持居中
     * @param offset 偏移量
     */
    public void setOffsetX(float offset)
    {
        // Labels move by half the change so that they stay centred over the narrowed bar, and
        // offset 0 moves them back by half the old offset. The fill is not moved here and picks up
        // the new offset on the next layoutBars.
        if(offset == 0.0F) {
            label.moveBy((float)(-offsetX * 0.5D), 0.0F);
            countLabel.moveBy((float)(-offsetX * 0.5D), 0.0F);
        } else {
            float half = (offset - offsetX) / 2.0F;
            label.moveBy(half, 0.0F);
            countLabel.moveBy(half, 0.0F);
        }

        offsetX = offset;
    }

    /**
     * 设置基础进度（同步更新，不动画）
     * @param value 进度值（0~1）
     */
    public void setBaseProgress(float value)
    {
        progress = value;
        layoutBars();
        animating = false;
    }

    /**
     * 设置文本标签和计数标签引用
     * 用于 setOffsetX 同步偏移
     * @param textLabel 文本标签
     * @param counter 计数跳动标签
     */
    public void setLabels(com.badlogic.gdx.scenes.scene2d.ui.Label textLabel, CountUpLabel2 counter)
    {
        label = textLabel;
        countLabel = counter;
    }

    /** 在控件范围内裁剪绘制子元素 */
    @Override
    protected void drawChildren(Batch batch, float parentAlpha)
    {
        // Flushing first keeps draws already batched from being clipped, and the second flush
        // sends the children's draws while the clip is still active.
        batch.flush();

        boolean clipped = clipBegin(0.0F, 0.0F, getWidth(), getHeight());

        super.drawChildren(batch, parentAlpha);
        batch.flush();

        // clipEnd runs only when clipBegin actually pushed a clip area.
        if(clipped) {
            clipEnd();
        }
    }
}
