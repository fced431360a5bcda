package com.valtavik.godlike.slot.ui.wheel;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.GameState;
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

    private final ooOOO00o_2 rootGroup;
    private final OOOOO0O_2 normalLayer;
    private final OOOOO0O_2 freeLayer;
    private final SpineActor2 wheelActor, ladyActor;
    private RegionActor maskImage;
    private OOoOO0_2 titleActor;
    private int stopIndex = 0;
    private Vector2 wheelSavedPos = new Vector2(0, 0);

    public WheelLadyPanel(ThemeData data, OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2 stage, BaseSpinEvaluator spinEval) {
        super(data, stage, spinEval);

        // 载入图层
        this.rootGroup = AssetLoader.loadLayout(stage, data.layoutReels);
        this.rootGroup.Ooooo(this.gameDataTable);
        this.normalLayer = (OOOOO0O_2) this.rootGroup.Ooooo("normal");
        this.freeLayer = (OOOOO0O_2) this.rootGroup.Ooooo("free");
        this.titleActor = this.rootGroup.Ooooo("title");

        // 载入 wheel 转盘、lady 美女
        this.wheelActor = AssetLoader.loadSpineWithTheme(data.path+"spines/zhuanpan.json", data);
        this.ladyActor = AssetLoader.loadSpineWithTheme(data.path+"spines/idle.json", data);
        this.ladyActor.setAnimation("idle", true);

        SlotUtils.attachSpineToActor(this.wheelActor, this.rootGroup.Ooooo("turntable"), true);
        SlotUtils.attachSpineToActor(this.ladyActor, this.rootGroup.Ooooo("lady"), true);

        // 将 wheel 稍微往左移动一点
        this.wheelActor.setPosition(this.wheelActor.getX() - 20, this.wheelActor.getY());
        this.wheelActor.setAnimation("1_idle", true);

        // 默认显示 normal 图片层，隐藏 free 图片层
        this.normalLayer.setVisible(true);
        this.freeLayer.setVisible(false);

        // 初始化 mask 用于整个场景变暗
        Texture texture = (Texture) OoOOO00_2.ooOOO00o().Ooooo("images/img_square.png");
        this.maskImage = new RegionActor(texture);
        this.maskImage.setName("mask");
        this.maskImage.setSize(this.rootGroup.Ooooo("bg").getWidth(), this.rootGroup.Ooooo("bg").getHeight());
        this.maskImage.setCenterPosition(this.rootGroup.Ooooo("bg").getX(1), this.rootGroup.Ooooo("bg").getY(1));
        // 设定默认透明为 0
        this.maskImage.setColor(0, 0, 0, 0);
        // Added last so the mask draws above every layer. It starts fully transparent.
        this.rootGroup.Ooooo(this.maskImage);
        // Record the lady's position only after she has been attached.
        SlotState.getInstance().idlePos = new Vector2(this.ladyActor.getX(), this.ladyActor.getY());
    }

    private void hideMask() {
        // Cancel any running fade first so that show and hide never fight.
        this.maskImage.clearActions();
        this.maskImage.addAction(Ooooo_2.Ooooo(0f, 0.5f));
    }

    private void showMask() {
        this.maskImage.clearActions();
        this.maskImage.addAction(Ooooo_2.Ooooo(0.7f, 0.5f));
    }

    @Override
    public boolean onEvent(OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2 event) {
        switch (event.ooOOO000) {
            case "FreeModeEnter":
                this.freeLayer.setVisible(true);
                this.normalLayer.setVisible(false);
                break;

            case "FreeModeEndPre":
                this.normalLayer.setVisible(true);
                this.freeLayer.setVisible(false);
                break;

            case "restoreWheel":
                // stopIndex is only ever 0 here, so this moves the wheel back to the bottom of its
                // parent's draw order and undoes toFront().
                this.wheelActor.setZIndex(stopIndex);
                this.wheelActor.setPosition(this.wheelSavedPos.x, this.wheelSavedPos.y);
                this.wheelActor.setAnimation("1_idle", true);

                ActionEffects.fadeIn(this.wheelActor, 1.2f);
                // hideWheel made the actor invisible, so the fade alone would not show it again.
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
                float speedUpDuration = this.wheelActor.getSkeletonWidget().getDuration("1");
                float speedUpPauseDuration = this.wheelActor.getSkeletonWidget().getDuration("2");
                float speedStopDuration = this.wheelActor.getSkeletonWidget().getDuration("3");

                // Each wait is taken from the length of the previous Spine animation, so the steps
                // run "1", "2", "3" back to back. The extra 0.5s after "1" holds the spun-up wheel
                // briefly before "2" starts.
                this.rootGroup.addAction(Ooooo_2.OOoOO0(
                    Ooooo_2.Ooooo(()-> EventBus.hideDialog("hideText")),
                    Ooooo_2.OOoOO0(0.8f),
                    Ooooo_2.Ooooo(()->{
                        EventBus.getInstance().playSound(1, 12);
                        this.wheelActor.playAnimation("1");
                    }),
                    Ooooo_2.OOoOO0(speedUpDuration + 0.5f),
                    Ooooo_2.Ooooo(()->{
                        this.wheelActor.playAnimation("2");
                    }),
                    Ooooo_2.OOoOO0(speedUpPauseDuration),
                    Ooooo_2.Ooooo(()-> {
                        // Save the position before moving the wheel, because restoreWheel puts it
                        // back here. Saving after the move would leave the wheel at the centred
                        // spot.
                        this.wheelSavedPos = new Vector2(this.wheelActor.getX(), this.wheelActor.getY());
                        // Centre the wheel vertically, 50 units below the middle, and bring it in
                        // front of its siblings for the stop animation.
                        this.wheelActor.setPosition(this.wheelActor.getX(), EventBus.getInstance().getScreenHeight() / 2F - 50);
                        this.wheelActor.toFront();
                        this.wheelActor.playAnimation("3");
                    }),
                    Ooooo_2.OOoOO0(speedStopDuration),
                    Ooooo_2.Ooooo(()->{
                        EventBus.hideDialog("restoreText");
                        EventBus.hideDialog("gotoWheel");
                    })
                ));
                break;

            case "ladyIdle":
                // Play "yugao" once, then go back to the looping idle and post the events that
                // hide the mask and receive the result.
                this.ladyActor.getSkeletonWidget().playAnimation("yugao", "default", 1, ()->{
                    this.ladyActor.setAnimation("idle", true);
                    EventBus.hideDialog("hideMaskNEO");
                    EventBus.hideDialog("ResultReceive");
                }, "", null);
                break;
        }

        // Every event, handled here or not, is still passed to the base controller.
        return super.onEvent(event);
    }

    @Override
    public boolean isScatterReel(int colIndex) {
        if (colIndex >= scatterMaxCol) return false; // 默认前n列为 scatter 列

        // scatter 需要达到数量指定次数
        int bonus = GameState.symbolCounts.getBonusCount(colIndex);
        int scatter = GameState.symbolCounts.getScatterCount(colIndex);
        // Only columns 2 and 3 can count. Column 2 needs at least 2 scatters and column 3 needs at
        // least 2 bonuses. Every other column below scatterMaxCol returns false.
        if (colIndex == 2) return scatter >= 2;
        if (colIndex == 3) return bonus >= 2;

        return false;
    }

    @Override
    protected void buildReel(int reelIndex, ThemeData theme, ArrayMap<Integer, PicData> resMap, boolean shake) {
        this.reels[reelIndex] = new Reel(reelIndex, theme.row, theme.col, this, shake);
        this.reels[reelIndex].stopDelay = theme.speedStandard;
        this.reels[reelIndex].stopSpeed = theme.speedStopDown;

        SpinReel[] columns = new SpinReel[this.colCount];
        for (int j = 0; j < this.colCount; j++) {
            SpinReel spinView = this.createSymbol(reelIndex, j, resMap);
            spinView.stopOnMatch = theme.slowDownAfterAdjust;
            spinView.frameInterval = theme.fpsTimeDelta;
            // Offset each column by the reel centre so its x is relative to the reel.
            spinView.setPosition(this.colPositions[j] - theme.reelPosCenter.x, 0, 1);
            // Names look like "0-2" (reel 0, column 2).
            spinView.setName(reelIndex+"-"+j);
            spinView.setHeight(spinView.getHeight() - 5f);

            columns[j] = spinView;
        }

        this.reels[reelIndex].attachColumns(columns);
        this.gameDataTable.Ooooo(this.reels[reelIndex]);
    }

    @Override
    public void onViewportChanged(float screenX, float screenY, float screenWidth, float screenHeight) {
        super.onViewportChanged(screenX, screenY, screenWidth, screenHeight);
        // The title only fits when screenY is at least 2146.
        this.titleActor.setVisible(screenY >= 2146);
        // Shift the root down by half the extra height. For example, screenY 2400 and screenHeight
        // 1920 give setY(-240).
        this.rootGroup.setY(-((screenY - screenHeight) / 2));
    }

    @Override
    public ooOOO00o_2 getRoot() {
        return this.rootGroup;
    }
}
