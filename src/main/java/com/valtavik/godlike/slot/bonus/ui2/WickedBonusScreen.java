/*
 * Builds the bonus board from five hidden reels of bonus columns, a layout group loaded from the
 * theme, a dimmed full-screen backdrop, and a clipped ReelGroup result panel placed under the
 * layout's "floor" actor. Game events drive the panel. BonusModePrepare starts its spin with the
 * bonus counts. ResultReceive and StartStopSpin pass it the stops and bonus values stored in
 * BonusMode while it spins. Three more events cancel pending steps or show collected bonuses, and
 * every event then reaches the base controller. Each update advances the panel's spin after the
 * base update, and many base hooks stay empty here.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.loading.SlotScreen;

/**
 * Wicked bonus reel controller (ReelsController-based)
 */
public class WickedBonusScreen
        extends ReelsController {
    private final BonusWinHighlightLayer bonusController;

    // Layout constants
    public static final Vector2 BOARD_SIZE = new Vector2(1007, 445);
    public static final Vector2 CELL_SIZE = new Vector2(321, 94);
    /**
     * The gap between the three cells across the board width is (1007 - 3 * 321) / 2 = 22.
     */
    public static final float CELL_GAP = (BOARD_SIZE.x-CELL_SIZE.x*3)/2.0F;
    public static final Vector2 BOARD_POSITION = new Vector2(589.5F, 261.5F);

    private final Array<Reel> reels2 = new Array<>();
    private final Image backdrop;
    protected final Group rootGroup;
    private final ReelGroup resultPanel;

    public WickedBonusScreen(
            ThemeData theme,
            AssetManager awardRegistry,
            BaseSpinEvaluator reelConfig,
            TipsBoard tipBoard)
    {
        super(theme, awardRegistry, reelConfig);
        // Runs after super(), so symbolLayout, used for each column, already exists. reels2 is
        // already set as a field, and it is filled here before the result panel takes it.
        initReels(theme);
        this.bonusController = new BonusWinHighlightLayer(theme, awardRegistry);
        // 布局容器需要在 resultPanel 之前准备好
        this.rootGroup = AssetLoader.loadAnimation(awardRegistry, theme.layoutBonus);
        this.rootGroup.getX();
        this.rootGroup.getY();
        this.rootGroup.addActor(gameDataTable);
        // The five p images start hidden and are handed to the result panel below.
        Image p1 = (Image) rootGroup.findActor("p1");
        p1.setVisible(false);
        Image p2 = (Image) rootGroup.findActor("p2");
        p2.setVisible(false);
        Image p3 = (Image) rootGroup.findActor("p3");
        p3.setVisible(false);
        Image p4 = (Image) rootGroup.findActor("p4");
        p4.setVisible(false);
        Image p5 = (Image) rootGroup.findActor("p5");
        p5.setVisible(false);

        // Page backdrop (width+10, height+10), Color(0,0,0,0.8), at index 0, origin center(0.5,0.5), scale 1.2
        NinePatch defaultPatch = GameAssets.INSTANCE.getDefaultPatch();
        backdrop = new Image(defaultPatch);
        backdrop.setSize(EventBus.getInstance().getWidth()+10.0F, EventBus.getInstance().getHeight()+10.0F);
        EventBus.getInstance().centerActor(backdrop, true, true);
        backdrop.setColor(0.0F, 0.0F, 0.0F, 0.8F);
        // Index 0 keeps the backdrop behind every other layout actor.
        rootGroup.addActorAt(0, backdrop);
        backdrop.setOrigin(Align.center);
        backdrop.setScale(1.2F);

        // 创建结果面板（传入 p1~p5）
        this.resultPanel = new ReelGroup(this, reels2, tipBoard.getTipItems(), new Image[]{p1, p2, p3, p4, p5}, this.bonusController);

        Group resultObj = new Group()
        {
            @Override
            public final void draw(Batch batch, float parentAlpha)
            {
                // Skips drawing while detached, because clipping needs the stage's camera and
                // viewport.
                if (this.getStage() == null) {
                    return;
                }
                // Flushing first makes sprites already in the batch draw without the clip
                // rectangle.
                batch.flush();
                //裁剪 本地坐标叠加
                boolean clipped = this.clipBegin(resultPanel.getFirstReelX() + rootGroup.getX(), resultPanel.getFirstReelY() + rootGroup.getY(), resultPanel.getReels()[0].getReelView().getWidth(), resultPanel.getHeight());
                super.draw(batch, parentAlpha);
                // clipEnd is called only when clipBegin returned true, since an empty clip area
                // pushes nothing.
                if (clipped) {
                    this.clipEnd();
                }

            }
        };

        // Sized to one reel view's width and the panel height, matching the clip area used in
        // draw.
        resultObj.setSize(resultPanel.getReels()[0].getReelView().getWidth(), resultPanel.getHeight());
        resultObj.setOrigin(Align.center);
        resultObj.addActor(resultPanel);

        // 关键：把 resultPanel 放在 floor 下方
        resultObj.setPosition(resultPanel.getFirstReelX(), resultPanel.getFirstReelY());
        // The panel sits at the group's origin, so the group's position alone puts it at the first
        // reel's spot.
        this.resultPanel.setPosition(0.0F, 0.0F);
        rootGroup.addActorBefore(rootGroup.findActor("floor"), resultObj);

    }

    /** Returns the result panel */
    public ReelGroup getResultPanel() {
        return resultPanel;
    }


    @Override
    protected void getPicMap() {

    }

    protected void initReels(ThemeData theme) {
        for (int i = 0; i < 5; i++) {
            Reel reel = new Reel(i, theme.rowBonus, theme.colBonus, this);
            // Stop speed and delay are the theme's bonus values divided by 1.5; a value of 3 gives
            // 2.
            reel.stopSpeed = theme.speedStopDownBonus/1.5F;
            reel.stopDelay = theme.speedStandardBonus/1.5F;
            SpinReel[] columns = new SpinReel[theme.colBonus];
            for (int c = 0; c < theme.colBonus; c++) {
                SpinReel col = new SpinReel(
                        reel,
                        c,
                        AssetMap.getInstance().getPicMap(),
                        this.symbolLayout.isBonusWin(i+3, c),
                        CELL_SIZE.x, CELL_SIZE.y, 5);
                // Vertical clip padding is the board height minus five cell heights: 445 - 5 * 94
                // = -25.
                col.clipPadY =  BOARD_SIZE.y - CELL_SIZE.y * 5F;
                col.setSymbolPlacer(this);
                // enable rolling, disable windup
                col.keepVisible = true;
                col.windUpEnabled = false;
                // 允许由 reel 请求 bounce
                col.bounceRequested = true;
                // 不使用快速停
                col.stopOnMatch = false;

                // 按计算网格定位
                float cx = BOARD_POSITION.x + (c - 1) * (CELL_SIZE.x + CELL_GAP);
                // Every column shares the board's centre Y, so only x differs between columns.
                float cy = BOARD_POSITION.y;
                // Align.center centres each column on its point. With c = 0, 1, 2 the x values are
                // 246.5, 589.5 and 932.5 (step 343).
                col.setPosition(cx, cy, Align.center);
                columns[c] = col;
            }
            reel.attachColumns(columns);
            // Reels start hidden, and reels2 keeps them in creation order for the result panel.
            reel.setVisible(false);
            reels2.add(reel);
        }
    }

    @Override
    protected void createReel(int reelIndex, ThemeData theme, ArrayMap<Integer, PicData> picMap, boolean dense) {
    }

    @Override
    protected void resetReel() {

    }

    @Override
    public Group getActor() {
        return rootGroup;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name)
        {
            case "BonusModePrepare":
                resultPanel.startSpin(((RapidWinFeature)this.symbolLayout).getBonusCounts());
                break;

            case "ResultReceive":
                // Win lines are shown only while the panel is spinning; once it has stopped, a
                // later event does nothing here.
                if (resultPanel.isSpinning()) {
                    resultPanel.showWinLines(BonusMode.getInstance().stops, BonusMode.getInstance().bonusValues);
                }
                break;

            case "StartStopSpin":
                if (resultPanel.isSpinning()) {
                    resultPanel.showWinLines(BonusMode.getInstance().stops,  BonusMode.getInstance().bonusValues);
                }
                break;

            case "SpinStop":
                resultPanel.cancelPendingReturn();
                break;
            case "BigWinEnd":
                resultPanel.cancelPendingShowWin();
                break;
            case "wickedWildBonusStopShowWin":
                this.bonusController.showCollectedBonuses();
                break;

        }
        // Every event also goes to the base controller, including the ones handled above.
        return super.onTouch(event);
    }

    @Override
    public void setCurrentReel(int index) {

    }

    @Override
    public void resetCurrentReel() {

    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Called after the base update, so the panel's spin advances once per update call.
        this.resultPanel.updateSpin();
    }

    @Override
    public void onViewportChanged(float viewportWidth, float viewportHeight, float newScaleX, float newScaleY) {
        // The whole layout is scaled to 0.9 about its centre; only the backdrop is resized, to the
        // new screen size plus 10.
        this.getActor().setOrigin(Align.center);
        this.getActor().setScale(0.9F);
        //适配背景
        float x = EventBus.getInstance().getWidth()+10.0F;
        float y = EventBus.getInstance().getHeight()+10.0F;
        backdrop.setSize(x, y);
        EventBus.getInstance().centerActor(backdrop,true,true);
    }

    @Override
    protected void handleStopIndex(int spinToken) {
    }

    @Override
    protected void refreshAll()
    {

    }
}
