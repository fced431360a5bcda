/*
 * Runs the free-spin battle theme's main landscape scene on a fixed 1920 by 1080 layout. loadTheme
 * installs FreeSpinTheme as the AssetMap singleton before loading, createEvaluator and
 * createSpinState supply FreeSpinState and BonusStopState, and initLayers builds and stacks the
 * layers. onSpinResult reads the first round's record from the shared SlotGameState singleton to
 * pick the stage and set up ordinary or super free spins. onEvent turns message names into
 * transition animations that send follow-up messages, so FreeModeEnterPre leads to FreeModeEnter
 * and ChangeBg2, and ENDZHUANCHANG leads to ChangeBg1 and FreeModeEnd.
 */
package com.valtavik.godlike.slot.battle.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BackgroundSwitcher;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * 主游戏场景
 */
public class MainGameScene extends SlotScreen {

    /**
     * Empty group placed on frontLayer by initLayers and centred by onResize; it is null until
     * initLayers has run.
     */
    public Group stageContext;

    public MainGameScene() {
        super(false);
        // reelsController must already be set when the superclass constructor returns, or this
        // call fails. childrenOnly keeps the layout group itself from taking touches while its
        // children, such as the background actors with click listeners in ReelLayerScene, still
        // get them.
        reelsController.getActor().setTouchable(Touchable.childrenOnly);
    }

    /**
     * 加载主题资源，并加载FreeSpinTheme专用资源
     */
    @Override
    public ThemeData loadTheme() {
        // Loading goes through the AssetMap singleton, so the FreeSpinTheme instance has to be set
        // before load is called.
        ThemeData data = SlotGameState.instance.themeData;
        
        // 初始化FreeSpinTheme单例
        AssetMap.setInstance(new FreeSpinTheme());
        
        // 加载主题资源
        AssetMap.getInstance().load(data, data.getManager());
        return data;
    }

    /**
     * 创建卷轴模型
     * @return 衍生游戏状态
     */
    @Override
    public BaseSpinEvaluator createEvaluator() {
        // onSpinResult and onEvent cast spinEvaluator back to FreeSpinState, so this must stay
        // that type.
        return new FreeSpinState(themeData.mathLoader);
    }

    /**
     * 创建卷轴视图
     * @return 衍生游戏视图
     */
    @Override
    protected SpinStateHandler createSpinState() {
        return new BonusStopState();
    }

    @Override
    protected void onSpinResult() {
        // Later rounds leave the lock set here; the non-zero-stage branch below releases it again.
        SlotGameState.instance.setSpinLocked(true);
        SlotGameState bonus = SlotGameState.instance;

        FreeSpinState bonusGame = (FreeSpinState) spinEvaluator;
        PythonDict data = bonus.currentRecord;
        // Only the first round decides the stage, and a record without scatterType keeps the stage
        // the evaluator already holds.
        if(bonus.roundCount == 1) {
            if(data.containsKey("scatterType")) {
                bonusGame.stage = data.getInteger("scatterType");
            }
            // Stage 0 is an ordinary result handed to the superclass; any other stage starts free
            // spins.
            if(bonusGame.stage == 0){
                super.onSpinResult();
            } else {
                // A missing freecount reads as 0, which selects super free. Example: scatterType 2
                // with freecount 8 gives stage 2, eight ordinary free spins, superFree false and
                // freeType 0; the same record without freecount gives one super free spin with
                // freeType 1 and freeSpinFlag 0.
                int normalFreeCount = data.getInteger("freecount", 0);
                if (normalFreeCount > 0) {
                    //普通免费
                    bonus.freeSpinCount = normalFreeCount;
                    bonus.setSpinLocked(false);
                    bonus.bonusWin = data.getLong("freewin", 0);
                    bonus.scatterRecords.clear();
                    // Scatters are gathered from the current table first; if the record carries
                    // freetable, the table is replaced and scatters are gathered again, so
                    // scatterRecords match the new table before loadFreeData reads the record.
                    spinEvaluator.collectScatterPositions(bonus.scatterRecords,
                            bonus.reelTable, themeData);
                    bonus.superFree = false;
                    bonus.freeType = 0;
                    // Ordinary free restores freeSpinFlag 1 and super free restores 0; spins go
                    // out as free ones (GameServerApi's free) only while it is 1.
                    bonus.freeSpinFlag = 1;
                    bonus.applyTable();
                    if(data.containsKey("freetable")) {
                        bonus.reelTable = PythonArray.arrayToTable2D(data.geta("freetable"));
                        bonus.scatterRecords.clear();
                        spinEvaluator.collectScatterPositions(bonus.scatterRecords,
                                bonus.reelTable, themeData);
                        bonus.loadFreeData(data);
                    }
                } else{
                    //超级免费
                    bonus.freeSpinCount = 1;
                    bonus.setSpinLocked(false);
                    bonus.bonusWin = data.getLong("freewin", 0);
                    bonus.scatterRecords.clear();
                    spinEvaluator.collectScatterPositions(bonus.scatterRecords,
                            bonus.reelTable, themeData);
                    bonus.superFree = true;
                    bonus.freeType = 1;
                    bonus.freeSpinFlag = 0;
                    bonus.applyTable();
                    if(data.containsKey("freetable")) {
                        bonus.reelTable = PythonArray.arrayToTable2D(data.geta("freetable"));
                        bonus.scatterRecords.clear();
                        spinEvaluator.collectScatterPositions(bonus.scatterRecords,
                                bonus.reelTable, themeData);
                        bonus.loadFreeData(data);
                    }
                }
                PlayerProfile info = PlayerProfile.instance;
                // Both branches restore the bet from the record, reading betlast and explast
                // without defaults; BetLevelChanged then reaches onEvent, which has the evaluator
                // recompute its tier.
                info.setBetUnits(data.getLong("betlast"), data.getLong("explast"), true);
                EventBus.sendMessage("BetLevelChanged");
                applyResultMode(bonus.roundCount);
                // The mode is applied for this round before switching to SHOW, and the side bar is
                // hidden after the switch.
                switchState("SHOW");
                EventBus.sendMessage("HideSideBar");
            }
        }
    }

