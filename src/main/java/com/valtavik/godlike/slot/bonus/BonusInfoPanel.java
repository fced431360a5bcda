/*
 * Builds the bonus-round info panel from a loaded layout, taking its labels and frames from the
 * layout table by name and placing a spine over the spin counter. An anonymous BonusReels subclass
 * holds the reel behaviour. When a roll starts it decrements the shared BonusRoundState free-spin
 * count and shows the new value. It also plays cues, broadcasts stop indices through EventBus, and
 * picks each symbol's picture and multiplier label as the symbol is placed. The panel passes every
 * touch event to those reels, and setWinMode switches between the counter group and the win group.
 */
package com.valtavik.godlike.slot.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.bonus.FreeSpinLogic;

public class BonusInfoPanel extends ActorWrapper {

    public Label spinsLabel;
    public Label collectedLabel;
    public Image remainFrame;
    public Label winLabel;
    public Image winFrame;
    protected SpineActor2 bonusSpine;
    /**
     * Created once in the constructor; its actor becomes a child and onTouch delegates to it.
     */
    private final BonusReels reels;

    public BonusInfoPanel(ThemeData theme, AssetManager context)  {
        super(AssetLoader.loadAnimation(context, theme.layoutBonus));

        spinsLabel = gameDataTable.findActor("spinsRemaining");
        collectedLabel = gameDataTable.findActor("collected");
        remainFrame = gameDataTable.findActor("remain");
        winLabel = gameDataTable.findActor("win");
        winFrame = gameDataTable.findActor("winFrame");

        bonusSpine = AssetLoader.loadSpineFromManager(BonusTheme.timesSpinePath, theme.getManager());
        // Centres the spine on the counter label's centre point, so the label must already be
        // positioned in the layout table when this runs.
        bonusSpine.setPosition(spinsLabel.getX(Align.center), spinsLabel.getY(Align.center));
        gameDataTable.addActor(bonusSpine);

        reels = new BonusReels(theme, context, SlotGameState.instance.sessionState) {

            @Override
            public void onRollStart() {
                // The count drops before it is shown, so the label gives the spins left after the
                // one now starting.
                BonusRoundState.getInstance().freeSpins--;
                BonusInfoPanel.this.spinsLabel.setText(BonusRoundState.getInstance().getBonusFreeCount());
            }

            @Override
            public boolean isStopAllowed(int x, int y) {
                // Broadcasts the y argument of each stop check before the default decision,
                // whatever that decision turns out to be.
                EventBus.sendMessage("ReelsStopIndex", y);
                return super.isStopAllowed(x, y);
            }

            @Override
            public boolean onTouch(GameEvent event) {
                switch (event.name) {
                    case "BonusModePlaying":
                        BonusInfoPanel.this.spinsLabel.setText(BonusRoundState.getInstance().getBonusFreeCount());
                        // With exactly three free spins left when the playing event arrives, the
                        // counter spine plays "cishu" once and sound 11 plays.
                        if (BonusRoundState.getInstance().getBonusFreeCount() == 3) {
                            BonusInfoPanel.this.bonusSpine.setAnimation("cishu", false);
                            EventBus.getInstance().playSound(1, 11);
                        }
                }
                return super.onTouch(event);
            }

            @Override
            public boolean tryStartRolling() {
                EventBus.getInstance().playSound(1, 10);
                return super.tryStartRolling();
            }

            @Override
            public void place(SymbolActor image, int position, int reelId, int symbolId) {
                // Symbol ids carry an extra value in the thousands: 3011 gives cleanId 11 and
                // thousands part 3.
                int cleanId = symbolId % 1000;

                // Both bonus ids share one picture, chosen by SlotGameState.bonusType: type 1
                // shows bonusSymbolId, any other type shows altBonusSymbolId.
                if (cleanId == BonusTheme.bonusSymbolId || cleanId == BonusTheme.altBonusSymbolId) {
                    image.setPicData(AssetMap.getInstance().getPic(SlotGameState.instance.bonusType == 1 ? BonusTheme.bonusSymbolId : BonusTheme.altBonusSymbolId));
                } else {
                    image.setPicData(AssetMap.getInstance().getPic(cleanId));
                }

                if (cleanId == theme.bonus) {
                    if (symbolId >= 1000) {
                        int multiplier = symbolId / 1000;
                        if (FreeSpinLogic.isBonusSymbol(multiplier)) {
                            // Unary minus binds first, so -symbolId / 1000 is the negated
                            // thousands part: 14011 becomes region key -14, one of the keys
                            // BonusTheme registers.
                            image.getSpinImage2().setRegion(AssetMap.getInstance().getRegion(- symbolId / 1000));
                            image.setSpinAdditive2Active(true);
                        } else {
                            image.setLabel1Count(theme.bonusMulti[multiplier]);
                        }
                    } else {
                        // An id under 1000 carries no multiplier, so a random one comes from the
                        // outcome, which must be a FreeSpinLogic here.
                        image.setLabel1Count(((FreeSpinLogic) pb_outCome).randomBonusMultiplier());
                    }
                }
            }
        };

        this.addChild(reels.getActor());
    }

    public void setWinMode(boolean show) {
        // With show true the counter, collected label and remain frame hide and the win label and
        // frame appear; false does the reverse.
        spinsLabel.setVisible(!show);
        collectedLabel.setVisible(!show);
        remainFrame.setVisible(!show);

        winLabel.setVisible(show);
        winFrame.setVisible(show);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        return reels.onTouch(event);
    }

    public Label getWinLabel() {
        return winLabel;
    }
}
