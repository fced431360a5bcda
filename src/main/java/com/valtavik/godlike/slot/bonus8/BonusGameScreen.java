/*
 * Runs the landscape slot screen that switches between normal play and a bonus round, using a
 * transition spine to cover the switch. onStartSpin reads the current spin record; when "isbonus"
 * is 1 it enters bonus mode, loads spins, multipliers and wins into BonusGame, and posts
 * "BonusModePrepare". onEvent handles the event names posted through EventBus to rescale symbols,
 * start music, play the transition and later exit. Entering and leaving swap paired layers
 * (bonusReels with bonusLayer, bonusMeter with bonusPanel) by inserting the new layer after the
 * old one and then removing the old. initLayers must run first, since it creates every layer and
 * the spine these methods use; shared state lives in SlotGameState, BonusLayout and the static
 * pendingBonusExit.
 */
package com.valtavik.godlike.slot.bonus8;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import app.texture.Effect;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.BonusBackdrop;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.qs.utils.json.PythonDict;

public class BonusGameScreen extends SlotScreen {

    private BonusBackdrop bonusPanel;
    private BonusSlotScreen bonusLayer;
    private SpineActor2 bonusSpine;
    private BonusReels bonusReels;
    private BonusBoard bonusBoard;
    private PaylineLayout paylineLayout;
    private BonusBackdrop bonusMeter;

    public BonusGameScreen(boolean portrait) {
        super(portrait);
        // BonusLayout and pendingBonusExit are static, so a new screen clears whatever a previous
        // instance left behind.
        BonusLayout.reset();
        BonusGameScreen.pendingBonusExit = false;
    }

    /**
     * Set by "bonusEndSpineGo" when the win is at least five times the total bet, and consumed by
     * "BigWinEnd", which runs the deferred exit transition.
     */
    public static boolean pendingBonusExit;

    private void exitBonusMode() {
        BonusLayout.reset();

        // Undoes the 0.82 scale applied on "BonusModePrepare".
        SlotGameState.pmConfig.symbolScale = 1f;
        SlotGameState.pmConfig.symbolAniScale = 1f;

        SlotGameState.instance.spinMode = GameMode.Normal;
        BonusGame.getInstance().resetState();
        insertLayerAfter(bonusLayer, bonusReels);
        Reel reel = bonusReels.getCurrentReel();
        // Copies the grid back into the restored reel in reverse row order: with themeData.row =
        // 5, j = 1 writes row 5 from reelTable[i][0] and j = 5 writes row 1 from reelTable[i][4].
        for (int i = 0; i < reel.getColumns().length; i++) {
            for (int j = 1; j < 6; j++) {
                reel.getColumns()[i].replaceSymbol(themeData.row + 1 - j, SlotGameState.instance.reelTable[i][j - 1]);
            }
        }
        removeLayer(bonusLayer);
        // Clearing bonusPanel makes a repeated exit skip the panel swap, and the next
        // enterBonusMode builds a fresh panel.
        if (bonusPanel != null) {
            insertLayerAfter(bonusPanel, bonusMeter);
            removeLayer(bonusPanel);
            bonusPanel = null;
        }
        SlotGameState.instance.multiplierIndex = 0;
        EventBus.sendMessage("BonusModeExitPre");
    }

    private void showBonusSpine() {
        // toFront draws the spine above every other actor already in frontLayer.
        bonusSpine.toFront();
        bonusSpine.setVisible(true);
        bonusSpine.playAnimation("show");
        playSound(1, 14);
    }

    private void enterBonusMode() {
        SlotGameState.instance.spinMode = GameMode.Bonus;

        BonusLayout.setBonusLevel(1);
        insertLayerAfter(bonusReels, bonusLayer);
        removeLayer(bonusReels);

        // A new panel is built on each entry; it hides its actor while a "smallGameStart" to
        // "smallGameOver" span is active, and passes other events to the parent.
        bonusPanel = new BonusBackdrop(AssetLoader.loadAnimation(themeData.getManager(), SettlementTheme.text2Path), themeData) {

            @Override
            public boolean onTouch(GameEvent event) {
                switch (event.name) {
                    case "smallGameStart":
                        setActorVisible(false);
                        return true;
                    case "smallGameOver":
                        setActorVisible(true);
                        return true;
                }
                return super.onTouch(event);
            }

            @Override
            public void onViewportChanged(float x, float y, float width, float height) {
                // 不调用父类的方法
            }
        };
        // Uses the same enabled and bonusLevel settings as bonusMeter in initLayers, so the swap
        // keeps the meter's behaviour.
        bonusPanel.enabled = false;
        bonusPanel.bonusLevel = 14;
        // The panel takes bonusMeter's place in the layer order before refreshMeter runs.
        insertLayerAfter(bonusMeter, bonusPanel);
        removeLayer(bonusMeter);
        bonusPanel.refreshMeter();

        BonusMode.getInstance().init();
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new BonusStageList(themeData.mathLoader);
    }

