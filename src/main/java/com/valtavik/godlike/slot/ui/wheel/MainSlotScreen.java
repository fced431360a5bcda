/*
 * Builds the portrait wheel-theme slot screen. loadTheme installs FreeSpinDialogs as the shared
 * AssetMap, and registerStates maps state names to handlers. initLayers stacks reels, effects, the
 * bonus meter, the idle actor, a popup group, the bottom bar and the top panel. onSpinResult
 * rebuilds an unfinished round from the saved server record into SlotGameState and SlotState,
 * switching to "SHOW" when a bonus is pending. onEvent turns bus messages into popups placed in
 * the popup group, whose z-index swapZIndex exchanges with the bonus meter's.
 */
package com.valtavik.godlike.slot.ui.wheel;

import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class MainSlotScreen extends SlotScreen {
    private Group stage;

    public MainSlotScreen(boolean portrait, String themeName) {
        super(portrait, themeName);
    }

    private void loadMoneyPopup() {
        EventBus.getInstance().playSound(1, 9);
        attachLayout(new BoxPickBonus(themeData.getManager(), "themes/44casino/money.json", false));
    }

    private void swapZIndex() {
        // Both indices are read before either is changed, so each actor takes the other's former
        // index; refreshLayerOrder is then called after the change.
        int index1 = this.stage.getZIndex();
        int index2 = this.gameSession.getActor().getZIndex();
        this.stage.setZIndex(index2);
        this.gameSession.getActor().setZIndex(index1);
        refreshLayerOrder();
    }

    private void enterRetrigger() {
        // The cast holds only because loadTheme installed a FreeSpinDialogs as the AssetMap
        // instance; any other instance would throw ClassCastException here.
        attachLayout(((FreeSpinDialogs) AssetMap.getInstance()).createRetriggerDialog());
    }

    private void enterWheel() {
        // The z-order is swapped before the wheel panel is attached, and the panel receives this
        // screen.
        swapZIndex();
        attachLayout(new WheelPanel(themeData.getManager(), "themes/44casino/turnTable.json", false, this));
    }

    /**
     * 注册主题资源映射并加载主题资源
     * @return 当前主题对象
     */
    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;

        // This FreeSpinDialogs instance is the one enterRetrigger later casts back to create its
        // dialog.
        AssetMap.setInstance(new FreeSpinDialogs());
        AssetMap.getInstance().load(theme, theme.getManager());

        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new WheelResultHandler(themeData.mathLoader);
    }

    /**
     * 注册状态处理器
     */
    @Override
    protected void registerStates() {
        // Keys are the names given to switchState, so "SHOW", which onSpinResult switches to, runs
        // BigWinExitState, and "WAIT" runs ShowStateHandler.
        this.stateMap.put("IDLE", new SpinPressHandler());
        this.stateMap.put("SPIN", new ResultHandler());
        this.stateMap.put("STOP", new SpinEventHandler());
        this.stateMap.put("SHOW", new BigWinExitState());
        this.stateMap.put("WAIT", new ShowStateHandler());
        this.stateMap.put("COUPON", new CouponStateHandler());
    }

    /**
     * 根据服务器数据恢复运行时状态（免费游戏、金币奖励、转盘）
     */
    @Override
    protected void onSpinResult() {
        SlotGameState state = SlotGameState.instance;
        // Spinning stays locked on every path except the free-spin case below, where freecount is
        // not above freeall.
        state.setSpinLocked(true);
        // With no rounds recorded, only the music starts; the record is not read, HideSideBar is
        // not sent and spinning stays locked.
        if (state.roundCount <= 0) {
            EventBus.getInstance().playMusic(1, 0);
            return;
        }
        PythonDict params = state.currentRecord;
        // A positive "freeall" marks free spins in the record: "freecount" goes to freeSpinCount
        // and "freeall" to winStreak.
        int freeAll = params.getInteger("freeall", 0);
        if (freeAll > 0) {
            state.freeSpinCount = params.getInteger("freecount", 0);
            state.winStreak = freeAll;
            bottomBar.refreshFreeOrSpinCount(0);
            // Example: freeall 10 and freecount 4 unlock spinning, make lastFreeSpin false,
            // freeFlag 0 and normalSpin 1, and load "freetable" if present. Freecount 10 gives
            // lastFreeSpin true, freeFlag 1 and normalSpin 0, keeping the current reel table.
            // Freecount 12 skips the block and leaves spinning locked.
            if (state.freeSpinCount <= state.winStreak) {
                state.setSpinLocked(false);
                state.bonusWin = params.getLong("freewin", 0);
                // The list is cleared before each collection so positions from an earlier table do
                // not remain; the same is done again once "freetable" replaces reelTable.
                state.scatterRecords.clear();
                this.spinEvaluator.collectScatterPositions(state.scatterRecords, state.reelTable, themeData);
                state.lastFreeSpin = state.winStreak == state.freeSpinCount;
                state.freeFlag = state.lastFreeSpin ? 1 : 0;
                // XOR with 1 flips 0 and 1, so normalSpin is always the opposite of freeFlag.
                state.normalSpin = state.freeFlag ^ 0x1;
                if (state.freeFlag == 0) {
                    EventBus.getInstance().playMusic(1, 1);
                    if (params.containsKey("freetable")) {
                        state.reelTable = PythonArray.arrayToTable2D(params.geta("freetable"));
                        state.scatterRecords.clear();
                        this.spinEvaluator.collectScatterPositions(state.scatterRecords, state.reelTable, themeData);
                        state.loadFreeData(params);
                    }
                }
            }
        }
        // The last bet is restored whether or not free spins were found, and the change is then
        // broadcast.
        PlayerProfile.instance.setBetUnits(params.getLong("betlast"), params.getLong("explast"), true);
        EventBus.sendMessage("BetLevelChanged");
        // In mode 3 the coin-bag branch wins when its keys are present, the wheel branch runs only
        // otherwise, and with neither no state switch happens. The freeSpinCount branch is reached
        // only when the mode is not 3.
        int mode = state.roundCount;
        if (mode == 3) {
            EventBus.getInstance().playMusic(1, 0);
            // Both "bagwin" and "bagarr" must be present; either one alone falls through to the
            // wheel check.
            if (params.containsKey("bagwin") && params.containsKey("bagarr")) {
                state.bagBonus = true;
                state.reelTable = PythonArray.arrayToTable2D(params.geta("stoptable"));
                state.bonusRecords.clear();
                this.spinEvaluator.collectBonusPositions(state.bonusRecords, state.reelTable, themeData);
                SlotState.getInstance().bonusMode = SlotState.BonusMode.coin;
                SlotState.getInstance().bagPositions = params.getIntArray("bagarr");
                SlotState.getInstance().bagWin = params.getLong("bagwin");
                switchState("SHOW");
            } else if (params.containsKey("wheelpos")) {
                state.lastFreeSpin = true;
                state.reelTable = PythonArray.arrayToTable2D(params.geta("stoptable"));
                state.scatterRecords.clear();
                this.spinEvaluator.collectScatterPositions(state.scatterRecords, state.reelTable, themeData);
                if (params.containsKey("wheel")) {
                    // Without a "wheel" key the layout already held by SlotState stays in use.
                    SlotState.getInstance().wheelLayout = params.getIntArray("wheel");
                }
                SlotState.getInstance().wheelPos = params.getInteger("wheelpos");
                // wheelpos must index into wheelLayout. Landing on a 0 entry selects the free
                // mode, and any other value selects the wheel mode.
                if (SlotState.getInstance().isWheelEmpty()) {
                    SlotState.getInstance().bonusMode = SlotState.BonusMode.free;
                } else {
                    SlotState.getInstance().bonusMode = SlotState.BonusMode.wheel;
                }
                switchState("SHOW");
            }
        } else if (state.freeSpinCount > 0) {
            applyResultMode(mode);
            switchState("SHOW");
        }
        // Sent on every path except the early return for zero rounds.
        EventBus.sendMessage("HideSideBar");
    }

    /**
     * 创建主题的各个层级并加入场景图。
     */
    @Override
    public void initLayers(ThemeData themeData) {
        com.badlogic.gdx.assets.AssetManager manager = themeData.getManager();

        this.reelFrame = new BonusFrameLayer(themeData, getLayoutWidth(), getLayoutHeight());
        this.reelsController = new WheelLadyPanel(themeData, manager, spinEvaluator);
        this.symbolGrid = new NormalReelEffect(themeData, manager);
        this.spinReelsView = new SpinReelsView(themeData, manager) {
            @Override
            public void onViewportChanged(float visibleX, float visibleY, float visibleWidth, float visibleHeight) {
                // Does not call super. Example: reelPosCenter.y 960, cellSize.y 200 and row 3 give
                // 960 - 300 = 660. Then visibleY 0 and visibleHeight 1920 add 960, for a Y of
                // 1620.
                this.gameDataTable.setY(this.theme.reelPosCenter.y - this.theme.cellSize.y * this.theme.row / 2 - (visibleY - visibleHeight) / 2.0F);
            }
        };

        this.topPanel = TopLayer.create();
        this.bottomBar = BottomBar.createPortrait();

        addLayer(this.reelFrame);
        addLayer(this.reelsController);
        addLayer(this.symbolGrid);
        addLayer(this.spinReelsView);

        // The field initializers below run after the BonusMeter constructor, so gameDataTable
        // already exists when "border" is looked up in it.
        this.gameSession = new BonusMeter(AssetLoader.loadAnimation(manager, themeData.layoutText), themeData) {
            SpineActor2 jackpotWinSpine = AssetLoader.loadSpineWithTheme("themes/44casino/spines/jackpot_win.json", themeData);
            Actor border = this.gameDataTable.findActor("border");

            @Override
            public void onViewportChanged(float visibleX, float visibleY, float visibleWidth, float visibleHeight) {
                // Applies the same vertical offset as IdlePukeActor, but without calling super.
                this.gameDataTable.setY(-((visibleY - visibleHeight) / 2.0F));
            }

            @Override
            public boolean onTouch(GameEvent event) {
                switch (event.name) {
                    case "hideText": {
                        // "hideText" and "restoreText" fade the whole meter table out or in over
                        // 0.7 seconds.
                        ActionEffects.fadeOut(this.gameDataTable, 0.7F);
                    } break;
                    case "restoreText": {
                        ActionEffects.fadeIn(this.gameDataTable, 0.7F);
                    } break;
                    case "majorFlash": {
                        jackpotWinSpine.setVisible(true);
                        // The spine is attached while it plays; "removeFlash" hides it.
                        addChild(jackpotWinSpine);
                        EventBus.getInstance().playSound(1, 7);
                        // When the callback fires, the sound plays again and playAnimation
                        // restarts the same "hong" animation.
                        SlotUtils.playSpineAnimationCallback(jackpotWinSpine, "hong", () -> {
                            EventBus.getInstance().playSound(1, 7);
                            jackpotWinSpine.playAnimation("hong");
                        });
                        // The major flash sits 45 units above the border's centre, and the minor
                        // flash 55 below it.
                        jackpotWinSpine.setPosition(border.getX(Align.center), border.getY(Align.center) + 45);
                    } break;
                    case "minorFlash": {
                        jackpotWinSpine.setVisible(true);
                        addChild(jackpotWinSpine);
                        EventBus.getInstance().playSound(1, 7);
                        SlotUtils.playSpineAnimationCallback(jackpotWinSpine, "lan", () -> {
                            EventBus.getInstance().playSound(1, 7);
                            jackpotWinSpine.playAnimation("lan");
                        });
                        jackpotWinSpine.setPosition(border.getX(Align.center), border.getY(Align.center) - 55);
                    } break;
                    case "removeFlash": {
                        // The spine is only hidden here, so it stays among the meter's children.
                        jackpotWinSpine.setVisible(false);
                        addChild(jackpotWinSpine);
                    } break;
                }
                // Every event is still passed on to the base BonusMeter handling.
                return super.onTouch(event);
            }
        };

        addLayer(gameSession);

        // Added after the meter and before the popup group. Its constructor reads
        // SlotState.idlePos, so that must be set before initLayers runs.
        addLayer(new IdlePukeActor());

        // attachLayout and swapZIndex use this group, so neither may run before createLayers.
        this.stage = new Group();
        this.mainStage.addActor(this.stage);
        this.stage.setSize(getLayoutWidth(), getLayoutHeight());
        // With the 1080 by 1920 layout, centring at (540, 960) puts the group's corner at (0, 0),
        // covering the layout exactly.
        this.stage.setPosition(getLayoutWidth() / 2.0F, getLayoutHeight() / 2.0F, Align.center);
        // The group itself ignores touches, while the popup panels added to it still receive them.
        this.stage.setTouchable(Touchable.childrenOnly);

        // The bottom bar and top panel are added after the popup group.
        addLayer(this.bottomBar);
        addLayer(this.topPanel);

        // With the shown layout size this stores (540, 960), the centre of the popup group.
        SlotState.getInstance().centerPos = new Vector2(this.stage.getX(Align.center), this.stage.getY(Align.center));
    }

    @Override
    public void attachLayout(ui.asset.panel.AssetPanel panel) {
        // The panel is added first and then given both the main viewport size and the fixed layout
        // size to place itself.
        this.stage.addActor(panel);
        panel.setPositions(getMainViewportWidth(), getMainViewportHeight(), getLayoutWidth(), getLayoutHeight());
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "updateCoin": {
                // Animates the win label to the free-spin total, while "updateCoin2" uses the
                // coin-bag win from SlotState instead.
                this.bottomBar.winNumLabel.animateTo(SlotGameState.instance.bonusWin, true);
            } break;
            case "updateCoin2": {
                this.bottomBar.winNumLabel.animateTo(SlotState.getInstance().bagWin, true);
            } break;
            case "gotoWheel": {
                enterWheel();
            } break;
            case "gotoReTrigger": {
                enterRetrigger();
            } break;
            case "gotoCoinPre": {
                loadMoneyPopup();
            } break;
            case "switchZIndex": {
                swapZIndex();
            } break;
            case "PreScatterTrigger":
            // Both pre-trigger events send "ladyIdle", which IdlePukeActor answers with its
            // animation. Returning true here means the base class never sees these two events.
            case "PreBonusTrigger": {
                EventBus.sendMessage("showMaskNEO");
                EventBus.sendMessage("ladyIdle");
                EventBus.getInstance().playSound(1, 15);

                return true;
            }
        }
        return super.onEvent(event);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
    }

    @Override
    public float getLayoutWidth() {
        // createLayers uses this value as the stage width.
        return 1080.0F;
    }

    @Override
    public float getLayoutHeight() {
        // Paired with the 1080 width, this fixes a portrait layout used for the popup group's size
        // and position.
        return 1920.0F;
    }
}
