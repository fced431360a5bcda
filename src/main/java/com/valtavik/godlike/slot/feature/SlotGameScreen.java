/*
 * Builds the feature slot screen: a fresh FeatureAssets singleton on each theme load, the feature
 * evaluator and spin state, and the layers, among them FeatureReelLayer and a jackpot backdrop.
 * After each spin result it copies record fields into FeatureAssets, which the reel layers read.
 * In onEvent it swallows "SpinStop" while FeatureAssets.autoStop is false. "continueReel" sets
 * that flag, and FeatureReelLayer sends it when its feature sequence ends or is cut short.
 */
package com.valtavik.godlike.slot.feature;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.BonusBackdrop;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class SlotGameScreen extends SlotScreen {
    public SlotGameScreen() {
        super(false);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;

        // Load the theme data

        FeatureAssets.setInstance(new FeatureAssets());
        // Replaces any earlier FeatureAssets, so state from a previous theme is dropped before
        // loading.
        FeatureAssets.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new StopTableLoader(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        spinStateHandler = new SpinSequence();
        // Kept in the spinStateHandler field as well as returned.
        return spinStateHandler;
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();

        PythonDict record = SlotGameState.instance.currentRecord;
        // A record without "superbonuscount" reads as 0.
        FeatureAssets.getInstance().cycleCount = record.getInteger("superbonuscount", 0);
        ((FeatureLayer) reelsController).updateRoundIcons();

        if (FeatureAssets.getInstance().isFullCycle()) {
            EventBus.sendMessage("showBall");
        }

        // Load table from current records
        if (record.containsKey("stopTableX")) {
            // Only records carrying "stopTableX" replace reelSymbols; otherwise the previous
            // table, read by FeatureReelLayer.layoutReel, stays.
            FeatureAssets.getInstance().reelSymbols = PythonArray.arrayToTable2D(record.geta("stopTableX"));
        }

        // While free spins remain, the music switches to a looped track.
        if (SlotGameState.instance.freeCount > 0) {
            playMusicLooped(1, 1, true);
        }
    }

    @Override
    public void initLayers(ThemeData theme) {
        AssetManager stage = theme.getManager();

        // reelsController is created as a FeatureLayer, which the casts in onSpinResult and
        // onEvent depend on.
        reelFrame = new ReelMaskStage(theme, getLayoutWidth(), getLayoutHeight());
        reelsController = new FeatureLayer(theme, stage, spinEvaluator);
        symbolGrid = new FeatureReelLayer(theme, stage);

        gameSession = new BonusBackdrop(AssetLoader.loadAnimation(stage, theme.layoutText), theme) {
            @Override
            public void refreshMeter() {
                super.refreshMeter();

                String jackpot = theme.path + "spines/jackpot_sg.json";
                String[] jackpotNames = {"grand", "minor", "major"};
                // Children 4 to 6 of the backdrop table are swapped for looping jackpot spines: 4
                // gets "grand", 5 "minor" and 6 "major".
                for (int i = 4; i < 7; i++) {
                    SpineActor ani = AssetLoader.loadSkeletonWithTheme(jackpot, theme);
                    SlotUtils.replaceActorWith(ani, gameDataTable.getChild(i));
                    ani.setAnimation(jackpotNames[i - 4], true);
                }
            }

            // Left empty, so viewport changes do not reposition the backdrop.
            @Override
            public void onViewportChanged(float x, float y, float width, float height) {
            }
        };

        gameSession.enabled = false;
        gameSession.bonusLevel = 14;

        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();

        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(gameSession);

        addLayer(bottomBar);
        addLayer(topPanel);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            // Sets the flag that lets the next "SpinStop" through to super.
            case "continueReel":
                FeatureAssets.getInstance().autoStop = true;
                break;
            case "SpinStop":
                // hold the stop until the feature reels continue
                if (!FeatureAssets.getInstance().autoStop) {
                    // Consumed here, so super never sees the stop while autoStop is false.
                    return true;
                }
                break;
            case "ScatterReTrigger":
                // Shows the dialog, then forwards the event to bottomBar without passing it to
                // super.
                showDialog(AssetMap.getInstance().canDismiss());
                bottomBar.onTouch(event);
                return true;
            case "ChangeBg1":
                ((BackgroundMusicView) reelsController).fadeInMusic();
                break;
            case "ChangeBg2":
                playMusicLooped(1, 1, true);
                break;
            case "FreeSpinBegin":
                // scatterAllowed is on while free spins run and switched off when free mode ends.
                SlotGameState.instance.scatterAllowed = true;
                break;
            case "FreeModeEnd":
                SlotGameState.instance.scatterAllowed = false;
                break;
        }

        return super.onEvent(event);
    }

    @Override
    public float getLayoutWidth() {
        // Fixed design size of 1920 by 1080, also handed to ReelMaskStage.
        return 1920;
    }

    @Override
    public float getLayoutHeight() {
        return 1080;
    }
}
