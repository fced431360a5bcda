/*
 * Popup built from a Spine animation: it plays 'in', then loops 'show', and closes by playing
 * 'out'. The constructor loads the spine, marks jackpot levels and plays their sounds, and applies
 * the skin. It then either pins a looping collect button to the 'anniu' bone or makes a click
 * anywhere on content close the popup, and calls setupContent last. hide runs onOut at once and
 * onHideEnd after the out animation by way of onHidden. The hiding flag keeps the jackpot
 * five-second auto-close from hiding twice.
 */
package com.valtavik.godlike.slot.bonus.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.esotericsoftware.spine.SkeletonData;

public class SpinePopup extends AssetPanel {
    public Vector2 anchor = new Vector2();
    public CountUpLabel2 nextPopup;//if this is set, this will take over any dismiss request from the attached Spine
    protected SpineActor2 spineActor;
    protected Runnable onHideEnd;
    protected Runnable onOut;
    /**
     * Set only for the jackpot spine path; turns on the five-second auto-close in show.
     */
    private boolean isJackpot = false;
    /**
     * True from hide until the next show.
     */
    private boolean hiding = false;

    /**
     * 该弹窗需要申请两张spine，一张为弹窗本身，一张为弹窗一些部件
     *
     * @param spinePath     弹窗spine的json路径
     * @param textPath      弹窗spine的图集路径
     * @param skinName      jackpot等级名，同时用于设置spine
     * @param buttonPath    按钮spine的路径，为空时点击整个弹窗关闭
     * @param parent        加载资源所用的管理对象
     * @param outAction     开始出场时执行
     * @param hideEndAction 出场结束后执行
     */
    public SpinePopup(String spinePath, String textPath, String skinName, String buttonPath, AssetManager parent, Runnable outAction, Runnable hideEndAction) {
        super(false, parent);
        onHideEnd = hideEndAction;
        onOut = outAction;
        // 通过图集资源和动画资源获取spine
        spineActor = AssetLoader.loadSpineWithPath(spinePath, textPath, parent);
        // 设置spine位置
        spineActor.setPosition(content.getWidth() / 2, content.getHeight() / 2);
        // 如果是jackpot：区分大奖等级，并播放相应的音效
        if (spinePath.equals("themes/richcave15/spines/jackpot.json")) {

            // Only this exact path counts as a jackpot; skin names other than the four listed play
            // no sound.
            isJackpot = true;
            // 根据等级播放不同音效
            switch (skinName) {
                case "mini":
                    EventBus.getInstance().playSound(0, 19);
                    break;
                case "minor":
                    EventBus.getInstance().playSound(0, 21);
                    break;
                case "major":
                    EventBus.getInstance().playSound(0, 20);
                    break;
                case "grand":
                    EventBus.getInstance().playSound(0, 18);
                    break;
            }
        }

        // A blank skin name leaves the spine's default skin.
        if (!SlotUtils.isBlank(skinName)) { // 按名称设置spine的皮肤
            spineActor.getSkeletonWidget().setSkin(skinName);
        }

        addAsset(spinePath);

        // 将该spine绑定到content上
        content.addActor((Actor) spineActor);

        // 如果传入了按钮名，将按钮绑定到某个骨骼上
        if (!SlotUtils.isBlank(buttonPath)) {
            // 通过传入的按钮名，创建按钮骨骼
            SkeletonData buttonSkeletonData = AssetLoader.loadSkeletonDataFromManager(buttonPath, "", parent);

            SpineActor2 buttonActor = new SpineActor2(buttonSkeletonData);
            buttonActor.getSkeletonWidget().setAnimation("collect", true); // 循环播放点击动画

            // anchor is passed through to the bone binding.
            spineActor.attachSpineToBone("anniu", buttonActor, "anniu", anchor, false); // 将该按钮骨骼绑定至本体骨骼
            addAsset(buttonPath); // 添加spine资源

            SlotUtils.addClickListener(buttonActor, () -> buttonActor.setScale(0.9f), () -> buttonActor.setScale(1), () -> {
                // A click during a running count-up finishes it; a click after it has finished
                // hides the popup and removes the listeners, so hide runs once.
                if (nextPopup == null || nextPopup.isFinished()) {
                    hide();
                    buttonActor.clearListeners();
                } else {
                    nextPopup.finish();
                }
            });
        } else {
            // Without a button, a click anywhere on content hides the popup.
            SlotUtils.setClickListener(content, this::hide);
        }

        // Called last, once the spine and any button have been added.
        setupContent();
    }


    //region 出场动画
    @Override
    public void hide() {
        setTouchable(Touchable.disabled);
        hiding = true;
        // onHidden, and so onHideEnd, runs only when the out animation finishes, while onOut runs
        // right away.
        SlotUtils.playSpineAnimationCallback(spineActor, "out", this::onHidden);
        remapGrid(false);
        if (onOut != null) {
            onOut.run();
        }
    }

    @Override
    public void onHidden() {
        // Base cleanup runs before the caller's end action.
        super.onHidden();
        if (onHideEnd != null) {
            onHideEnd.run();
        }
    }
    //endregion

    @Override
    public void show() {
        // 1. 设置当前弹窗可点击
        setTouchable(Touchable.enabled);
        // Reset so that a popup shown again can be closed by the jackpot timer.
        hiding = false;
        // 2. 播放spine的动画，并在动画结束后执行enableTouch
        SlotUtils.playSpineAnimationThen(spineActor, "in", "show", true, this::enableTouch);
        // 3. 如果是Jackpot，五秒后自动退出
        if (isJackpot) {
            // This fires five seconds after show, unless the popup is already closing.
            content.addAction(Actions.delay(5, Actions.run(() -> {
                // This check stops a second hide when the popup is already closing after a click.
                if (!hiding) {
                    hide();
                }
            })));
        }
    }

    // 子类override该方法后，可增加弹窗其他内容的显示
    protected void setupContent() {
        throw null;
    }
}
