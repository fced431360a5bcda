/*
 * Runs the screen for a linked bonus theme on top of SlotScreen. loadTheme creates the bonus state
 * and installs a FreeSpinConfig asset map before loading the shared theme's assets.
 * createEvaluator supplies the BonusStages evaluator, and initLayers hands it to several layers
 * through the inherited spinEvaluator field, so that field must be set before initLayers runs.
 * initLayers builds the layer stack but leaves bonusOverlay out of it. onEvent later swaps
 * bonusOverlay and scatterWait with fades, and opens result dialogs whose closing sends follow-up
 * messages over the EventBus.
 */
package com.valtavik.godlike.slot.bonus3;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class BonusThemeScreen extends SlotScreen {
    /**
     * Stays outside the layer stack until BonusModePrepare, where it takes scatterWait's place;
     * BonusModeExit puts scatterWait back.
     */
    VegasLinkBonusView bonusOverlay;
    BonusIntroOverlay introOverlay;
    ScatterWaitLayer scatterWait;
    VegasLinkLayer linkLayer;
    BonusBackdropOverlay cascadeCount;
    BonusMeter reelTable;

    public BonusThemeScreen(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        BonusState.create();
        // Because the AssetMap singleton is replaced before the load call, the load below works on
        // this FreeSpinConfig, and so does every later AssetMap.getInstance() call, such as the
        // one in BonusModeExit.
        AssetMap.setInstance(new FreeSpinConfig());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // initLayers casts spinEvaluator to BonusStages for VegasLinkLayer, so it depends on this
        // being the type returned here.
        return new BonusStages(themeData.mathLoader, themeData);
    }

    @Override
    public void onShowScene() {
        super.onShowScene();
        if (SlotGameState.instance.phase == 1)
            EventBus.getInstance().playMusic(1, 1);
    }

    public SpineActor[] getSymbols() {
       return introOverlay.getBonusSpines();
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager manager = theme.getManager();
        // Each chained assignment fills an inherited SlotScreen slot and a field of this class
        // with the same object, so both names refer to one layer.
        reelFrame = new VegasLinkBonusScene(AssetLoader.loadAnimation(manager, theme.layoutBg), manager);
        spinReelsView = introOverlay = new BonusIntroOverlay(theme, manager);
        reelsController = scatterWait = new ScatterWaitLayer(theme, manager, spinEvaluator);
        bonusOverlay = new VegasLinkBonusView(theme, manager, spinEvaluator);
        symbolGrid = linkLayer = new VegasLinkLayer(theme, (BonusStages) spinEvaluator, manager, introOverlay);

        payLineHighlighter = cascadeCount = new BonusBackdropOverlay(theme, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createPortrait();

        // The order of the addLayer calls sets the sequence of layers; scatterWait must be part of
        // it because onEvent uses it as the anchor for inserting bonusOverlay.
        addLayer(reelFrame);
        addLayer(scatterWait);

        addLayer(reelTable = new BonusTitleActor(AssetLoader.loadAnimation(manager, theme.layoutText), theme));
        // Touchable.disabled makes scene2d skip this actor and its children in hit tests, so
        // touches over the title reach the actors beneath it.
        reelTable.getActor().setTouchable(Touchable.disabled);
        BonusMeter titleLayer = reelTable;
        titleLayer.bonusLevel = 13;
        titleLayer.enabled = false;

        addLayer(linkLayer);
        addLayer(cascadeCount);
        addLayer(introOverlay);
        addLayer(bottomBar);
        addLayer(topPanel);

        updateWinStatus = false;
    }

    @Override
    public boolean onEvent(final GameEvent ev) {
        switch (ev.name) {
            case "SpinStop":
                SlotGameState gameState = SlotGameState.instance;
                // While free spins are locked in Normal mode, the event is answered here with
                // false and SlotScreen's own SpinStop handling is skipped; otherwise the break
                // leads to super.onEvent.
                if (gameState.freeSpinLocked && gameState.spinMode == GameMode.Normal) {
                    return false;
                }
                break;
            case "BonusModePrepare":
                BonusMode.getInstance().init();

                // Any pending action on scatterWait is dropped first; it then waits 0.5 s and
                // fades out over 0.5 s, one second in total.
                scatterWait.getActor().clearActions();
                scatterWait.getActor().addAction(Actions.delay(0.5f,
                        Actions.fadeOut(0.5f)));

                // Swap over the bonus overlay
                insertLayerAfter(scatterWait, bonusOverlay);
                // The removal comes after the insert because scatterWait is the anchor that places
                // bonusOverlay; removing it first would leave nothing to insert after.
                removeLayer(scatterWait);

                // bonusOverlay was outside the stack during earlier viewport changes, so it is
                // given the current world and layout sizes here by hand.
                bonusOverlay.onViewportChanged(
                        getWorldWidth(false),
                        getWorldHeight(false),
                        getLayoutWidth(),
                        getLayoutHeight());

                bonusOverlay.getActor().clearActions();
                // Alpha is set to 0 before the 0.3 s fadeIn, so the overlay starts invisible even
                // if an earlier fade left it partly shown.
                bonusOverlay.getActor().setColor(1, 1, 1, 0f);
                bonusOverlay.getActor().addAction(Actions.fadeIn(0.3f));
                break;
            case "BonusModeExit":
                if (SlotGameState.instance.phase == 0) {
                    SlotGameState.instance.restoreSavedState();
                }

                AssetMap.getInstance().onFlagsChanged(true, true);

                // The bonus count is read from scatterWait before it is shown again and stored in
                // the shared game state.
                SlotGameState.instance.bonusCount = scatterWait.getBonusCount();

                // Swap back to the default overlay
                insertLayerAfter(bonusOverlay, scatterWait);
                removeLayer(bonusOverlay);

                scatterWait.getActor().clearActions();
                scatterWait.getActor().setColor(1, 1, 1, 0f);
                scatterWait.getActor().addAction(Actions.fadeIn(0.3f));
                break;
            case "vegasLinkBonusExit":
                // Shows the total from BonusMode.totalWin. Hiding starts the spine's out animation
                // and calls setActive(false) at once; only when that animation finishes does
                // onHidden send BonusModeExitPre. The empty endFreeSpin keeps ScatterDialog's
                // version from running.
                showDialog(new ScatterDialog(
                        1,
                        "themes/36vegaslink/spines/freespin_big_a.json",
                        "themes/36vegaslink/spines/freespin_small.atlas",
                        "themes/36vegaslink/spines/freespin_anniu.json", themeData) {

                    @Override
                    protected void onCreated() {
                        maxWidth = 15;
                        bgSpine.attachActor("textnumber1", totalWinLabel);
                        totalWinLabel.animateTo(BonusMode.getInstance().totalWin);
                        spinNumLabel.setVisible(false);

                        EventBus.getInstance().playSound(1, 5);
                        buttonSpine.setAnimation("show", true);
                    }

                    @Override
                    public void hide() {
                        SlotUtils.playSpineAnimationCallback(bgSpine, "out", this::onHidden);
                        setActive(false);
                    }

                    @Override
                    public void onHidden() {
                        super.onHidden();
                        EventBus.sendMessage("BonusModeExitPre");
                    }

                    @Override
                    public void endFreeSpin() {
                    }
                });
                break;
            case "vegasLinkBonusJackpotEnter":
                // The payload must be an Integer or the cast throws; it indexes both
                // getBonusTypes() and getPayWins(), so it has to lie within both arrays.
                int bonusFlag = (int) ev.payload;
                // The cast throws ClassCastException unless the BonusMode singleton is a
                // BonusState.
                BonusState bonusState = (BonusState) BonusMode.getInstance();
                showDialog(new ScatterDialog(
                        1,
                        "themes/36vegaslink/spines/jockpot.json",
                        "themes/36vegaslink/spines/freespin_anniu.json",
                        themeData.getManager(),
                        "themes/36vegaslink/dialogJackpot.json") {

                    @Override
                    protected void onCreated() {
                        buttonSpine.setVisible(true);
                        // Bonus types 1 to 4 each pick a spine animation and a sound; any other
                        // value plays neither, but the win amount below is still shown.
                        switch (bonusState.getBonusTypes()[bonusFlag]) {
                            case 1: {
                                bgSpine.getSkeletonWidget().playAnimation("mini");
                                EventBus.getInstance().playSound(0, 19);
                            }
                            break;
                            case 2: {
                                bgSpine.getSkeletonWidget().playAnimation("minor");
                                EventBus.getInstance().playSound(0, 21);
                            }
                            break;
                            case 3: {
                                bgSpine.getSkeletonWidget().playAnimation("major");
                                EventBus.getInstance().playSound(0, 20);
                            }
                            break;
                            case 4: {
                                bgSpine.getSkeletonWidget().playAnimation("grand");
                                EventBus.getInstance().playSound(0, 18);
                            }
                            break;
                        }

                        bgSpine.attachActorToSlot("textnumber1", totalWinLabel, 0, 10);
                        totalWinLabel.animateTo(bonusState.getPayWins()[bonusFlag], true);
                        spinNumLabel.setVisible(false);
                        buttonSpine.setAnimation("show", true);
                    }

                    @Override
                    public void hide() {
                        SlotUtils.playSpineAnimationCallback(bgSpine, "out", this::onHidden);
                        setActive(false);
                    }


                    @Override
                    public void onHidden() {
                        super.onHidden();
                        EventBus.sendMessage("vegasLinkBonusJackpotEnd", Integer.valueOf(bonusFlag));
                    }

                    @Override
                    public void endFreeSpin() {
                    }
                });
                break;
            default:
                return super.onEvent(ev);
        }
        // Handled cases, except a locked SpinStop, still pass the event to the base handler, whose
        // result is returned.
        return super.onEvent(ev);
    }
}
