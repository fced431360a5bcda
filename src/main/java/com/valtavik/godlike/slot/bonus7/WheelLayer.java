/*
 * Builds the wheel bonus screen from the layout group, three Spine actors and a one-column reel
 * registered as reel mode 3. The inputLocked flag is shared by settle, the tap listener, the
 * press-prompt listener and reset; it stops a tap from sending a second stop request before the
 * prompt has come back. When the reel stops, onSpinFinished loops the pointer's win animation, and
 * half a second later playWinSound broadcasts the follow-up screen chosen by wheelState.wheelStop.
 */
package com.valtavik.godlike.slot.bonus7;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.esotericsoftware.spine.AnimationState;

/**
 * Wheel screen. settle plays wheel_chufa, whose end loops wheel_show and adds the press prompt.
 * press_spin_in ending unlocks taps, and a tap sends the stop request answered by WheelStopAction.
 */
class WheelLayer extends BaseReel {
    /**
     * Holds the session state cast to WheelState, so construction throws a ClassCastException if
     * sessionState holds any other type.
     */
    WheelState wheelState;
    /**
     * Set by settle and by a tap. Cleared only when press_spin_in completes or by reset().
     */
    private boolean inputLocked = false;
    //背景
    private SpineActor wheelAnim;
    //按压启动动画
    private SpineActor pressSpinAnim;

    private SpineActor pointerAnim;

