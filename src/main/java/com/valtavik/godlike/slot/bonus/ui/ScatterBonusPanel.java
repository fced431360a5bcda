/*
 * Choice dialog in which the left spine starts the bonus game and the right spine starts free
 * spins. A click records enterMode, disables touch and calls hide after 1.6 seconds. onHidden then
 * acts on enterMode: it enters free spins or sends BonusModeEnter, and in both cases stops the
 * music, removes the dialog and disposes it. buildContent lays out the background spine with the
 * pending win, the two side spines and two hidden dim overlays; show plays their intro animations
 * and starts looped music.
 */
package com.valtavik.godlike.slot.bonus.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ScatterBonusPanel extends FreeSpinDialog {
    /**
     * Built in buildContent; the left spine is the bonus choice and the right spine the free-spin
     * choice.
     */
    SpineActor2 rightSpine, bgSpine, leftSpine;

    /**
     * enterMode解释
     * <p>
     * enterMode=0，触发freespin
     * enterMode=1，触发bonus
     */
    public int enterMode = -1;

    // 此为免费轮入口
    public ScatterBonusPanel(ThemeData theme) {
        super(0, theme.getManager(), null);
        sendBeginEvent = false;
    }

    @Override
    public void onHidden() {
        // Any value other than 0 takes the bonus path, including the initial -1.
        if (enterMode == 0) {

            // 1. 开启免费轮
            SlotGameState.instance.freeSpinFlag = 1;
            // freeSpinFlag is set before startFreeSpin runs.
            startFreeSpin();

            // 2. 隐藏弹窗
            com.valtavik.godlike.slot.audio.EventBus.sendMessage("FreeSpinPre");
        } else {
            // Clears the free-spin count and win streak before bonus mode starts.
            SlotGameState.instance.freeSpinCount = 0;
            SlotGameState.instance.winStreak = 0;
            EventBus.sendMessage("BonusModeEnter");
        }
        // This cleanup runs for both choices, after the mode-specific step.
        MusicPlayer.stop();
        EventBus.getInstance().removeDialog(this);
        dispose();
    }

    @Override
    public void show() {
        // 1. 设置当前弹窗可点击
        setTouchable(Touchable.enabled);
        // 2. 播放各spine的动画
        com.valtavik.godlike.slot.analytics.SlotUtils.playSpineAnimation(bgSpine, "in", "show", true);
        com.valtavik.godlike.slot.analytics.SlotUtils.playSpineAnimation(leftSpine, "in", "show", true);
        com.valtavik.godlike.slot.analytics.SlotUtils.playSpineAnimation(rightSpine, "in", "show", true);
        remapGrid(true);
        // 3. 弹出时播放音乐
        EventBus.getInstance().playMusicLooped(1, 4, false);
    }

    // 触发免费轮
    public void startFreeSpinIntro() {
        enterMode = 0;
        // Disabling touch blocks a second choice during the 1.6-second delay.
        setTouchable(Touchable.disabled);
        content.addAction(Actions.delay(1.6f, Actions.run(this::hide)));
    }

    // 触发小游戏
    public void startBonusIntro() {
        // Same timing as startFreeSpinIntro; only enterMode differs.
        enterMode = 1;
        setTouchable(Touchable.disabled);
        content.addAction(Actions.delay(1.6f, Actions.run(this::hide)));
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);

        // 1. 获取主题信息
        ThemeData theme = SlotGameState.instance.themeData;

        // 2. 获取中心点坐标
        float cx = content.getWidth() / 2;
        // Center of content; every actor below is placed relative to it.
        float cy = content.getHeight() / 2;

        // 3. 构建背景spine
        bgSpine = AssetLoader.loadSpineWithTheme("themes/richcave15/spines/scatter_bg.json", theme);
        bgSpine.setPosition(cx, cy, Align.center);
        content.addActor((Actor) bgSpine);
        // 在背景spine上添加金额文本
        Label bonusTimes = AssetLoader.loadSpriteLabel("themes/richcave15/fonts/Rockwell_75-export.fnt", assetManager);
        // Shows BonusMode's pending win in abbreviated form, scaled to 0.86 and pinned to the
        // 'textnumber' bone at offset (-50, 23).
        bonusTimes.setText(com.valtavik.godlike.slot.analytics.SlotUtils.formatAbbreviated(BonusMode.getInstance().getPendingWin()));
        bonusTimes.setFontScale(0.86f);
        bgSpine.attachToBoneWithOffset("textnumber", bonusTimes, -50, 23);

        // 4. 首先加载两侧spine数据
        leftSpine = AssetLoader.loadSpineWithThemePath("themes/richcave15/spines/scatter_zuo.json", "themes/richcave15/spines/scatter_zuo.atlas", theme);
        rightSpine = AssetLoader.loadSpineWithThemePath("themes/richcave15/spines/scatter_you.json", "themes/richcave15/spines/scatter_you.atlas", theme);

        // 5. 设置左右两侧spine位置、大小，给予点击动画
        leftSpine.setPosition(cx - 375, cy - 50, Align.center);
        rightSpine.setPosition(cx + 375, cy - 50, Align.center);
        // Size is set here, before the overlays copy it below.
        leftSpine.setSize(720, 750);
        rightSpine.setSize(720, 750);
        com.valtavik.godlike.slot.analytics.SlotUtils.addClickAnimation(leftSpine, 0.95f, () -> {
            leftSpine.setAnimation("show2", true);
            EventBus.getInstance().playSound(1, 4);
            startBonusIntro();
        });
        com.valtavik.godlike.slot.analytics.SlotUtils.addClickAnimation(rightSpine, 0.95f, () -> {
            rightSpine.setAnimation("show2", true);
            EventBus.getInstance().playSound(1, 4);
            startFreeSpinIntro();
        });

        // 6. 创建压暗层，颜色： rgba(0,0,0,0.5)
        Actor dimPieceLeft = new Image(GameAssets.patches.getDefaultPatch());
        Actor dimPieceRight = new Image(GameAssets.patches.getDefaultPatch());
        dimPieceLeft.setSize(leftSpine.getWidth(), leftSpine.getHeight());
        dimPieceRight.setSize(rightSpine.getWidth(), rightSpine.getHeight());
        dimPieceLeft.setPosition(leftSpine.getX(), leftSpine.getY(), Align.center);
        dimPieceRight.setPosition(rightSpine.getX(), rightSpine.getY(), Align.center);
        dimPieceLeft.setColor(0f, 0f, 0f, 0.5f);
        dimPieceRight.setColor(0f, 0f, 0f, 0.5f);
        dimPieceLeft.setVisible(false);
        dimPieceRight.setVisible(false);

        // 7. 依次将上述内容加入 content 中
        content.addActor((Actor) leftSpine);
        content.addActor((Actor) rightSpine);
        content.addActor(dimPieceLeft);
        content.addActor(dimPieceRight);
    }
}