    @Override
    protected void onStartSpin() {
        super.onStartSpin();
        PythonDict dict = SlotGameState.instance.currentRecord;
        if (dict.getInteger("isbonus") == 1) {
            // The state switch happens before the layers are swapped.
            switchState("WAIT");
            enterBonusMode();
            int freeSpins = dict.getInteger("bonusfree");
            BonusGame bonusGame = BonusGame.getInstance();
            bonusGame.freeSpins = freeSpins;
            bonusGame.bonusMultipliers = dict.getIntArray("bonusmulti");
            bonusGame.bonusWins = dict.getLongArray("bonuswin");
            EventBus.sendMessage("BonusModePrepare");
            // With no free spins left, the round is settled now: each 1 in "bonusstate" adds to
            // bonusCounter, and the wins at the first bonusCounter sorted keys are added to
            // pendingBet. For example, [1, 0, 1] adds 2 and sums bonusWins[keys[0]] and
            // bonusWins[keys[1]]; keys needs at least bonusCounter entries.
            if (freeSpins <= 0) {
                int[] params = dict.getIntArray("bonusstate");
                for (int value : params) {
                    if (value == 1) {
                        ++BonusLayout.bonusCounter;
                    }
                }
                Integer[] keys = BonusLayout.getSortedBonusKeys();
                for(int i=0;i<BonusLayout.bonusCounter;i++){
                    SlotGameState.instance.pendingBet += BonusGame.getInstance().bonusWins[keys[i]];
                }
                bonusGame.loadStake();
                EventBus.sendMessage("BonusModeWinStart");
            }

        } else {
            // Non-bonus spins force normal mode and full-size symbols.
            SlotGameState.instance.spinMode = GameMode.Normal;
            SlotGameState.pmConfig.symbolScale = 1f;
            SlotGameState.pmConfig.symbolAniScale = 1f;
        }
    }

    public BonusSlotScreen getBonusLayer() {
        return bonusLayer;
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData themeData = SlotGameState.instance.themeData;

        // Replaces the shared AssetMap with a SettlementTheme and loads it from the shared theme's
        // asset manager.
        AssetMap.setInstance(new SettlementTheme());
        AssetMap.getInstance().load(themeData, themeData.getManager());

        return themeData;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "BonusModePrepare": {
                // Reached both from onStartSpin and from the end of the entry spine; it shrinks
                // symbols, loops music, posts "BonusModePlaying" at once and "BonusModeSpin" one
                // second later.
                SlotGameState.pmConfig.symbolScale = 0.82f;
                SlotGameState.pmConfig.symbolAniScale = 0.82f;
                playMusicLooped(1, 1, true);
                EventBus.sendMessage("BonusModePlaying");
                EventBus.sendMessageTimed(1.0F, "BonusModeSpin");
                break;
            }
            case "BonusModeEnter": {//入场 spine
                // Timeline: the spine starts at 0.5 s, the layers swap at 1.5 s while it still
                // plays, and when its animation completes it is hidden and "BonusModePrepare" is
                // posted.
                frontLayer.addAction(delay(0.5F, run(() -> {
                    showBonusSpine();
                    frontLayer.addAction(delay(1F, run(() -> enterBonusMode())));
                    bonusSpine.addAction(sequence(bonusSpine.getSkeletonWidget().getCompleteAction(), run(() -> {
                        bonusSpine.setVisible(false);
                        EventBus.sendMessage("BonusModePrepare");
                    })));
                })));
                break;
            }
            case "bonusEndSpineGo": {
                EventReporter.reportFeatureSpin(1, SlotGameState.instance.pendingBet);
                int bonusLimit = 5;
                // The ratio is the quotient truncated to int. With pendingBet 400 and total bet
                // 100 it is 4, so the exit transition runs now; at 600 it is 6, so the exit waits
                // for "BigWinEnd" after the win tier is updated.
                if ((int) (SlotGameState.instance.pendingBet / SlotGameState.instance.getTotalBet()) < bonusLimit) {
                    showBonusSpine();
                    frontLayer.addAction(delay(1F, run(() -> exitBonusMode())));
                    bonusSpine.addAction(sequence(bonusSpine.getSkeletonWidget().getCompleteAction(), run(() -> {
                        bonusSpine.setVisible(false);
                        EventBus.sendMessage("BonusModeExit");
                        ((BackgroundMusicView) bonusReels).fadeInMusic();
                    })));
                } else {
                    pendingBonusExit = true;
                    SlotGameState.instance.updateWinTier(SlotGameState.instance.pendingBet);
                    EventBus.sendMessage("BonusModeExit");
                }

                break;
            }
            case "BigWinEnd": {
                // The flag is cleared before "BigWinEnd" is posted again at the end of the
                // transition, so that repost falls through to super.onEvent. Returning true
                // consumes only the first event; without the flag the case falls out of the
                // switch.
                if(pendingBonusExit){
                    pendingBonusExit = false;
                    frontLayer.addAction(delay(0.5F, run(() -> {
                        showBonusSpine();
                        frontLayer.addAction(delay(1F, run(() -> exitBonusMode())));
                        bonusSpine.addAction(sequence(bonusSpine.getSkeletonWidget().getCompleteAction(), run(() -> {
                            bonusSpine.setVisible(false);
                            EventBus.sendMessage("BigWinEnd");
                            ((BackgroundMusicView) bonusReels).fadeInMusic();
                        })));
                    })));
                    return true;
                }
            }
        }