    public WheelLayer(ModeReelManager actor, ThemeData themeData, ArrayMap<Integer, PicData> picLoader) {
        super(actor, themeData, picLoader, AssetLoader.loadAnimation(themeData.getManager(), AssetPaths.wheelPath));
        this.wheelState = (WheelState) SlotGameState.instance.sessionState;
        Actor zsbg = rootGroup.findActor("up");
        Actor up = rootGroup.findActor("down");
        Actor kuang = rootGroup.findActor("kuang");
        Actor left = rootGroup.findActor("pointLeft");
        Actor right = rootGroup.findActor("pointRight");

        reel.setPosition(centerX, centerY, Align.center);
        reel.getColumns()[0].setX(0, Align.center);


        pressSpinAnim = AssetLoader.loadSkeletonWithTheme(AssetPaths.pressSpinTanchuangPath,themeData);
        // Listeners are cleared first so that only this handler reacts to the prompt's animations.
        pressSpinAnim.getAnimationState().clearListeners();
        pressSpinAnim.getAnimationState().addListener( new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // When press_spin_in ends, the prompt loops press_spin_show and taps are unlocked;
                // when press_spin_out ends, the prompt leaves the stage until the end of
                // wheel_chufa adds it again.
                if (entry.getAnimation().getName().endsWith("_in")) {
                    pressSpinAnim.setAnimation("press_spin_show", true);
                    inputLocked = false;
                } else if (entry.getAnimation().getName().endsWith("_out")) {
                    pressSpinAnim.remove();
                }
            }
        });


        wheelAnim = AssetLoader.loadSkeletonWithTheme(AssetPaths.wheelSpinePath,themeData);
        wheelAnim.getAnimationState().clearListeners();
        wheelAnim.getAnimationState().addListener( new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Only the end of the wheel_chufa started by settle leads here; the prompt's in
                // animation starts here, so taps stay locked until it finishes.
                if (entry.getAnimation().getName().endsWith("_chufa")) {
                    wheelAnim.setAnimation("wheel_show", true);
                    pressSpinAnim.setAnimation("press_spin_in", false);
                    addActor(pressSpinAnim);
                }
            }
        });

        Actor bgAnim = rootGroup.findActor("bg");
        wheelAnim.setPosition(bgAnim.getX(Align.center), bgAnim.getY(Align.center)-25);
        addActor(wheelAnim);

        // The order of addActor calls sets the draw order, so the wheel animation sits under the
        // "up" and "down" layout actors and the pointer sits under the frame and side pieces.
        addActor(zsbg);
        addActor(up);

        pointerAnim =  AssetLoader.loadSkeletonWithTheme(AssetPaths.wheelSpinePath,themeData);
        pointerAnim.setPosition(kuang.getX(Align.center), kuang.getY(Align.center));
        addActor(pointerAnim);
        addActor(kuang);
        addActor(left);
        addActor(right);
        pressSpinAnim.setPosition(centerX,centerY);
        //操作
        Actor optArea = new Actor();
        // Covers the full 1080 x 1920 screen and is added last, so it lies above every other actor
        // and receives taps anywhere.
        optArea.setSize(1080, 1920);
        optArea.setPosition(centerX, centerY, Align.center);
        optArea.addListener(new ClickListener() {


            @Override
            public void clicked(InputEvent event, float x, float y) {

                //如果还在转动，这里不让重复点击
                if(inputLocked) return;
                // Locking before anything else makes further taps during the out animation and the
                // server round trip do nothing.
                inputLocked = true;
                pressSpinAnim.setAnimation("press_spin_out", false);
                pointerAnim.setAnimation("wheel_zhizhen", true);
                EventBus.getInstance().playSound(1, 6);
                // The stop request is sent from the callback passed to manager.resetThen, and its
                // WheelStopAction reply stops this layer's reel.
                manager.resetThen(() -> {
                    GameServerApi.sendDefaultThemeSpecial(new WheelStopAction(WheelLayer.this, themeData));
                });
            }
        });

        addActor(optArea);
        setTouchable(Touchable.enabled);
    }

    @Override
    public void settle() {
        this.inputLocked = true;
        EventBus.getInstance().playSound(1, 5);
        wheelAnim.setAnimation("wheel_chufa",false);


    }


    /**
     * A wheelStop of 0 to 3 broadcasts SHOW_ZHUANCHANG and 4 or 5 broadcasts SHOWFREEGAMESTART;
     * the initial -1 or any other value broadcasts nothing.
     */
    public void playWinSound(){
        switch (wheelState.wheelStop) {
            case 0:
            case 1:
            case 2:
            case 3:
                EventBus.sendMessage("SHOW_ZHUANCHANG");
                break;
            case 4:
            case 5:
                EventBus.sendMessage("SHOWFREEGAMESTART");

            default:
                break;
        }
    }

    @Override
    public void reset() {
        // Clears only the tap lock; the animations keep playing whatever they are playing.
        this.inputLocked = false;
    }

    @Override
    public void createReels(ThemeData themeData, ArrayMap<Integer, PicData> picData) {
        // Builds a single column and registers it under mode 3, the same index WheelState uses for
        // its wheel strip, symbolGrid[3][0].
        reel = new Reel(3 , 6, 1, manager, false);
        reel.stopDelay = themeData.speedStandard;
        reel.stopSpeed = themeData.speedStopDown;

        SpinReel[] col = new SpinReel[1];
        for(int i = 0; i < 1; i++) {
            SpinReel c = new SpinReel(manager, reel, i, picData, manager.getModeConfig().isBonusWin(3,i), 920, 212,6);
            c.stopOnMatch = themeData.slowDownAfterAdjust;
            c.frameInterval = themeData.fpsTimeDelta;

            // The column is offset by the manager's reel offset minus the reel centre X, 25 units
            // down, and named "3-0"; the constructor later re-centres the reel and sets this
            // column's X to 0.
            c.setPosition(manager.getReelOffset(i) - themeData.reelPosCenter.x, -25, Align.center);
            c.setName("3-" + i);

            col[i] = c;
        }

        reel.attachColumns(col);
        manager.setReelMode(3, reel);
    }

    @Override
    public void onSpinFinished(int cascadingCount) {
        this.pointerAnim.setAnimation("wheel_win",true);
        EventBus.getInstance().playSound(1, 7);
        addAction(Actions.delay(0.5f, Actions.run(()-> playWinSound())));
    }
}
