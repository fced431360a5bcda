/*
 * Game screen for the bigwinend theme. loadTheme installs SettlementScene as the AssetMap, and the
 * screen builds the BonusReelMath evaluator, the BigWinEndState spin state and the reel, win and
 * backdrop layers. After each spin result it resizes the reel rows from the current record and may
 * enter the scatter phase on round 3. onEvent turns pre-scatter and pre-bonus triggers into a
 * timed icon animation that ends in ResultReceive, and it can swallow SpinStop through a static
 * switch.
 */
package com.valtavik.godlike.slot.bigwinend;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.BonusBackdrop;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.MissionBoardView;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.qs.utils.json.PythonDict;

public class SlotGameScreen extends SlotScreen {
    /**
     * When false, SpinStop events are consumed and never reach SlotScreen.
     */
    public static boolean spinStopEnabled = true;
    /**
     * Read by ReelWinLayer and SettlementScene to decide whether bonus wins and columns apply; a
     * pending settlement reset clears it.
     */
    public static boolean bonusActive;
    public ThemeData theme;
    public Group rootGroup;
    public boolean freeSpinMode = false;
    /**
     * Y of the text table from the last viewport change made outside free spin mode.
     */
    public float savedY;

    public SlotGameScreen(boolean portrait, String tag) {
        super(portrait, tag);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData themeData = SlotGameState.instance.themeData;

        // The instance is replaced before loading, so later AssetMap.getInstance calls from the
        // layers reach SettlementScene.
        AssetMap.setInstance(new SettlementScene());
        AssetMap.getInstance().load(themeData, themeData.getManager());

        return themeData;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new BonusReelMath(this.themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        return this.spinStateHandler = new BigWinEndState();
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();

        SlotGameState oo = SlotGameState.instance;
        SlotReelStage reelStage = (SlotReelStage) this.reelsController;
        BonusReelMath bonusMath = (BonusReelMath)this.spinEvaluator;
        PythonDict entry = SlotGameState.instance.currentRecord;

         if (bonusMath != null && entry != null) {
             // The row count defaults to 3 when the record has no "rownew", and the reel stage is
             // resized on every result that has a record.
             bonusMath.rowNew = entry.getInteger( "rownew", 3 );
             reelStage.setRowCount( bonusMath.rowNew );
             // On round 3 a scatter record opens phase 1. Positions are gathered into
             // scatterRecords, which ReelWinLayer.getPicMap reads once secondaryOverlayActive is
             // set, and the state machine moves to SHOW.
             if ( oo.roundCount == 3 && entry.getInteger("isscatter") > 0) {
                 oo.scatterPhase = 1;
                 oo.secondaryOverlayActive = true;
                 this.spinEvaluator.collectScatterPositions( oo.scatterRecords, oo.reelTable, this.theme);
                 this.switchState( "SHOW" );
             }
         }

        int roundCount = oo.roundCount;
        // In rounds 1 and 2, a win streak with at least one free spin hides the text backdrop and
        // sends ChangeBgOtherTwo.
        if ( roundCount == 1 || roundCount == 2 ) {
            if ( oo.winStreak > 0 && oo.freeCount >= 1 ) {
                this.gameSession.getActor().setVisible(false);
                EventBus.sendMessage( "ChangeBgOtherTwo", 1);
            }
        }
    }

    @Override
    public void initLayers(ThemeData data) {
        com.badlogic.gdx.assets.AssetManager manager = data.getManager();
        this.theme = data;

        this.reelFrame = new ThemeBackgroundScene( data, this.getLayoutWidth(), this.getLayoutHeight() );
        this.reelsController = new SlotReelStage( AssetLoader.loadAnimation( manager, data.layoutReels ), data, manager, this.spinEvaluator, this );
        this.symbolGrid = new ReelWinLayer( data, manager, (BonusReelMath) this.spinEvaluator, (SlotReelStage) this.reelsController);
        this.topPanel = TopLayer.create();
        this.bottomBar = BottomBar.create();

        this.addLayer( this.reelFrame );
        this.addLayer( this.reelsController );
        this.addLayer( this.symbolGrid);

        this.gameSession = new BonusBackdrop(AssetLoader.loadAnimation(manager, data.layoutText), data) {
            @Override
            public void onViewportChanged(float width, float height, float baseWidth, float baseHeight) {
                // Moves the table up by the same amount ReelWinLayer moves its groups down: a
                // height of 1400 against a base of 1280 lifts it 45 above baseY.
                this.gameDataTable.setY(this.baseY + (height - baseHeight) / 2.0F * 0.75F);
                if (!SlotGameScreen.this.freeSpinMode) {
                    SlotGameScreen.this.savedY = this.gameDataTable.getY();
                }
            }
        };
        this.addLayer( this.gameSession );

        this.gameSession.getActor().setZIndex(15);

        this.mainStage.addActor( this.rootGroup = new Group() );
        this.rootGroup.setSize( this.getLayoutWidth(), this.getLayoutHeight() );
        this.rootGroup.setPosition( this.getLayoutWidth() / 2.0F, this.getLayoutHeight() / 2.0F, Align.center);
        // childrenOnly lets panels added through attachLayout take touches while the full-size
        // group itself does not block input.
        this.rootGroup.setTouchable( Touchable.childrenOnly );

        this.addLayer( this.bottomBar );
        this.addLayer( this.topPanel );
    }

    @Override
    public void attachLayout(AssetPanel target) {
        this.rootGroup.addActor(target);
        target.setPositions(this.getMainViewportWidth(), this.getMainViewportHeight(), this.getLayoutWidth(), this.getLayoutHeight());
    }

    @Override
    public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent event) {
        int code;
        switch( event.name ) {
            case "SpinStop":
                code = 0;
                break;
            case "PreScatterTrigger":
                code = 1;
                break;
            case "PreBonusTrigger":
                code = 2;
                break;
            default:
                code = -1;
        }

        if ( code != 0 ) {
            if (code == 1 || code == 2) {
                final SlotReelStage stage = (SlotReelStage) reelsController;
                // The sequence waits 0.8 s, plays sound 17, sends ChangeNight and plays idle_win
                // then idle on the icon. It then waits the length of idle_win, read when the
                // action is built, before sending ResultReceive.
                stage.iconSpine.addAction(Actions.sequence(Actions.delay(0.8F), Actions.run(() -> {
                    playSound( 1, 17 );
                    EventBus.sendMessage( "ChangeNight" );
                    SlotUtils.playAnimation( stage.iconSpine, "idle_win", "idle", true );
                }), Actions.delay(stage.iconSpine.getAnimationDuration("idle_win")), Actions.run(() -> {
                    EventBus.sendMessage( "ResultReceive" );
                })));
                // Trigger events are consumed here and never reach SlotScreen.
                return true;
            }
        } else if ( !spinStopEnabled ) {
            return true;
        }

        return super.onEvent(event);
    }

    public MissionBoardView getSideBar() {
        return missionBoardView;
    }
}
