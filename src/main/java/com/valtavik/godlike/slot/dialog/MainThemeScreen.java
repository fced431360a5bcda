/*
 * Slot screen for the bonus theme on a fixed 1920×1080 layout. loadTheme installs
 * JackpotThemeScreen as the AssetMap instance and loads it. The factory methods supply ThemeConfig
 * as evaluator and MammothDialogState as spin state. initLayers builds the bonus views and adds
 * them in a fixed order. A hidden full-screen spine plays on "ChangeBg1" and "ChangeBg2". Near the
 * end of its animation it either starts free-spin music and sends "FreeSpinBegin" or sends
 * "FreeModeEnd". "ShowAll" opens FreeEndDialog once per nonzero jackpot amount.
 */
package com.valtavik.godlike.slot.dialog;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.bonus.effect.BonusBackdrop;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class MainThemeScreen extends SlotScreen {
    /**
     * Field initialisers read JackpotThemeScreen.centerPath and themeData, so both must already be
     * set when this object is constructed.
     */
    private final SpineActor2 spineActor = AssetLoader.loadSpineWithTheme(JackpotThemeScreen.centerPath, themeData);

    public MainThemeScreen() {
        super(false);
        // Added to mainStage, centred, and kept hidden until a background change shows it.
        mainStage.addActor(spineActor);
        spineActor.setPosition(mainStage.getWidth() / 2.0f, mainStage.getHeight() / 2.0f, Align.center);
        spineActor.setVisible(false);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData bonusTheme = SlotGameState.instance.themeData;
        // The instance is replaced before load is called, so load and any later getInstance call
        // reach the same JackpotThemeScreen.
        AssetMap.setInstance(new JackpotThemeScreen());
        AssetMap.getInstance().load(bonusTheme, bonusTheme.getManager());
        return bonusTheme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new ThemeConfig(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        return new MammothDialogState();
    }

    @Override
    protected void onSpinResult() {
        // bonusWild must be restored before refreshReel reads it and before super.onSpinResult. It
        // defaults to 2 when the key is absent.
        ThemeConfig.bonusWild = SlotGameState.instance.currentRecord.getInteger("BonusWild", 2);
        // For example, a stored BonusWild of 4 calls refreshReel(1, 3). A missing key gives 2 and
        // so refreshReel(1, 1).
        reelsController.refreshReel(1, Math.max(ThemeConfig.bonusWild - 1, 0));
        super.onSpinResult();
    }

    @Override
    public void initLayers(ThemeData bonusTheme) {
        AssetManager curStage = bonusTheme.getManager();
        // The background is positioned at half the layout width and the full layout height, that
        // is 960 and 1080.
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(curStage, bonusTheme.layoutBg), bonusTheme, getLayoutWidth(), getLayoutHeight());
        ((BonusBackground)reelFrame).setPositions(getLayoutWidth() / 2.0f, getLayoutHeight());
        reelsController = new FreeSpinThemeScreen(bonusTheme, curStage, spinEvaluator);
        symbolGrid = new WinBoardScreen(bonusTheme, curStage);
        payLineHighlighter = new PayLineHighlighter(bonusTheme, curStage);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.create();
        // onViewportChanged is overridden with an empty body, so this backdrop ignores viewport
        // changes.
        BonusBackdrop backdrop = new BonusBackdrop(AssetLoader.loadAnimation(curStage, bonusTheme.layoutText), bonusTheme) {
            @Override
            public void onViewportChanged(float value, float jumpScore, float wait, float tp2) {

            }
        };
        backdrop.bonusLevel = 20;
        spinReelsView = new SpinReelsView(bonusTheme, curStage);

        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(payLineHighlighter);
        addLayer(spinReelsView);
        addLayer(backdrop);
        addLayer(bottomBar);
        addLayer(topPanel);

        // The same backdrop instance is added as a layer and also kept as gameSession.
        gameSession = backdrop;
    }

    @Override
    public boolean onEvent(final GameEvent event) {
        switch(event.name) {
            case "ShowAll":
                if (ThemeConfig.jackpotAmount != 0) {
                    // 播放大奖金额
                    EventBus.getInstance().showDialog(new FreeEndDialog(themeData));
                    // Zeroing the amount makes a later "ShowAll" open the dialog only after
                    // finishSpin stores a new nonzero jackpot.
                    ThemeConfig.jackpotAmount = 0;
                }
                break;
            case "ChangeBg1":// 免费结束换背景
            case "ChangeBg2": { // 免费进入换背景
                spineActor.setVisible(true);
                spineActor.playAnimation("show");
                final String type = event.name;
                // The callback fires this long before "show" ends. With a 1.5 s animation,
                // ChangeBg2 waits 1.4 s and ChangeBg1 waits 1.2 s. The actor is hidden 0.1 s
                // after the callback.
                final float unitTime = "ChangeBg2".equals(type) ? 0.1f : 0.3f;
                final float delay = spineActor.getSkeletonWidget().getAnimationDuration("show") - unitTime;
                spineActor.addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> {
                        if ("ChangeBg2".equals(type)) {
                            // Entering free spins starts the looped music before announcing
                            // "FreeSpinBegin". The end path only sends its message.
                            playMusicLooped(1, 1, true);
                            EventBus.sendMessage("FreeSpinBegin");
                        } else {
                            EventBus.sendMessage("FreeModeEnd");
                        }
                }), Actions.delay(0.1f), Actions.hide()));
                break;
            }
        }
        // Every event, including the ones handled above, is also passed to super.onEvent.
        return super.onEvent(event);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // On each resize the transition spine is fitted to 1920×1080 and centred again.
        fitActorToSize(spineActor, 1920.0f, 1080.0f, true, true);
        centerActorInStage(spineActor, true, true);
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
