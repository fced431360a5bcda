/*
 * Builds and drives the dragon slot screen, which switches between one full board and up to four
 * half-scale split boards during free spins. initLayers creates a main reel and grid pair plus
 * four hidden reel and grid pairs, each grid bound to its group index. The WheelConfig made in
 * createEvaluator later tells how many tables to show. After each spin result the config is
 * updated from the current record, and the free-spin flag then picks the music and either restores
 * the full board or lays out the split boards and refreshes their masks. The begin and end
 * transition events, which the overlay also animates, lay out or hide the split boards.
 */
package com.valtavik.godlike.slot.bonus.wheel;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

public class DragonFreeSpinController extends SlotScreen {

    /**
     * Created in createEvaluator; layoutReels reads its table count, and onSpinResult feeds it
     * each record.
     */
    protected WheelConfig mathProvider;
    /**
     * Index i pairs with reelOverlays[i]; both are shown, hidden and positioned together.
     */
    protected DragonReel[] reelArray; // 盘轴容器数组
    protected DragonFreeReels[] reelOverlays; // 全盘轴容器数组
    protected DragonReel reels;
    protected DragonFreeReels freeReels;
    protected DragonFreeSpinOverlay freeSpinOverlay;


    public DragonFreeSpinController(boolean portrait) {
        super(portrait);
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // The same object is returned as the evaluator and kept typed as mathProvider for
        // table-count queries.
        mathProvider = new WheelConfig(themeData.mathLoader);
        return mathProvider;
    }

    @Override
    public BottomBar getBottomBar() {
        return bottomBar;
    }