    /**
     * 设置场景
     * @param data 主题数据
     */
    @Override
    public void initLayers(ThemeData data) {
        com.badlogic.gdx.assets.AssetManager stage = data.getManager();
        FreeSpinState model = (FreeSpinState) SlotGameState.instance.sessionState;

        // 背景切换器
        reelFrame = new BonusBackground(data, getLayoutWidth(), getLayoutHeight()) {
            @Override
            public void onAction(int what) {

            }
        };

        reelsController = new ReelLayerScene(data, model);

        // jackpot面板
        gameSession = new JackpotPanel(AssetLoader.loadAnimation(data.getManager(), data.layoutText), data, model);

        // BattleScene takes the reel layer and the jackpot panel, so both must be built before it.
        symbolGrid = new BattleScene(data, (ReelLayerScene) reelsController, (JackpotPanel) gameSession);

        // 加币动画
        spinReelsView = new AddCoinEffect(data,stage);

        // 顶部面板
        topPanel = TopLayer.create();

        // 底部面板
        bottomBar = BottomBar.createLandscape();

        // 排列Z顺序

        addLayer(reelFrame);

        // Layers added later draw above earlier ones, so the stack runs from the background
        // through reels, battle scene and jackpot panel to the bottom bar, coin effect and finally
        // the top panel.
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(gameSession);

        // 场景层
        frontLayer.addActor(stageContext = new Group());

        // bottom panel
        addLayer(bottomBar);

        // add coin animation
        addLayer(spinReelsView);

        addLayer(topPanel);

        portrait = false;
        triggerYOffset = -3;
    }
    
    /**
     * Music starts after the superclass show; the ENDZHUANCHANG path makes the same call when free
     * mode ends.
     */
    @Override
    public void show() {
        // 调用父类的show方法
        super.show();
        
        // 播放背景音乐
        EventBus.getInstance().playMusic(1, 0);

    }
    
    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name){
            case "FreeModeEnterPre":
                EventBus.getInstance().playSound(1, 2);
                SpineActor barchange= AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.spinTransitionSpine,
                        SlotGameState.instance.themeData);
                barchange.setAnimation("show",false);
                // The transition plays once; FreeModeEnter is sent 0.2 seconds before it ends and
                // the actor is removed when it ends. Example: a 1.5 second animation sends the
                // message at 1.3 seconds and removes itself at 1.5.
                float des=barchange.getAnimationDuration("show");
                // This is the centre of the 1920 by 1080 size returned by getLayoutWidth and
                // getLayoutHeight.
                barchange.setPosition(960,540);
                barchange.addAction(Actions.sequence(
                        Actions.delay(des-0.2f),
                        Actions.run(()->{
                            EventBus.sendMessage("FreeModeEnter");
                        }),
                        Actions.delay(0.2f,Actions.removeActor())
                ));
                frontLayer.addActor(barchange);
                break;
            case "ENDZHUANCHANG":
                EventBus.getInstance().playSound(1, 2);
                SpineActor spineActor= AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.spinTransitionSpine,
                        SlotGameState.instance.themeData);
                spineActor.setAnimation("show",false);
                float duration=spineActor.getAnimationDuration("show");
                spineActor.setPosition(960,540);
                // ChangeBg1 is sent 0.2 seconds before the animation ends; at its end the music
                // restarts and FreeModeEnd is queued 0.2 seconds later, then the actor is removed,
                // so free mode ends about 0.2 seconds after the animation.
                spineActor.addAction(Actions.sequence(
                        Actions.delay(duration-0.2f),
                        Actions.run(()->{
                            EventBus.sendMessage("ChangeBg1");
                        }),
                        Actions.delay(0.2f,
                            Actions.run(()->{
                                EventBus.getInstance().playMusic(1, 0);
                                EventBus.sendMessageTimed(0.2f,"FreeModeEnd");
                            })
                        ),
                        Actions.removeActor()));
                frontLayer.addActor(spineActor);
                break;
            case "FreeModeEnter":
                EventBus.sendMessage("ChangeBg2");
                break;
            case "PreScatterTrigger":
                EventBus.getInstance().playSound(1, 3);
                break;
            // The tier follows the bet level, which onSpinResult restores from the record.
            case "BetLevelChanged":
                ((FreeSpinState) spinEvaluator).updateTier();
                break;
        }
        // Every event, handled above or not, still goes to the superclass, whose result is
        // returned.
        return super.onEvent(event);
    }
    
    /**
     * 当场景大小改变时调用
     * 设置舞台位置到中心点，确保固定16:9分辨率的内容居中显示
     * @param width 新宽度
     * @param height 新高度
     */
    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // Uses the fixed layout size rather than width and height, so the group always sits at
        // (960, 540).
        stageContext.setPosition(getLayoutWidth() / 2, getLayoutHeight() / 2);
    }

    @Override
    public float getLayoutWidth() {
        return 1920;
    }

    @Override
    public float getLayoutHeight() {
        return 1080;
    }
}
