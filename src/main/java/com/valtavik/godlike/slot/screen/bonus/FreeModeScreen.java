/*
 * Screen for the map bonus free mode, wired to a TrainBonusScene asset map, a MapSpinModel
 * evaluator and a state table whose SHOW entry is a FreeGameState. loadTheme and createEvaluator
 * prepare shared state before play. initLayers builds a background that swaps between a normal and
 * a bonus spine, and a bottom bar that can lock all bet buttons. applyResultMode records result
 * steps in freeModeFlag, which show later passes to playMusic. onEvent reacts to bus messages by
 * hiding or showing panels, playing full-screen transition spines that send further messages at
 * their "qiehuan" event and at their end, and opening FreeCountBanner.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class FreeModeScreen extends SlotScreen {

    public FreeModeScreen(boolean portrait) {
        super(portrait);
    }

    /**
     * themeData is stored by initLayers for use by this screen.
     */
    public ThemeData themeData;
    /**
     * Factor that applyScale gives to all six actors it touches.
     */
    public float scale;

    /**
     * The theme's AssetManager, set in initLayers and used to load the background animation.
     */
    protected AssetManager manager;

    @Override
    public ThemeData loadTheme() {
        ThemeData v = SlotGameState.instance.themeData;
        // AssetMap is switched to a new TrainBonusScene before loading, so this theme's assets are
        // loaded through it with the theme's own manager.
        AssetMap.setInstance(new TrainBonusScene());
        AssetMap.getInstance().load(v, v.getManager());
        return v;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // MapGameData is reset and the reels computed before the model is built, because the
        // MapSpinModel constructor applies the current record to that same MapGameData instance
        // and calls prepare on it.
        MapGameData.getInstance().reset();
        GameState.getInstance().computeReels();
        return new MapSpinModel(super.themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        // The handler is kept in spinStateHandler as well as returned, so the field and the SHOW
        // entry in registerStates refer to the same instance.
        spinStateHandler = new FreeGameState();
        return spinStateHandler;
    }

    @Override
    protected void registerStates() {
        stateMap.put("IDLE", new SpinPressHandler());
        stateMap.put("SPIN", new ResultHandler() {
            @Override
            public void enter(SlotScreen stateMachine) {
                super.enter(stateMachine);
                // After the base entry, entering SPIN clears isBonusRunning.
                GameState.getInstance().isBonusRunning = false;
            }
        });
        stateMap.put("STOP", new SpinEventHandler());
        stateMap.put("SHOW", createSpinState());
        stateMap.put("WAIT", new ShowStateHandler());
        stateMap.put("COUPON", new CouponStateHandler());
    }

    /**
     * 0 until applyResultMode sees a nonzero step while roundCount is nonzero, then 1; show passes
     * it to playMusic.
     */
    protected int freeModeFlag;

    public void applyScale() {
        // Origins are set to centre after scaling for the first three actors; the last three keep
        // whatever origin they already have.
        gameSession.getActor().setScale(scale);
        gameSession.getActor().setOrigin(Align.center);

        reelsController.getActor().setScale(scale);
        reelsController.getActor().setOrigin(Align.center);

        bottomGroup.getActor().setScale(scale);
        bottomGroup.getActor().setOrigin(Align.center);

        symbolGrid.getActor().setScale(scale);
        squareOverlay.getActor().setScale(scale);
        spinReelsView.getActor().setScale(scale);
    }

    /**
     * Panel that is scaled in applyScale, made childrenOnly touchable in show, hidden on
     * GoldenSelectReel and shown again on SuperFreeGameEnd.
     */
    protected TrainBonusPanel bottomGroup;

    @Override
    public void applyResultMode(int step) {
        super.applyResultMode(step);
        // Step 1 enters map free mode. Step 2 starts reel selection only while free spins remain,
        // for example freeCount 3 of winStreak 5.
        if (step == 1) {
            MapGameData.getInstance().inMapFree = true;
            EventBus.sendMessage("ChangeBg2");
        } else if (step == 2) {
            //播放选择列
            if (SlotGameState.instance.freeCount < SlotGameState.instance.winStreak) {
                bottomBar.setButtonsEnabled(false, false, false, false);
                EventBus.sendMessage("GoldenSelectReel");
            }
        }
        // Any step other than 0 while roundCount is nonzero sets the flag, for example step 1 with
        // roundCount 2; bonusPhase becomes 3 for every step, 0 included.
        if (step != 0) {
            if (GameState.getInstance().roundCount != 0) {
                freeModeFlag = 1;
            }
        }
        GameState.getInstance().bonusPhase = 3;
    }

    @Override
    public void initLayers(ThemeData themeData) {
        manager = themeData.getManager();
        this.themeData = themeData;

        reelFrame = new BonusBackground(AssetLoader.loadAnimation(manager, themeData.layoutBg), themeData, getMainViewportWidth(), getMainViewportHeight()) {

            @Override
            public void getScatterCount() {
                // Zero-length crossfades, so the swap between normal and bonus spines is immediate
                // in both directions.
                ActionEffects.crossFade(normalSpine, 0f, bonusSpine, 0f, 0f);
            }

            @Override
            public void getReelCount() {
                ActionEffects.crossFade(bonusSpine, 0f, normalSpine, 0f, 0f);
            }


            @Override
            public void onAction(int pushDirect) {
                super.onAction(pushDirect);
                // After the base action, a positive pushDirect with nonzero roundCount forces the
                // bonus spine visible and hides the normal one.
                if (pushDirect > 0) {
                    if (GameState.getInstance().roundCount != 0) {
                        setChildVisible(bonusSpine, true);
                        setChildVisible(normalSpine, false);
                    }
                }
            }
        };

        topPanel = TopLayer.create();

        //bottom
        bottomBar = new BottomBar((SlotScreen) EventBus.getInstance(), AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomLandscapeNew.json"), true) {

            @Override
            public void refreshBetButtons() {
                // Outside map free, coinCount -1 keeps every button locked, and the base refresh is
                // skipped.
                if (GameState.getInstance().coinCount == -1 && !MapGameData.getInstance().inMapFree) {
                    setButtonsEnabled(false, false, false, false);
                    return;
                }
                super.refreshBetButtons();
            }
        };
    }

    @Override
    public void show() {
        super.show();
        // The flag from applyResultMode decides the music argument after the base show.
        playMusic(1, freeModeFlag);

        gameSession.getActor().setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        // With size 0 by 0 the actor's own bounds cover nothing, so under Touchable.enabled hits
        // reach only its children.
        gameSession.getActor().setSize(0, 0);

        bottomGroup.getActor().setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly);
    }

    /**
     * Plays the transition spine on frontLayer. At "qiehuan" it sends ChangeBg1 and changeReel,
     * plus SuperFreeGameEnd when isTrainBonusReady is set; clearing the flag keeps that message to
     * a single send per readiness. When the clip ends it sends FreeModeEnd and removes itself.
     */
    private void playFreeModeEndAnim() {
        EventBus.getInstance().playSound(1, 3);
        SpineActor2 maskAni = AssetLoader.loadSpineWithTheme(TrainBonusScene.transitionSpine, SlotGameState.instance.themeData);
        maskAni.playAnimation("show");
        // The delay equals the current clip's duration, read right after playAnimation("show"), so
        // FreeModeEnd is sent as that clip ends and the actor is removed in the same sequence.
        maskAni.addAction(Actions.sequence(Actions.delay(maskAni.getCurrentClip().getDuration()), Actions.run(() -> {
            EventBus.sendMessage("FreeModeEnd");
        }), Actions.removeActor()));
        EventBus.getInstance().fitActorToViewport(maskAni, 1560.0F, 720.0F, true, true);
        maskAni.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("qiehuan")) {
                    EventBus.sendMessage("ChangeBg1");
                    EventBus.sendMessage("changeReel");
                    //超级关卡结束播放转场
                    if (GameState.getInstance().isTrainBonusReady) {
                        EventBus.sendMessage("SuperFreeGameEnd");
                        GameState.getInstance().isTrainBonusReady = false;
                    }
                }
            }
        });
        frontLayer.addActor(maskAni);
    }

    @Override
    public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent event) {
        // No case returns early, so the base onEvent always runs after these handlers and its
        // result is returned.
        switch (event.name) {
            // Reel selection hides the bottom panel and game session; SuperFreeGameEnd brings both
            // back.
            case "GoldenSelectReel":
                bottomGroup.getActor().setVisible(false);
                gameSession.getActor().setVisible(false);
                break;
            case "SuperFreeGameEnd":
                bottomGroup.getActor().setVisible(true);
                gameSession.getActor().setVisible(true);
                break;
            // Same transition as FreeModeEnter, but its "qiehuan" event also sends
            // GoldenSelectReel, so reel selection starts mid-transition and FreeSpinBegin follows
            // at the clip's end.
            case "SuperFreeGameEnter":
                EventBus.getInstance().playSound(1, 3);
                SpineActor2 maskAni = AssetLoader.loadSpineWithTheme(TrainBonusScene.transitionSpine, SlotGameState.instance.themeData);
                EventBus.getInstance().fitActorToViewport(maskAni, 1560.0F, 720.0F, true, true);
                maskAni.playAnimation("show");
                maskAni.addAction(Actions.sequence(Actions.delay(maskAni.getCurrentClip().getDuration()), Actions.run(() -> {
                    EventBus.sendMessage("FreeSpinBegin");
                }), Actions.removeActor()));
                maskAni.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {
                        if (event.getData().getName().equals("qiehuan")) {
                            EventBus.sendMessage("ChangeBg2");
                            EventBus.sendMessage("GoldenSelectReel");
                        }
                    }
                });
                frontLayer.addActor(maskAni);
                break;


            // Plain free-mode entry: at "qiehuan" only the background changes, then FreeSpinBegin
            // is sent when the clip ends.
            case "FreeModeEnter":
                EventBus.getInstance().playSound(1, 3);
                SpineActor2 maskAni2 = AssetLoader.loadSpineWithTheme(TrainBonusScene.transitionSpine, SlotGameState.instance.themeData);
                EventBus.getInstance().fitActorToViewport(maskAni2, 1560.0F, 720.0F, true, true);
                maskAni2.playAnimation("show");
                maskAni2.addAction(Actions.sequence(Actions.delay(maskAni2.getCurrentClip().getDuration()), Actions.run(() -> {
                    EventBus.sendMessage("FreeSpinBegin");
                }), Actions.removeActor()));
                maskAni2.addAnimationListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void event(AnimationState.TrackEntry entry, Event event) {
                        if (event.getData().getName().equals("qiehuan")) {
                            EventBus.sendMessage("ChangeBg2");
                        }
                    }
                });
                frontLayer.addActor(maskAni2);
                break;
            case "TrainFreeEndPre":
                // The end transition is started only by TrainFreeEndPre; FreeModeEnd itself is
                // sent later by that animation.
                playFreeModeEndAnim();
                break;
            case "FreeSpinBegin":
            case "AutoSpinBegin":
            case "NormalSpinBegin":
                // Any kind of spin start clears winShowing.
                MapGameData.getInstance().winShowing = false;
                break;

            case "ShowGameDialog":
                // The banner opens after 2 seconds when delayDialog is set, otherwise on the next
                // act of the reels actor, because the delay is an action on that actor.
                reelsController.getActor().addAction(Actions.delay(MapGameData.getInstance().delayDialog ? 2f : 0f, Actions.run(() -> {
                    EventBus.getInstance().showDialog(new FreeCountBanner(this, TrainBonusScene.superFreeGameBSpine));
                })));
                break;

        }
        return super.onEvent(event);
    }
}