        return super.onEvent(event);
    }


    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // Scales the spine to the 1920×1080 layout size returned below, then centres it.
        EventBus.getInstance().fitActorToViewport(bonusSpine, 1920, 1080, true, true);
        EventBus.getInstance().centerActorInStage(bonusSpine, true, true);
    }

    @Override
    public float getLayoutWidth() {
        return 1920f;
    }

    @Override
    public float getLayoutHeight() {
        return 1080f;
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager manager = theme.getManager();
        // The superclass fields reelsController, symbolGrid and payLineHighlighter point at the
        // bonus-specific views. bonusLayer is created here but added only when enterBonusMode
        // swaps it in.
        reelFrame = new SmallGameScene(theme, getLayoutWidth(), getLayoutHeight());
        reelsController = bonusReels = new BonusReels(theme, manager, spinEvaluator);
        bonusLayer = new BonusSlotScreen(theme, manager, spinEvaluator);
        symbolGrid = bonusBoard = new BonusBoard(theme, manager);
        payLineHighlighter = paylineLayout = new PaylineLayout(theme, manager);
        bonusMeter = new BonusBackdrop(
                AssetLoader.loadAnimation(manager, theme.layoutText), theme
        ) {
            @Override
            public void onViewportChanged(float x, float y, float width, float height) {
                // 防止更新父类的 lastViewport
            }
        };
        bonusMeter.enabled = false;
        bonusMeter.bonusLevel = 14;
        this.topPanel = new TopLayer(
                AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/topLandscapeNew.json"), true
        ) {
            @Override
            public boolean onTouch(GameEvent event) {
                // While BonusLayout.bonusLevel is above zero (set to 1 on entry), "ShowWin" is
                // swallowed before the top panel handles it.
                if ("ShowWin".equals(event.name) && BonusLayout.bonusLevel > 0) {
                    return true;
                }
                return super.onTouch(event);
            }
        };
        this.bottomBar = BottomBar.createLandscape();

        bonusSpine = AssetLoader.loadSpineWithTheme(SettlementTheme.zhuanchangPath, theme);
        frontLayer.addActor(bonusSpine);
        bonusSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // Each "lizi" spine event spawns a centred particle actor in frontLayer, which
                // removes itself after 2 seconds.
                if ("lizi".equals(event.getData().getName())) { // 检查事件名称
                    EffectActor effectActor = new EffectActor(
                            new Effect(AssetLoader.loadLazyResWithTheme(SettlementTheme.particlePath, theme))
                    );
                    frontLayer.addActor(effectActor);
                    centerActor(effectActor, true, true);
                    effectActor.addAction(delay(2.0F, run(effectActor::remove)));
                }
            }
        });

        bonusSpine.setVisible(false);

        // Add order sets draw order from the reel frame at the back to the top panel in front; the
        // swaps keep bonusReels' and bonusMeter's slots.
        addLayer(reelFrame);
        addLayer(bonusReels);
        addLayer(paylineLayout);
        addLayer(bonusBoard);
        addLayer(bonusMeter);
        addLayer(bottomBar);
        addLayer(topPanel);
    }
}
