/*
 * Runs one slot theme's screen on top of SlotScreen: it registers the spin state handlers, builds
 * the reel, jackpot and panel layers, and reacts to game events. When a server result arrives,
 * computeWinLevel scores the paylines into a win level and rolls a bonus trigger. pulseWin then
 * scales the stage root as the reels stop, and the spin-stopped branch picks sounds and music and
 * may open a dialog. The win level and bonus flag are fields shared across those steps, so they
 * hold whatever the last "ServerReceive" event computed. The cast in computeWinLevel relies on
 * loadTheme having installed a ReelSetup as the AssetMap instance.
 */
package com.valtavik.godlike.slot.jackpot.board;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BackgroundSwitcher;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.SkeletonData;

import java.util.Random;

public class WinScreen extends SlotScreen {
    /**
     * Index of the last spin-start sound; -1 means no sound has played yet, so the first roll is
     * never shifted.
     */
    private int lastRandomIndex = -1;
    JackpotValueGroup jackpotGroup;
    /**
     * Highest win highlight level found across paylines, from 0 (none) to 3, reset on each
     * computeWinLevel call.
     */
    private int winLevel;

    /**
     * Set by the random roll in computeWinLevel and read back when "ServerReceive" is handled.
     */
    private boolean bonusTriggered;

    public int getWinLevel() {
        return winLevel;
    }

    public boolean isBonusTriggered() {
        return bonusTriggered;
    }
    @Override
    protected void onSpinResult(){
        super.onSpinResult();
        // After the base handling, the current record's "jackpot" long array is broadcast as an
        // "additionJackpot" message.
        EventBus.sendMessage("additionJackpot", SlotGameState.instance.currentRecord.getLongArray("jackpot"));
    }

   @Override
public BaseSpinEvaluator createEvaluator() {
    return new PaylineSetup(themeData.mathLoader);
}