    /**
     * 加载主题数据，并将FreeSpinTheme设为资源映射实例
     */
    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // Installed before loading, so the later casts of AssetMap.getInstance() to FreeSpinTheme
        // in onEvent hold.
        AssetMap.setInstance(new FreeSpinTheme());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    /**
     * 注册游戏状态
     */
    @Override
    protected void registerStates() {
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler());
        stateMap.put("STOP", new SpinEventHandler());
        stateMap.put("SHOW", new SpinStateHandler());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }


    /**
     * 创建UI
     */
    @Override
    public void initLayers(ThemeData resource) {
        AssetManager stage = resource.getManager();
        reelFrame = new DragonBackground(AssetLoader.loadAnimation(stage, resource.layoutBg), resource, stage);
        // This pair is assigned to the base fields reelsController and symbolGrid, while the four
        // small pairs below are not.
        reels = new DragonReel(AssetLoader.loadAnimation(stage, resource.layoutReels), resource, stage, spinEvaluator);
        reels.setSpinEnabled(true);
        reelsController = reels;
        //普通盘轴
        freeReels = new DragonFreeReels(resource, stage);
        symbolGrid = freeReels;
        spinReelsView = new SpinReelsView(resource, stage);
        //进入结束遮罩
        freeSpinOverlay = new DragonFreeSpinOverlay(stage);
        squareOverlay = freeSpinOverlay;
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();
        /*免费矩阵盘轴*/
        reelArray = new DragonReel[4];
        reelOverlays = new DragonFreeReels[4];
        for (int i = 0; i < reelArray.length; i++) {
            reelArray[i] = new DragonReel(AssetLoader.loadAnimation(stage, resource.layoutReels), resource, stage, spinEvaluator);
            reelArray[i].setSpinEnabled(true);//可旋转
            reelArray[i].setActiveReel(i);
            reelArray[i].setActorVisible(false);
            reelArray[i].getActor().setScale(0.5f);
            //显示图案
            reelOverlays[i] = new DragonFreeReels(resource, stage);
            reelOverlays[i].setGroup(i);
            reelOverlays[i].setActorVisible(false);
            // Puts the grid's origin on its reel's origin, in the grid's own coordinates, so the
            // 0.5 scale shrinks both toward the same point and they stay aligned.
            reelOverlays[i].getActor().setOrigin(reelArray[i].getActor().getX() + reelArray[i].getActor().getOriginX() - reelOverlays[i].getActor().getX(),
                    reelArray[i].getActor().getY() + reelArray[i].getActor().getOriginY() - reelOverlays[i].getActor().getY());
            reelOverlays[i].getActor().setScale(0.5f);
        }

        addLayer(reelFrame);
        addLayer(gameSession);
        addLayer(reels);
        addLayer(freeReels);
        addLayer(spinReelsView);
        // Added from index 3 down to 0, each grid right after its reel, after the main boards and
        // before the overlay and bars.
        for (int i = reelArray.length - 1; i >= 0; i--) {
            addLayer(reelArray[i]);
            addLayer(reelOverlays[i]);
        }
        addLayer(freeSpinOverlay);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // After local handling, every event still goes on to the base screen.
        switch (event.name) {
            case "FreeTypeWheel1":
                // Relies on loadTheme having installed FreeSpinTheme.
                FreeSpinTheme spinTheme = (FreeSpinTheme) AssetMap.getInstance();
                spinTheme.dispatchStartEvent();
                break;
            case "DragonFreeSpineBeginReelOpen":
                //摆盘
                layoutReels();
                break;
            case "DragonFreeSpineEndReelClose":
                hideSpinReels();
                break;
            default:
                break;
        }
        return super.onEvent(event);
    }

    //根据盘面数量摆放小盘轴
    private void layoutReels() {
        // Hides both full boards, then shows as many pairs as the table count; boards this does
        // not touch keep their previous visibility, and counts other than 2, 3 or 4 make none
        // visible here.
        reels.setActorVisible(false);
        freeReels.setActorVisible(false);
        int count = mathProvider.getTableCount();
        if (count == 2) {
            for (int i = 0; i < 2; i++) {
                reelArray[i].setActorVisible(true);
                reelOverlays[i].setActorVisible(true);
                // Column x is base x - w/4 + (w/2) * i with w = reelsSize.x + 75; e.g. w of 1000
                // puts the two columns 250 left and 250 right of the full board.
                reelArray[i].getActor().setPosition(
                        reels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * i,
                        reels.getActor().getY()
                );
                reelOverlays[i].getActor().setPosition(
                        freeReels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * i,
                        freeReels.getActor().getY()
                );
            }
        } else if (count == 3) {
            // With three tables the first two sit on a lower row, reelsSize.y/4 + 4 below the full
            // board, and the third is centered reelsSize.y/4 + 22.5 above it.
            for (int i = 0; i < 2; i++) {
                reelArray[i].setActorVisible(true);
                reelOverlays[i].setActorVisible(true);
                reelArray[i].getActor().setPosition(
                        reels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * i,
                        reels.getActor().getY() - themeData.reelsSize.y / 4 - 4
                );
                reelOverlays[i].getActor().setPosition(
                        freeReels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * i,
                        freeReels.getActor().getY() - themeData.reelsSize.y / 4 - 4
                );
            }
            reelArray[2].setActorVisible(true);
            reelOverlays[2].setActorVisible(true);
            reelArray[2].getActor().setPosition(reels.getActor().getX(), reels.getActor().getY() + themeData.reelsSize.y / 4 + 22.5f);
            reelOverlays[2].getActor().setPosition(freeReels.getActor().getX(), freeReels.getActor().getY() + themeData.reelsSize.y / 4 + 22.5f);
        } else if (count == 4) {
            // Four tables form a 2 by 2 grid: indices 0 and 1 on the lower row, and 2 and 3 above,
            // using the same column offsets with i - 2.
            for (int i = 0; i < 2; i++) {
                reelArray[i].setActorVisible(true);
                reelOverlays[i].setActorVisible(true);
                reelArray[i].getActor().setPosition(
                        reels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * i,
                        reels.getActor().getY() - themeData.reelsSize.y / 4 - 4
                );
                reelOverlays[i].getActor().setPosition(
                        freeReels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * i,
                        freeReels.getActor().getY() - themeData.reelsSize.y / 4 - 4
                );
            }
            for (int i = 2; i < 4; i++) {
                reelArray[i].setActorVisible(true);
                reelOverlays[i].setActorVisible(true);
                reelArray[i].getActor().setPosition(
                        reels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * (i - 2),
                        reels.getActor().getY() + themeData.reelsSize.y / 4 + 22.5f
                );
                reelOverlays[i].getActor().setPosition(
                        freeReels.getActor().getX() - (themeData.reelsSize.x + 75) / 4 + (themeData.reelsSize.x + 75) / 2 * (i - 2),
                        freeReels.getActor().getY() + themeData.reelsSize.y / 4 + 22.5f
                );
            }
        }
    }

    /**
     * 不显示这4个盘轴
     */
    private void hideSpinReels() {
        // Restores both full boards and hides all four pairs, however many layoutReels showed.
        reels.setActorVisible(true);
        freeReels.setActorVisible(true);
        for (int i = 0; i < reelArray.length; i++) {
            reelArray[i].setActorVisible(false);
            reelOverlays[i].setActorVisible(false);
        }
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();
        // Applied before layoutReels below reads the table count.
        mathProvider.applyConfig(SlotGameState.instance.currentRecord);
        if (SlotGameState.instance.freeSpinFlag == 0) {
            // Outside free spins music track 0 plays on the full board. In free spins track 1
            // plays and the split tables are used.
            EventBus.getInstance().playMusicLooped(1, 0, true);
            hideSpinReels();
        } else {
            EventBus.getInstance().playMusicLooped(1, 1, true);
            layoutReels();
            // Only visible grids refresh, taking their slice of the new reelTable for getSymbolId.
            for (DragonFreeReels reels1 : reelOverlays) {
                if (reels1.isActorVisible()) {
                    reels1.refreshMask();
                }
            }
        }
    }
}
