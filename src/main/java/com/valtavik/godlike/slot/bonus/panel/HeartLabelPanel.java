/*
 * Wraps the bonus layout and owns a 3-wide `BonusModeCell` that receives every touch event through
 * `onTouch`. The cell's stop check plays a sound when a stopping row starts with a bonus symbol,
 * then defers to the default check. `refreshLabels` shows the four `HeartPrizeVals` tiers scaled
 * by the total bet; `HeartPrizeScreen.refreshPrizeLabels` calls it, so both label sets update
 * together.
 */
package com.valtavik.godlike.slot.bonus.panel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusModeCell;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Heart bonus label panel that displays prize labels for the four tiers
 * (grand, major, minor, mini) and manages the reel grid interaction.
 */
public class HeartLabelPanel extends ActorWrapper {
    private final BonusModeCell reelGrid;
    /**
     * Field initialisers run right after `super(...)` returns, so the lookups search the table
     * built from the loaded layout. A label that is not found stays null.
     */
    private final Label grandLabel = (Label) this.gameDataTable.findActor("grandLabel");
    private final Label majorLabel = (Label) this.gameDataTable.findActor("majorLabel");
    private final Label minorLabel = (Label) this.gameDataTable.findActor("minorLabel");
    private final Label miniLabel = (Label) this.gameDataTable.findActor("miniLabel");
    int[] prizeValues;

    public HeartLabelPanel(ThemeData themeData, AssetManager animationData) {
        super(AssetLoader.loadAnimation(animationData, themeData.layoutBonus));
        this.reelGrid = new BonusModeCell(3, themeData, animationData, SlotGameState.instance.sessionState) {
            @Override
            public boolean isStopAllowed(int i, int stripIndex) {
                // Negative strip indexes skip the sound; the result always comes from the
                // superclass.
                if (stripIndex >= 0) {
                    int[] row = BonusMode.getInstance().bonusValues[stripIndex];
                    if (AssetMap.getInstance().isBonus(row[0])) {
                        EventBus.getInstance().playSound(1, 19);
                    }
                }
                return super.isStopAllowed(i, stripIndex);
            }
        };
        addChild(this.reelGrid.getActor());
    }

    @Override
    public boolean onTouch(GameEvent event) {
        return this.reelGrid.onTouch(event);
    }

    /**
     * Refreshes the four prize tier labels with current bet-adjusted values
     */
    public void refreshLabels() {
        // Only `grandLabel` is checked; the other three are used as if present whenever it is.
        if (this.grandLabel == null) {
            return;
        }
        // Entries 0 to 3 are grand, major, minor and mini. Each is multiplied by the total bet
        // before formatting, for example 20 at bet 50 shows 1,000.
        this.prizeValues = SlotGameState.instance.sessionState.getValues("HeartPrizeVals");
        SlotUtils.fitLabelText(this.grandLabel, SlotUtils.formatWithThousands(this.prizeValues[0] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
        SlotUtils.fitLabelText(this.majorLabel, SlotUtils.formatWithThousands(this.prizeValues[1] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
        SlotUtils.fitLabelText(this.minorLabel, SlotUtils.formatWithThousands(this.prizeValues[2] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
        SlotUtils.fitLabelText(this.miniLabel, SlotUtils.formatWithThousands(this.prizeValues[3] * SlotGameState.instance.getTotalBet()), 243.0f, 0.4f);
    }
}