    /**
     * Maps each state name to its handler; initLayers and onEvent later fetch "SHOW" and cast it
     * to SpinStateHandler, so that entry must stay a SpinStateHandler.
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

    public WinScreen(boolean portrait, String spawnPoint) {
        super(portrait, spawnPoint);
        // Schedules a "playMusic" message one second out, which onEvent answers by starting looped
        // music.
        EventBus.sendMessageTimed(1f, "playMusic");
    }

    @Override
    public void initLayers(ThemeData themeData) {
        AssetManager stage = themeData.getManager();

        // Loads each layer's animation from the theme's AssetManager before the layers are wired
        // together.
        reelFrame = new BackgroundSwitcher(AssetLoader.loadAnimation(stage, themeData.layoutBg));
        reelsController = new FrameSpineView(AssetLoader.loadAnimation(stage, themeData.layoutReels), themeData, stage, spinEvaluator);
        jackpotGroup = new JackpotValueGroup(AssetLoader.loadAnimation(stage, themeData.layoutText), themeData);
        // jackpotGroup is built first because the panel receives it in its constructor.
        symbolGrid = new BonusDiamondPanel(themeData, stage, jackpotGroup);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();

        addLayer(reelFrame);
        addLayer(jackpotGroup);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(bottomBar);
        addLayer(topPanel);
        triggerYOffset = 180.0F;
((SpinStateHandler) getState("SHOW")).scatterEnabled = false;
    }

    @Override
    public long[] getSessionValues() {
        // Session values come from the jackpot group's displayed values rather than from the game
        // state.
        return jackpotGroup.getDisplayValues();
    }

    @Override
    public void show() {
        super.show();
    }

    // Derives the win highlight level and rolls the bonus trigger from the current reel result.
    private void computeWinLevel() {
        int[][] reels = SlotGameState.instance.reelTable;
        winLevel = 0;
        bonusTriggered = false;

        // The cast holds because loadTheme installs a ReelSetup as the AssetMap instance.
        ReelSetup assets = (ReelSetup) AssetMap.getInstance();
        float scatterChance = 0f;
        // Each payline lists one row per reel; only the symbols on reels 0 and 1 are inspected.
        for (int i = 0; i < themeData.payLines.length; i++) {
            int[] line = themeData.payLines[i];
            // The reel type of the first symbol decides which multiplier on reel 1 counts as a
            // bigger win.
            int o1 = assets.getReelType(reels[0][line[0]]);
            switch (o1) {
                case 1:
                    int m2 = assets.getPayMultiplier(reels[1][line[1]]);
                    switch (m2) {
                        case 2:
                            // Type 1 gives the most generous mapping: a multiplier of 2 already
                            // gives level 1, 5 gives level 2, and 10 or more gives level 3.
                            winLevel = Math.max(winLevel, 1);
                            break;
                        case 5:
                            winLevel = Math.max(winLevel, 2);
                            break;
                        case 10:
                        case 100:
                        case 500:
                            winLevel = 3;
                            break;
                    }
                    break;
                case 2:
                    int m1 = assets.getPayMultiplier(reels[1][line[1]]);
                    switch (m1) {
                        // Type 2 shifts the thresholds up by one step: 5 gives level 1, 10 or 100
                        // gives level 2, and only 500 reaches level 3.
                        case 5:
                            winLevel = Math.max(winLevel, 1);
                            break;
                        case 10:
                        case 100:
                            winLevel = Math.max(winLevel, 2);
                            break;
                        case 500:
                            winLevel = 3;
                            break;
                    }
                    break;
                case 3:
                    int m3 = assets.getPayMultiplier(reels[1][line[1]]);
                    switch (m3) {
                        // Type 3 never exceeds level 2; multipliers below 10 leave the level
                        // unchanged.
                        case 10:
                        case 100:
                            winLevel = Math.max(winLevel, 1);
                            break;
                        case 500:
                            winLevel = Math.max(winLevel, 2);
                            break;
                    }
                    break;
            }
            // Lines whose first symbol passes isPayingSymbol and whose second passes isLowSymbol
            // add a tenth of the second symbol's multiplier to the chance, e.g. multiplier 2 adds
            // 0.2.
            if (assets.isPayingSymbol(reels[0][line[0]])) {
                if (assets.isLowSymbol(reels[1][line[1]])) {
                    scatterChance += assets.getPayMultiplier(reels[1][line[1]]) / 10f;
                }
            }
        }
        // The roll is 0 to 99 against the chance scaled to a percentage, so a chance of 0.2
        // triggers on rolls 0 to 19 (20 percent) and a chance of 1.0 or more always triggers.
        if(new Random().nextInt(100) < scatterChance *100f){
            bonusTriggered = true;
        }
        SlotGameState gameState = SlotGameState.instance;
        if (gameState.pendingBet < gameState.getTotalBet() * 10L) {
            long pending = SlotGameState.instance.pendingBet;
            int sign = pending < 0L ? -1 : pending == 0L ? 0 : 1;
        }
    }

    /**
     * Index 0 scales the stage root to 1.05 and index 1 to 1.1 over half a second, only when there
     * is a win level; any other index does nothing.
     */
    public void pulseWin(int i) {
        if(i ==0){
            if(getWinLevel()>0){
                // Clearing first keeps a new scale action from running alongside an unfinished
                // one.
                getMainStage().getRoot().clearActions();
                getMainStage().getRoot().addAction(Actions.scaleTo(1.05f,1.05f,0.5f));
            }
        }else {
            if(i==1){
                if(getWinLevel()>0) {
                    getMainStage().getRoot().clearActions();
                    getMainStage().getRoot().addAction(Actions.scaleTo(1.1f, 1.1f, 0.5f));
                }
            }
        }
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "NormalSpinBegin":
                Random random = new Random();
                // Picks sound 0 or 1; if it repeats the previous pick it is bumped by one, so two
                // consecutive spins never get the same index and the value can reach 2.
                int i = random.nextInt(2);
                if(i == lastRandomIndex){
                    i++;
                }
                lastRandomIndex = i;
                EventBus.getInstance().playSound(1,i);
                break;
            case "ServerReceive":
                // The win level and bonus roll are recomputed as soon as the server result
                // arrives, before the reels stop.
                computeWinLevel();
                if (isBonusTriggered()) {
                    ((BonusDiamondPanel) symbolGrid).playShowAnimation();
                    // Returning true here skips the base class's handling of this event when the
                    // bonus triggers.
                    return true;
                }
                break;
            case "ReelsStopIndex":
                // The payload must be an Integer holding the reel index, which pulseWin maps to a
                // scale.
                pulseWin((Integer) event.payload);
                break;
            case "BetLevelChanged":
                jackpotGroup.updateValues(true);
                break;
            case "SpinStopped":
                // The stage root is first eased back to normal scale after any pulse from
                // pulseWin.
                getMainStage().getRoot().clearActions();
                getMainStage().getRoot().addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.5f)));
                // A pending win of at least ten times the total bet, e.g. 500 on a total bet of
                // 50, replaces that with a pulse to 1.2, a one-second hold and a return to 1.0.
                if (SlotGameState.instance.pendingBet >= SlotGameState.instance.getTotalBet() * 10L) {

                    getMainStage().getRoot().clearActions();

                    getMainStage().getRoot().addAction(Actions.sequence(
                            Actions.scaleTo(1.0f, 1.0f, 0.5f),
                            Actions.scaleTo(1.2f, 1.2f, 1.0f),
                            Actions.delay(1.0f),
                            Actions.scaleTo(1.0f, 1.0f, 1.0f)
                    ));
                }
                // The same ten-times threshold chooses the sound: big wins play one sound, smaller
                // positive wins another, and zero or negative wins play none.
                if (SlotGameState.instance.pendingBet >= SlotGameState.instance.getTotalBet() * 10L) {
                    EventBus.getInstance().playSound(0, 17);
                    // Music is resumed after one second only when no bonus level is pending, since
                    // the bonus dialog stops and restarts music itself.
                    if (((PaylineSetup) SlotGameState.instance.sessionState).getBonusLevel() == 0) {
                        EventBus.sendMessageTimed(1f, "playMusic");
                    }
                } else {
                    if (SlotGameState.instance.pendingBet > 0) {
                        EventBus.getInstance().playSound(1, 10);
                        if (((PaylineSetup) SlotGameState.instance.sessionState).getBonusLevel() == 0) {
                            EventBus.sendMessageTimed(1f, "playMusic");
                        }
                    } else {
                        // With no win, music restarts immediately instead of after a delay.
                        EventBus.sendMessage("playMusic");
                    }
                }
                // A positive bonus level freezes the SHOW handler while the dialog is up; onHidden
                // unfreezes it.
                if (((PaylineSetup) SlotGameState.instance.sessionState).getBonusLevel() > 0) {

                    ((SpinStateHandler) getState("SHOW")).setFrozen(true);
                    showDialog(new ScatterDialog(1, "themes/31classic/spines/tanchuang2.json", null, themeData) {
                        @Override
                        public void hide() {
                            // The dialog plays its "out" animation and calls onHidden only once
                            // that finishes.
                            SlotUtils.playSpineAnimationCallback(bgSpine, "out", this::onHidden);
                            setActive(false);
                        }

                        @Override
                        public void endFreeSpin() {

                        }

                        @Override
                        public void onHidden() {
                            ((SpinStateHandler) WinScreen.this.getState("SHOW")).setFrozen(false);
                            // Unfreezing the SHOW handler, removing the dialog and restarting
                            // music happen before dispose, so the screen resumes once the dialog
                            // is gone.
                            EventBus.getInstance().removeDialog(this);
                            EventBus.sendMessage("playMusic");
                            dispose();
                        }

                        @Override
                        protected void onCreated() {
                            bgSpine.setScale(1.0f);
                            // The total-win label is attached to a bone so it moves with the
                            // dialog's background animation.
                            bgSpine.attachToBone("textnumber1", totalWinLabel);
                            // Bonus levels 1 to 5 each pick their own animation and sound; any
                            // other level leaves the skeleton's animation as it was.
                            switch (((PaylineSetup) SlotGameState.instance.sessionState).getBonusLevel()) {
                                case 1:
                                    bgSpine.getSkeletonWidget().playAnimation("2x");
                                    EventBus.getInstance().playSound(1, 11);
                                    break;
                                case 2:
                                    bgSpine.getSkeletonWidget().playAnimation("5x");
                                    EventBus.getInstance().playSound(1, 12);
                                    break;
                                case 3:
                                    bgSpine.getSkeletonWidget().playAnimation("10x");
                                    EventBus.getInstance().playSound(1, 13);
                                    break;
                                case 4:
                                    bgSpine.getSkeletonWidget().playAnimation("100x");
                                    EventBus.getInstance().playSound(1, 15);
                                    break;
                                case 5:
                                    bgSpine.getSkeletonWidget().playAnimation("500x");
                                    EventBus.getInstance().playSound(1, 14);
                                    break;

                            }
                            String anim;
                            // Mode 0 uses the "start" animation for the button; any other mode
                            // uses "collect".
                            if (mode == 0) {
                                anim = "start";
                            } else {
                                anim = "collect";
                            }
                            SkeletonData data = AssetLoader.loadSkeletonDataFromManager("themes/31classic/spines/tanchuang2_anniu.json", "", assetManager);
                            buttonSpine = new SpineActor2(data);
                            // The button animation is set only when the skeleton data has more
                            // than one skin; otherwise setTrack(-1) is called instead.
                            if (data.getSkins().size > 1) {
                                buttonSpine.getSkeletonWidget().setAnimation(anim, true);
                            } else {
                                buttonSpine.setTrack(-1);
                            }
                            bgSpine.attachSpineToBone("anniu", buttonSpine, "anniu", position, false);
                            if(button!=null)
                            button.toFront();
                            addAsset(spinePath);
                            // Of the listener's three callbacks, the first two switch the button
                            // between "idle2" and "idle" and reset the optional button's scale,
                            // and the third dismisses the dialog.
                            SlotUtils.addClickListener(buttonSpine, () -> {
                                buttonSpine.setAnimation("idle2", true);
                                if(button!=null)
                                button.setScale(1);
                            }, () -> {
                                buttonSpine.setAnimation("idle", true);
                                if(button!=null)
                                button.setScale(1);
                            }, () -> {
                                dismiss(buttonSpine);
                            });
                        }


                        @Override
                        public void onShowBegin() {
                            maxWidth = 16f;
                            // The label counts up to the session's total bonus while background
                            // music is stopped for the dialog.
                            totalWinLabel.animateTo(((PaylineSetup) SlotGameState.instance.sessionState).getTotalBonus(), true);
                            MusicPlayer.stop();
                        }
                    });
                }
                break;
            case "playMusic":
                // Answers the delayed and immediate "playMusic" messages sent from the
                // constructor, the spin-stopped branch and the dialog.
                playMusicLooped(1, 1, true);
                break;
        }
        // Every event except a triggered "ServerReceive" also reaches the base class.
        return super.onEvent(event);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData themeData = SlotGameState.instance.themeData;

        // Installs ReelSetup as the shared AssetMap before loading, which computeWinLevel's cast
        // depends on.
        AssetMap.setInstance(new ReelSetup());
        AssetMap.getInstance().load(themeData, themeData.getManager());

        return themeData;

    }
}
