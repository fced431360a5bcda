/*
 * Runs the free-spin entry screen: it installs FreeSpinAssets as the shared AssetMap, builds reel
 * layers over a bonus background and plays a transition on entering free mode. On FreeModeEnterPre
 * a transition spine crosses the screen inside freeSpinLayer, posting ChangeBg2 partway and
 * FreeSpinBegin as it leaves. On FreeModeEnd, ChangeBg1 goes out through the timed send.
 * FreeSpinFadeSlot reacts to those background messages, and both events still reach the base
 * handler.
 */
package com.valtavik.godlike.slot.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.reel2.IconRevealer;
import com.valtavik.godlike.slot.reel2.SlotStateMachine;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;

public class FreeModeEnterSlot extends SlotStateMachine {
    /**
     * Plain group added straight to mainStage between gameSession and bottomBar. onResize keeps
     * its origin at the stage centre, so actors placed in it use centre-relative coordinates.
     */
    public com.badlogic.gdx.scenes.scene2d.Group freeSpinLayer;

    public FreeModeEnterSlot(boolean portrait) {
        super(portrait);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // FreeSpinFadeSlot casts AssetMap.getInstance() to FreeSpinAssets, so it needs this
        // instance in place when initLayers builds it.
        AssetMap.setInstance(new FreeSpinAssets());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        reelFrame = new BonusBackground(data, this.getStageWidth(), this.getLayoutHeight());
        ((BonusBackground) reelFrame).setPositions(this.getStageWidth() / 2.0f, this.getLayoutHeight());
        reelsController = new FreeSpinFadeSlot(data, manager, spinEvaluator);
        symbolGrid = new IconRevealer(data, manager);
        payLineHighlighter = new PayLineHighlighter(data, manager);
        spinReelsView = new SpinReelsView(data, manager);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(gameSession);
        mainStage.addActor(freeSpinLayer = new com.badlogic.gdx.scenes.scene2d.Group());
        addLayer(bottomBar);
        addLayer(topPanel);
        updateWinStatus = false;
        triggerYOffset = -3.0f;
    }

    @Override
    public boolean onEvent(GameEvent gameEvent) {
        char c;
        String str = gameEvent.name;
        // c picks the branch: 0 for FreeModeEnterPre, 1 for FreeModeEnd and 65535 for any other
        // name. The hash comparison only narrows the candidates, and equals makes the match.
        c = 65535;
        int hashCode = str.hashCode();
        if (hashCode == 963075098) {
            if (str.equals("FreeModeEnterPre")) {
                c = 0;
            }
        } else if (hashCode == -1502762996 && str.equals("FreeModeEnd")) {
            c = 1;
        }
        if (c == 0) {
            playSound(1, 6);
            // Transition spine sweeps across the screen and switches the background on the way
            SpineActor makeSpine = AssetLoader.loadSkeletonWithTheme(FreeSpinAssets.transitionSpine, SlotGameState.instance.themeData);
            makeSpine.playTimes(-1);
            // The sweep runs from one stage width left of the group centre to one stage width
            // right of it, 70 units above the bottom edge. With a 1920 by 1080 layout it moves
            // from (-1920, -470) to (1920, -470) in 3.3 seconds.
            makeSpine.setPosition(-getStageWidth(), (-getLayoutHeight()) / 2.0f + 70.0f);
            makeSpine.addAction(Actions.moveTo(getStageWidth(), (-getLayoutHeight()) / 2.0f + 70.0f, 3.3f));
            // The timed steps add up to the move: ChangeBg2 goes out at 1.1 seconds and
            // FreeSpinBegin at about 3.3 seconds. The spine is then removed from freeSpinLayer.
            makeSpine.addAction(Actions.sequence(Actions.delay(1.1f), Actions.run(() -> EventBus.sendMessage("ChangeBg2")), Actions.delay(2.1999998f), Actions.run(() -> EventBus.sendMessage("FreeSpinBegin")), Actions.removeActor()));
            freeSpinLayer.addActor(makeSpine);
        } else if (c == 1) {
            // The return to the normal background goes through the timed send with 0.3 rather than
            // straight away.
            EventBus.sendMessageTimed(0.3f, "ChangeBg1");
        }
        return super.onEvent(gameEvent);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // Re-centres freeSpinLayer after the base resize so the transition's centre-relative
        // positions follow the new size.
        freeSpinLayer.setPosition(getStageWidth() / 2.0f, getLayoutHeight() / 2.0f);
    }
}
