/*
 * Builds the portrait bonus-theme slot screen and swaps its reel layers between normal play and
 * the bonus board. loadTheme installs the theme's bonus singleton and asset map, and initLayers
 * builds and stacks the layers. onEvent answers the messages sent from BonusEffectGroup's
 * animations: BonusModePrepare replaces the normal reels with the collect panel. BonusModeExitPre
 * restores normal mode and game state, puts the normal reels back and sends BonusModeExit. The
 * layout is fixed at 1080 by 1920.
 */
package com.valtavik.godlike.slot.bonus9;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusGameScreen extends SlotScreen {
    protected BonusEffectGroup bonusEffectGroup;
    protected BonusCollectPanel bonusReels;
    protected CupidThemeSlot cupidSlot;
    protected BonusModeTheme modeTheme;
    protected SpinReelsView spinReels;
    protected BonusMeter reelTable;
    public BonusGameScreen(boolean portrait) {
        super(portrait);
        // cupidSlot and bonusEffectGroup are assigned in initLayers, so they must already be set
        // when super(portrait) returns. childrenOnly lets their children, such as the bonus popup,
        // receive touches while the groups themselves do not.
        triggerEnabled = false;
        cupidSlot.getActor().setTouchable(Touchable.childrenOnly);
        bonusEffectGroup.getActor().setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void playPreTriggerSound()
    {
        playSound(1, 32);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The bonus singleton and the asset map are replaced before the theme assets are loaded.
        FreeSpinBonus.createInstance();
        AssetMap.setInstance(new FreeGamePopups());
        AssetMap.getInstance().load(theme, theme.getManager());
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new PrizeBonusHandler(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        // Stores the handler in the base field as well as returning it; scatterEnabled is turned
        // off again each time the state is entered.
        return spinStateHandler = new SpinStateHandler() {
            @Override
            public void enter(SlotScreen screen) {
                super.enter(screen);
                scatterEnabled = false;
            }
        };
    }

    @Override
    protected void refreshLayerOrder() {
        // Declaring the override in this package lets BonusEffectGroup, in the same package, call
        // it.
        super.refreshLayerOrder();
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager stage = data.getManager();
        // Both background spines are fitted to a 1080 by 2340 area and then centred on each
        // viewport change.
        reelFrame = new BonusBackground(data, 1080.0F, 1920.0F) {
            @Override
            public void onViewportChanged(float x, float y, float width, float height) {
                setLayout(x, y, width, height);
                EventBus.getInstance().fitActorToViewport(normalSpine, 1080.0F, 2340.0F, true, true);
                EventBus.getInstance().fitActorToViewport(bonusSpine, 1080.0F, 2340.0F, true, true);
                EventBus.getInstance().centerActor(normalSpine, true, true);
                EventBus.getInstance().centerActor(bonusSpine, true, true);
            }
        };
        // The chained assignments keep the base-class fields and the typed fields here pointing at
        // the same objects.
        reelsController = cupidSlot = new CupidThemeSlot(data, stage, spinEvaluator);
        bonusReels = new BonusCollectPanel(data, stage);

        symbolGrid = modeTheme = new BonusModeTheme(data, stage);
        spinReelsView = spinReels = new SpinReelsView(data, stage) {
            // 随视口偏移调整表格位置
            @Override
            public void onViewportChanged(float screenX, float screenY, float screenWidth, float screenHeight) {
                // Example: reel centre y 960, cell height 200 and 3 rows give 960 - 300 = 660,
                // then the viewport offset is subtracted.
                gameDataTable.setY(this.theme.reelPosCenter.y - this.theme.cellSize.y * this.theme.row / 2 - (screenY - screenHeight) / 2);
            }
        };
        reelTable = new TextPanel(data);
        bonusEffectGroup = new BonusEffectGroup(data);
        bottomBar = BottomBar.createPortrait();
        topPanel = TopLayer.create();

        // Layers are added in drawing order, so the effect group draws over the reels and meter
        // but under the bottom and top bars.
        addLayer(reelFrame);
        addLayer(cupidSlot);
        addLayer(modeTheme);
        addLayer(spinReels);
        addLayer(reelTable);
        addLayer(bonusEffectGroup);
        addLayer(bottomBar);
        addLayer(topPanel);
    }

    @Override
    public void show() {
        super.show();
        playMusic(1, 0);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "BonusModePrepare" -> {
                // The collect panel is inserted directly after the normal reels before they are
                // removed, so it takes their place in the layer order; it is laid out at once
                // because it was not on screen for earlier viewport changes.
                insertLayerAfter(cupidSlot, bonusReels);
                bonusReels.onViewportChanged(getWorldWidth(false), getWorldHeight(false), getLayoutWidth(), getLayoutHeight());
                removeLayer(cupidSlot);
            }
            case "BonusModeExitPre" -> {
                SlotGameState.instance.spinMode = GameMode.Normal;
                SlotGameState state = SlotGameState.instance;
                if (state.phase == 0) {
                    state.restoreSavedState();
                }
                for (int i = 0; i < themeData.pics.size; i++) {
                    PicData pic = themeData.pics.get(i);
                    if (pic.id == themeData.scatter) {
                        pic.isAlwaysUpper = true;
                        pic.drawAboveMask = true;
                    }
                }
                // The bonus count is read from the normal reels before they are swapped back in.
                SlotGameState.instance.bonusCount = cupidSlot.getBonusCount();
                insertLayerAfter(bonusReels, cupidSlot);
                removeLayer(bonusReels);

                // Only in phase 1: the pending flag is cleared and the bonus items' summed win is
                // added to pendingSpins.
                if (SlotGameState.instance.phase == 1) {
                    SlotGameState.instance.bonusPending = false;
                    SlotGameState.instance.pendingSpins += BonusMode.getInstance().sumItemWin();
                }
                EventBus.sendMessage("BonusModeExit");
            }
        }
        // Both handled events also fall through to the base handler.
        return super.onEvent(event);
    }

    @Override
    public float getLayoutWidth() {
        return 1080.0F;
    }

    @Override
    public float getLayoutHeight() {
        return 1920.0F;
    }
}
