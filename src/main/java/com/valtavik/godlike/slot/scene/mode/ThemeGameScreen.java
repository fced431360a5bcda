/*
 * Game screen for the theme. loadTheme installs FreeSpinThemeFactory as the asset map,
 * createEvaluator supplies MysteryReelConfig, and initLayers stacks the layers in draw order with
 * spineGroup between the reel layers and the bars. onEvent runs the free-mode flow:
 * "FreeModeEnterPre" plays the transition spine, which posts ChangeBg2 and then "FreeSpinBegin",
 * and that switches the music. Exit and scatter retrigger events are handled the same way.
 */
package com.valtavik.godlike.slot.scene.mode;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.reel.view.ReelFrame;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class ThemeGameScreen extends SlotScreen {
    public Group spineGroup;

    /**
     * Only these scatter counts show the retrigger animation, and each string is also the name of
     * the animation played.
     */
    private final String[] scatterMultipliers = {"10", "15", "20"};

    public ThemeGameScreen(boolean portrait, String isSpecialTheme) {
        super(portrait, isSpecialTheme);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData data = SlotGameState.instance.themeData;
        // The factory must be installed before load, because ModeSwitchReels later casts the asset
        // map to it.
        AssetMap.setInstance(new FreeSpinThemeFactory());
        AssetMap.getInstance().load(data, data.getManager());
        return data;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new MysteryReelConfig(themeData.mathLoader);
    }

    @Override
    protected void onSpinResult() {
        super.onSpinResult();

        SlotGameState state = SlotGameState.instance;
        // After any spin that leaves free spins remaining without a new scatter trigger, the free
        // background and free music are applied.
        if (state.freeCount > 0 && !state.scatterFlag) {
            EventBus.sendMessage("ChangeBg2");
            EventBus.getInstance().playMusic(1, 1);
        }
    }

    @Override
    public void initLayers(ThemeData themeData) {
        com.badlogic.gdx.assets.AssetManager manager = themeData.getManager();

        reelFrame = new BonusBackground(themeData, getStageHeight(), getLayoutHeight());
        reelsController = new ModeSwitchReels(themeData, manager, spinEvaluator);
        symbolGrid = new ReelSymbolAnimator(themeData, manager);
        payLineHighlighter = new PayLineHighlighter(themeData, manager);
        spinReelsView = new SpinReelsView(themeData, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();

        // Layers draw in the order they are added, so later layers cover earlier ones.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);

        // spineGroup is added after the reel layers and before the bars, so transition spines
        // cover the reels but not the top or bottom bars.
        mainStage.addActor(spineGroup = new Group());

        addLayer(bottomBar);
        addLayer(topPanel);

        // Portrait is forced off whatever was passed to the constructor; triggerYOffset sets the Y
        // of retrigger spines.
        portrait = false;
        triggerYOffset = -3.0f;
    }


    @Override
    public void show() {
        super.show();

        // Music index 0 is the base-game track; "FreeModeEnd" returns to it.
        playMusic(1, 0);
    }

    @Override
    public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent event) {
        switch (event.name) {
            case "FreeModeEnterPre":
                playSound(1, 0);
                SpineActor2 actor = AssetLoader.loadSpineWithTheme(FreeSpinThemeFactory.transitionSpinePath, SlotGameState.instance.themeData);
                actor.playAnimationByIndex(0, false);
                // For example, a 3 s clip posts ChangeBg2 at 1 s and "FreeSpinBegin" at 1 + 2 +
                // 0.3 = 3.3 s, then removes the actor.
                float during = actor.getCurrentClip().getDuration();
                float delay = during / 3f;

                actor.addAction(Actions.sequence(Actions.delay(delay)
                        , Actions.run(() -> EventBus.sendMessage("ChangeBg2"))
                        , Actions.delay(during - delay + 0.3f)
                        , Actions.run(() -> EventBus.sendMessage("FreeSpinBegin"))
                        , Actions.removeActor()));

                spineGroup.addActor(actor);
                // The transition spine is scaled to a 1280 by 720 area.
                EventBus.getInstance().fitActorToSize(actor, 1280f, 720f, true, true);
                break;
            case "FreeModeEndPre":
                // The background fades back 0.3 s after the event.
                EventBus.sendMessageTimed(0.3f, "ChangeBg1");
                break;

            case "FreeSpinBegin":
                EventBus.getInstance().playMusic(1, 1);
                break;

            case "FreeModeEnd":
                EventBus.getInstance().playMusic(1, 0);
                break;

            case "ScatterReTrigger":
                // For example, a count of 15 matches "15" and plays that animation, then removes
                // it after the animation's duration. Other counts show nothing.
                String t = Integer.toString(AssetMap.getInstance().getScatterCount());
                if (scatterMultipliers[0].equals(t)
                        || scatterMultipliers[1].equals(t)
                        || scatterMultipliers[2].equals(t)) {
                    playSound(1, 3);

                    SpineActor spineActor = AssetLoader.loadSkeletonWithTheme(themeData.scatterReTrigger, SlotGameState.instance.themeData);
                    spineActor.setAnimation(t, false);

                    spineActor.addAction(Actions.sequence(Actions.delay(spineActor.getAnimationDuration(t)), Actions.removeActor()));
                    spineActor.setPosition(0f, triggerYOffset);
                    frontLayer.addActor(spineActor);
                }
                // The event is consumed even when nothing is shown, so the base handler never
                // receives it.
                return true;
        }

        return super.onEvent(event);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);

        // spineGroup is repositioned after the base class has handled the new size, using half of
        // getStageHeight() and half of getLayoutHeight().
        spineGroup.setPosition(getStageHeight() / 2f, getLayoutHeight() / 2f);
    }
}
