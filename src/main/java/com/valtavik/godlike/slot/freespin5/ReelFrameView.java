/*
 * Frames the reels and keeps the win counter panel in step with game events. It switches between
 * the normal and scatter reel frames. It turns second-layer drawing on and off for theme pictures
 * with ids above 10, and marks the symbols of one of two reel sets as spin-scaled. Row counts and
 * cash values come from the inherited symbol layout, cast to CashFeature. When a spin finishes, it
 * chooses the next event to post: feature settlement, scatter stop or spin stopped. The layer
 * passed in must hold children named "win", "reel_normal" and "reel_scatter".
 */
package com.valtavik.godlike.slot.freespin5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelFrameView extends BackgroundMusicView {

    protected Actor scatterReel;
    public Group container;
    protected Actor normalReel;
    private final FrequencyCounter winPanel;
    private final ThemeData themeData;

    public FrequencyCounter getWinPanel() {
        return winPanel;
    }

    /**
     * Base position read once in the constructor, so onViewportChanged offsets from it instead of
     * from an already moved position.
     */
    protected float baseX;
    protected float baseY;

    @Override
    protected String getMusicName() {
        // Reads the theme from the global game state rather than the ThemeData given to the
        // constructor, and uses only the first music entry.
        return SlotGameState.instance.themeData.path + SlotGameState.instance.themeData.musicArr[0];
    }

    public ReelFrameView(Group layer, ThemeData data, com.badlogic.gdx.assets.AssetManager topLayer, BaseSpinEvaluator asc, BankBoardView state) {
        super(data, topLayer, asc);
        themeData = data;
        container = layer;
        // Putting the inherited table inside the container makes it move with the container when
        // the viewport changes.
        container.addActor(gameDataTable);
        baseX = container.getX();
        baseY = container.getY();
        // The "win" child must be a Group for this cast.
        winPanel = new FrequencyCounter((Group) layer.findActor("win"), data, state);
        layer.findActor("reel_bg");
        normalReel = layer.findActor("reel_normal");
        scatterReel = layer.findActor("reel_scatter");
        // The view starts on the normal frame, with the scatter frame hidden.
        scatterReel.setVisible(false);
    }

    @Override
    public void onAction(int mode) {
        winPanel.setCount(((CashFeature) symbolLayout).getRowCount());
        // Normal mode is off only in mode 1.
        winPanel.setNormalMode(mode != 1);
        // Mode 1 shows the scatter reel frame
        if (mode == 1) {
            normalReel.setVisible(false);
            scatterReel.setVisible(true);
        } else {
            normalReel.setVisible(true);
            scatterReel.setVisible(false);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // The base class handles the event first, and its result is returned whichever case runs
        // below.
        boolean result = super.onTouch(event);
        switch (event.name) {
            case "BetLevelChanged":
            case "SpinStopped":
                winPanel.setCount(((CashFeature) symbolLayout).getRowCount());
                break;
            case "ChangeBg2": {
                scatterReel.setVisible(true);
                normalReel.setVisible(false);

                winPanel.setFrequencyVisible(false);
                winPanel.setNormalMode(false);
            }
            break;
            case "ChangeBg1": {
                scatterReel.setVisible(false);
                normalReel.setVisible(true);

                // Unlike ChangeBg2, this also hides the panel background.
                winPanel.getBackground().setVisible(false);
                winPanel.setFrequencyVisible(true);
                winPanel.setNormalMode(true);
            }
            break;
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                // While a spin runs, the panel shows one less than the row count: a count of 5
                // displays as 4.
                winPanel.setCount(((CashFeature) symbolLayout).getRowCount() - 1);
                break;
            case "scatterStop":
                setSecondLayer(false);
                break;
            case "FreeSpinBegin": {
                setSymbolsActive(true, true);
                setSecondLayer(true);
                // Normal mode follows the global state here instead of being forced on or off.
                winPanel.setNormalMode(SlotGameState.instance.normalMode);
            }
            break;
            case "FreeModeEnter": {
                // Activates reel set 1 and deactivates reel set 0.
                setSymbolsActive(true, true);
                setSymbolsActive(false, false);
                setSecondLayer(true);
            }
            break;
            case "scatterEnd": {
                setSymbolsActive(false, true);
                setSecondLayer(false);
            }
            break;
            case "featureSettlementEndSpin": {
                setSymbolsActive(false, false);
            }
            break;
            case "collectWinEnd": {
                // Deactivates reel set 1 when exactly one free spin is left, and reel set 0
                // otherwise.
                setSymbolsActive(false, SlotGameState.instance.freeSpinCount == 1);
            }
            break;
            case "featureSettlementSpin": {
                setSymbolsActive(true, false);
                setSecondLayer(true);
            }
            break;

        }
        return result;
    }

    // Pictures with ids above 10 are drawn on the second layer, above the mask
    public void setSecondLayer(boolean open) {
        // The flags are changed on the shared PicData entries, so they apply wherever those
        // pictures are drawn. Pictures with ids of 10 or less keep their flags.
        for (int i = 0; i < themeData.pics.size; i++) {
            PicData data = themeData.pics.get(i);
            if (data.id > 10) {
                data.drawOnSecondLayer = open;
                data.drawAboveMask = open;
            }
        }
    }

    @Override
    public void place(SymbolActor win, int amount, int x, int y) {
        super.place(win, amount, x, y);

        // The y argument is the key for both the wide check and the cash value shown with a "$"
        // prefix.
        if (FreeSpinTheme.isSpecialIdWide(y)) {
            win.label1.setFont(AssetMap.getInstance().getFont());
            win.setLabel1("$", ((CashFeature) symbolLayout).getCashValue(y));
        }
    }

    @Override
    public void onSpinFinished(int hasPaylines) {
        // A non-negative settlement amount starts the settlement at once, with the second layer
        // closed first. Otherwise, after 0.2 s, scatterStop follows if free spins remain, or
        // SpinStopped if none do.
        if (((CashFeature) symbolLayout).getSettlementAmount() >= 0) {
            setSecondLayer(false);
            EventBus.sendMessage("featureSettlementStart");
        } else {
            if (SlotGameState.instance.freeSpinCount > 0) {
                EventBus.sendMessageTimed(0.2f, "scatterStop");
            } else {
                EventBus.sendMessageTimed(0.2f, "SpinStopped");
            }
        }

        // Runs in every branch, after the event has been sent or scheduled.
        resetReel();
    }

    @Override
    public Group getActor() {
        return container;
    }

    @Override
    public void onViewportChanged(float baseScale, float viewW, float viewH, float stdHeight) {
        // Same offset as the other views. Width 1280 and standard height 720 move the container
        // 210 below its base.
        container.setPosition(baseX, baseY - (viewW - stdHeight) / 2 * 0.75f);

        winPanel.resize(baseScale, viewW);
    }

    public void setSymbolsActive(boolean open, boolean main) {
        // When main is true, reel set 1 is used, otherwise reel set 0. Every symbol in every
        // column of that set gets the flag.
        for (SpinReel column : reels[main ? 1 : 0].getColumns()) for (SymbolActor item : column.getSymbols()) {
            item.spinScaled = open;
        }
    }

    @Override
    protected void handleStopIndex(int reel) {
    }

    @Override
    protected void getScatterCount() {
    }
}
