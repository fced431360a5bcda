/*
 * Builds the reel panel for one theme: a layout group holding the reels, a wheel and a lady Spine
 * actor, swappable normal and free backgrounds, and a black mask that can dim the scene. Named
 * game events arriving in onTouch switch the backgrounds, fade the mask, hide or restore the two
 * actors, and run a timed wheel sequence that ends by sending "gotoWheel". The wheel's position is
 * saved during "gotoWheelPre" and read back by "restoreWheel", so restoring before any spin puts
 * the wheel at the origin. The class also decides which columns count as scatter reels and lays
 * out each reel's columns.
 */
package com.valtavik.godlike.slot.ui.wheel;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class WheelLadyPanel extends ReelsController {

    /**
     * Layout loaded from the theme; it holds the reel table, both backgrounds and the mask, and
     * getActor returns it as the panel's visible root.
     */
    private final Group rootGroup;
    private final Image normalLayer;
    private final Image freeLayer;
    private final SpineActor2 wheelActor, ladyActor;
    private RegionActor maskImage;
    private Actor titleActor;
    private int stopIndex = 0;
    /**
     * Captured just before the wheel is moved to the centre in "gotoWheelPre"; until then it is
     * (0, 0).
     */
    private Vector2 wheelSavedPos = new Vector2(0, 0);

    public WheelLadyPanel(ThemeData data, com.badlogic.gdx.assets.AssetManager stage, BaseSpinEvaluator spinEval) {
        super(data, stage, spinEval);

        // 载入图层
        this.rootGroup = AssetLoader.loadAnimation(stage, data.layoutReels);
        // The reel table goes inside the layout, so the reels that createReel adds to it render as
        // part of rootGroup.
        this.rootGroup.addActor(this.gameDataTable);
        // The casts expect the layout's "normal" and "free" actors to be Images; a missing name
        // gives null, and the setVisible calls below would then throw.
        this.normalLayer = (Image) this.rootGroup.findActor("normal");
        this.freeLayer = (Image) this.rootGroup.findActor("free");
        this.titleActor = this.rootGroup.findActor("title");

        // 载入 wheel 转盘、lady 美女
        this.wheelActor = AssetLoader.loadSpineWithTheme(data.path+"spines/zhuanpan.json", data);
        this.ladyActor = AssetLoader.loadSpineWithTheme(data.path+"spines/idle.json", data);
        this.ladyActor.setAnimation("idle", true);

        SlotUtils.attachSpineToActor(this.wheelActor, this.rootGroup.findActor("turntable"), true);
        SlotUtils.attachSpineToActor(this.ladyActor, this.rootGroup.findActor("lady"), true);

        // 将 wheel 稍微往左移动一点
        this.wheelActor.setPosition(this.wheelActor.getX() - 20, this.wheelActor.getY());
        this.wheelActor.setAnimation("1_idle", true);

        // 默认显示 normal 图片层，隐藏 free 图片层
        this.normalLayer.setVisible(true);
        this.freeLayer.setVisible(false);

        // 初始化 mask 用于整个场景变暗
        Texture texture = (Texture) app.gfx.loader.AssetLoader.getManager().get("images/img_square.png");
        this.maskImage = new RegionActor(texture);
        this.maskImage.setName("mask");
        // The mask takes the size and centre of the "bg" actor, so it covers exactly the
        // background area.
        this.maskImage.setSize(this.rootGroup.findActor("bg").getWidth(), this.rootGroup.findActor("bg").getHeight());
        this.maskImage.setPosition(this.rootGroup.findActor("bg").getX(Align.center), this.rootGroup.findActor("bg").getY(Align.center), Align.center);
        // 设定默认透明为 0
        this.maskImage.setColor(0, 0, 0, 0);
        // Added last, so at construction it draws above every other child of rootGroup.
        this.rootGroup.addActor(this.maskImage);
        SlotState.getInstance().idlePos = new Vector2(this.ladyActor.getX(), this.ladyActor.getY());
    }

    /**
     * clearActions cancels a fade still running, so a quick show then hide cannot leave two alpha
     * actions fighting; this one reaches alpha 0 in 0.5 seconds.
     */
    private void hideMask() {
        this.maskImage.clearActions();
        this.maskImage.addAction(Actions.alpha(0f, 0.5f));
    }

    private void showMask() {
        this.maskImage.clearActions();
        // Dims to 0.7 alpha rather than full black, so the scene stays faintly visible.
        this.maskImage.addAction(Actions.alpha(0.7f, 0.5f));
    }

    @Override
    public boolean onTouch(engine.gdx.ext.ai.msg.GameEvent event) {
        switch (event.name) {
            case "FreeModeEnter":
                this.freeLayer.setVisible(true);
                this.normalLayer.setVisible(false);
                break;

            case "FreeModeEndPre":
                this.normalLayer.setVisible(true);
                this.freeLayer.setVisible(false);
                break;

            case "restoreWheel":
                // stopIndex stays 0 in this class, so the wheel returns to the back of its parent,
                // undoing the toFront from the wheel sequence.
                this.wheelActor.setZIndex(stopIndex);
                this.wheelActor.setPosition(this.wheelSavedPos.x, this.wheelSavedPos.y);
                this.wheelActor.setAnimation("1_idle", true);

                // The wheel is made visible again because "hideWheel" may have hidden it.
                ActionEffects.fadeIn(this.wheelActor, 1.2f);
                this.wheelActor.setVisible(true);
                break;

            case "showMaskNEO":
                this.showMask();
                break;

            case "hideMaskNEO":
                this.hideMask();
                break;

            case "hideLady":
                this.ladyActor.setVisible(false);
                break;

            case "restoreLady":
                ActionEffects.fadeIn(this.ladyActor, 0.3F);
                this.ladyActor.setVisible(true);
                break;

            case "hideWheel":
                this.wheelActor.setVisible(false);
                break;

            case "gotoWheelPre":
                // Delays are read from the wheel's animations "1", "2" and "3", so the timeline
                // below follows their real lengths.
                float speedUpDuration = this.wheelActor.getSkeletonWidget().getAnimationDuration("1");
                float speedUpPauseDuration = this.wheelActor.getSkeletonWidget().getAnimationDuration("2");
                float speedStopDuration = this.wheelActor.getSkeletonWidget().getAnimationDuration("3");

                // Example with durations 1.0, 0.6 and 0.8: text hides at 0 s, sound and animation
                // 1 start at 0.8 s, animation 2 at 2.3 s, the move and animation 3 at 2.9 s, and
                // restoreText plus gotoWheel are sent at 3.7 s. The sequence lives on rootGroup,
                // so clearing its actions cancels it.
                this.rootGroup.addAction(Actions.sequence(
                    Actions.run(()-> EventBus.sendMessage("hideText")),
                    Actions.delay(0.8f),
                    Actions.run(()->{
                        EventBus.getInstance().playSound(1, 12);
                        this.wheelActor.playAnimation("1");
                    }),
                    Actions.delay(speedUpDuration + 0.5f),
                    Actions.run(()->{
                        this.wheelActor.playAnimation("2");
                    }),
                    Actions.delay(speedUpPauseDuration),
                    Actions.run(()-> {
                        // The position must be saved before the move on the next line, since
                        // "restoreWheel" puts the wheel back here.
                        this.wheelSavedPos = new Vector2(this.wheelActor.getX(), this.wheelActor.getY());
                        // Only y changes: the wheel goes to 50 below half the layout height and is
                        // drawn above its siblings.
                        this.wheelActor.setPosition(this.wheelActor.getX(), EventBus.getInstance().getLayoutHeight() / 2F - 50);
                        this.wheelActor.toFront();
                        this.wheelActor.playAnimation("3");
                    }),
                    Actions.delay(speedStopDuration),
                    Actions.run(()->{
                        EventBus.sendMessage("restoreText");
                        EventBus.sendMessage("gotoWheel");
                    })
                ));
                break;

            case "ladyIdle":
                // When "yugao" completes, the callback returns the lady to her looping idle, then
                // sends "hideMaskNEO" and "ResultReceive" in that order.
                this.ladyActor.getSkeletonWidget().playAnimation("yugao", "default", 1, ()->{
                    this.ladyActor.setAnimation("idle", true);
                    EventBus.sendMessage("hideMaskNEO");
                    EventBus.sendMessage("ResultReceive");
                }, "", null);
                break;
        }

        return super.onTouch(event);
    }

    @Override
    public boolean isScatterReel(int colIndex) {
        // Columns at or past scatterMaxCol never count as scatter reels.
        if (colIndex >= scatterMaxCol) return false; // 默认前n列为 scatter 列

        // scatter 需要达到数量指定次数
        int bonus = SlotGameState.instance.countBonusSymbols(colIndex);
        int scatter = SlotGameState.instance.scatterCountTo(colIndex);
        // Column 2 needs at least 2 scatters counted up to it and column 3 at least 2 bonus
        // symbols; any other column below the limit, such as 0 or 1, returns false.
        if (colIndex == 2) return scatter >= 2;
        if (colIndex == 3) return bonus >= 2;

        return false;
    }

    @Override
    protected void createReel(int reelIndex, ThemeData theme, ArrayMap<Integer, PicData> resMap, boolean shake) {
        // Each reel gets colCount columns; column j is centred at colPositions[j] minus
        // reelPosCenter.x, named like "0-3" for reel 0 column 3, and trimmed 5 units in height.
        this.reels[reelIndex] = new Reel(reelIndex, theme.row, theme.col, this, shake);
        this.reels[reelIndex].stopDelay = theme.speedStandard;
        this.reels[reelIndex].stopSpeed = theme.speedStopDown;

        SpinReel[] columns = new SpinReel[this.colCount];
        for (int j = 0; j < this.colCount; j++) {
            SpinReel spinView = this.createSymbol(reelIndex, j, resMap);
            spinView.stopOnMatch = theme.slowDownAfterAdjust;
            spinView.frameInterval = theme.fpsTimeDelta;
            spinView.setPosition(this.colPositions[j] - theme.reelPosCenter.x, 0, Align.center);
            spinView.setName(reelIndex+"-"+j);
            spinView.setHeight(spinView.getHeight() - 5f);

            columns[j] = spinView;
        }

        this.reels[reelIndex].attachColumns(columns);
        this.gameDataTable.addActor(this.reels[reelIndex]);
    }

    @Override
    public void onViewportChanged(float screenX, float screenY, float screenWidth, float screenHeight) {
        super.onViewportChanged(screenX, screenY, screenWidth, screenHeight);
        // The title shows only when screenY reaches 2146.
        this.titleActor.setVisible(screenY >= 2146);
        // The layout shifts down by half the gap between screenY and screenHeight, e.g. screenY
        // 2400 and height 2000 give setY(-200).
        this.rootGroup.setY(-((screenY - screenHeight) / 2));
    }

    @Override
    public Group getActor() {
        return this.rootGroup;
    }
}
