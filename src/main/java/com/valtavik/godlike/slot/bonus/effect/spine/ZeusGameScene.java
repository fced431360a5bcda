/*
 * Sets up the Zeus slot screen and swaps its reel layers as the bonus mode starts and ends.
 * initLayers builds the background, reels controller, bonus reel layer and effect layers, adding
 * all but the bonus reel layer; onEvent swaps the bonus reel layer in on BonusModePrepare and the
 * reels controller back on BonusModeExit, then passes each event on to the base screen. Scatter
 * trigger callbacks become PRESCATTERTRIGGERSHOW and PRESCATTERTRIGGERHIDE messages, the names
 * ZeusBackgroundLayer's onTouch switches on.
 */
package com.valtavik.godlike.slot.bonus.effect.spine;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.BonusBackdrop;
import com.valtavik.godlike.slot.bonus.effect.FreeSpinBoard;
import com.valtavik.godlike.slot.background.bonus.HoldReelStrips;
import com.valtavik.godlike.slot.background.bonus.LockedRowsBonus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

import java.util.ArrayList;

public class ZeusGameScene extends SlotScreen {
    ZeusReelLayer reelLayer;
    BonusBackdrop reelTable;

    public ZeusGameScene(boolean portrait, String s) {
        super(portrait, s);
    }

    @Override
    public void onTriggerEnd(SpineActor2 dst, String msg) {
        EventBus.sendMessage("PRESCATTERTRIGGERHIDE");
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData data = SlotGameState.instance.themeData;
        LockedRowsBonus.install();
        // The asset map instance is replaced before load runs, so the load and the later isBonus
        // checks go through this factory.
        AssetMap.setInstance(new SettlementEffectFactory());
        AssetMap.getInstance().load(data, data.getManager());
        return data;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        // onEvent casts spinEvaluator to HoldReelStrips on BonusModePrepare, which holds only
        // while this method returns that type.
        return new HoldReelStrips(themeData.mathLoader);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            case "BonusModePrepare":
                // cells without a bonus symbol are handed to the hold reels
                ArrayList<GridPoint> pt = new ArrayList<>();
                // Rows are the outer loop but reelTable is indexed [column][row] while GridPoint
                // takes (row, column); e.g. with 3 rows and 5 columns, 15 cells are checked and
                // two bonus cells leave 13 points.
                for (int j = 0; j < themeData.row; j++) {
                    for (int i = 0; i < themeData.col; i++) {
                        if (!AssetMap.getInstance().isBonus(SlotGameState.instance.reelTable[i][j])) {
                            pt.add(new GridPoint(j, i));
                        }
                    }
                }
                ((HoldReelStrips) spinEvaluator).arrangeHoldSymbols(pt);
                // The bonus layer is inserted next to the controller before the controller is
                // removed, so it takes that place in the layer order, and it is laid out to the
                // current viewport before hide starts its intro.
                insertLayerAfter(reelsController, reelLayer);
                reelLayer.onViewportChanged(getMainViewportWidth(), getMainViewportHeight(), getLayoutWidth(), getLayoutHeight());

                removeLayer(reelsController);
                reelLayer.hide(SlotGameState.instance.themeData);
                break;
            case "BonusModeExit":

                // Reverse of the swap: the controller goes back beside the bonus layer and its
                // bonus count is stored in the shared game state before the bonus layer is
                // removed.
                insertLayerAfter(reelLayer, reelsController);
                SlotGameState.instance.bonusCount = ((FreeSpinBoard) reelsController).getBonusCount();
                if (reelFrame instanceof ZeusBackgroundLayer) {
                    ((ZeusBackgroundLayer) reelFrame).getReelCount();
                }
                removeLayer(reelLayer);
                break;
            case "PreScatterTrigger":
                // Last case, so it needs no break; every case still reaches super.onEvent.
                EventBus.getInstance().playSound(1, 24);
        }
        return super.onEvent(event);
    }

    @Override
    public void initLayers(ThemeData data) {
        AssetManager manager = data.getManager();
        // Order matters: reelLayer must exist before LightningBoltEffect reads its bonus frame and
        // locks, and ZeusGlowEffect casts reelFrame, so the background is assigned first.
        reelFrame = new ZeusBackgroundLayer(AssetLoader.loadAnimation(manager, data.layoutBg), data, getLayoutWidth(), getLayoutHeight());
        reelsController = new FreeSpinBoard(AssetLoader.loadAnimation(manager, data.layoutReels), data, manager, spinEvaluator);
        reelLayer = new ZeusReelLayer(AssetLoader.loadAnimation(manager, data.layoutBonus), data, manager);
        symbolGrid = new LightningBoltEffect(data, manager, reelLayer.getBonusFrame(), reelLayer.locks);
        spinReelsView = new ZeusGlowEffect(data, manager, (ZeusBackgroundLayer) reelFrame);
        squareOverlay = new ZeusTitleLayer(data, AssetLoader.loadAnimation(manager, "themes/ultimatezeus1/Title.json"), getStageHeight() * 0.75F);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createPortrait();
        // reelLayer is not added here; it joins the screen only while the bonus mode runs.
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(spinReelsView);
        addLayer(reelTable = new BonusBackdrop(AssetLoader.loadAnimation(manager, data.layoutText), data));
        addLayer(squareOverlay);
        addLayer(bottomBar);
        addLayer(topPanel);

        reelTable.bonusLevel = 19;
        triggerYOffset = 270.0F;
        ((SpinStateHandler) getState("SHOW")).scatterEnabled = false;
        SlotGameState.instance.updateWinStatus = false;
    }

    @Override
    public void animateSpine(SpineActor2 dst, String msg) {
        EventBus.sendMessage("PRESCATTERTRIGGERSHOW");
    }
}
