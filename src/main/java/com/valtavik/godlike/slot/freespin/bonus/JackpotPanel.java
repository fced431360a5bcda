/*
 * Wraps the theme's bonus layout and adds a reel grid built from BonusModeCell with two overridden
 * hooks. It places two looping flame animations near the bg actor and shows four prize amounts
 * scaled by the current total bet. The prize bases are read once from the session state at
 * construction, while updatePrizeLabels recomputes the label text each time it is called. Touch
 * events go only to the reel grid and never to the wrapper's base handling.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus2.ConnectorLayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusModeCell;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class JackpotPanel extends ActorWrapper {

    private final BonusModeCell reelGroup;

    private final Label grandLabel;
    private final Label majorLabel;
    private final Label minorLabel;
    private final Label miniLabel;

    int[] prizeValues;

    private SpineActor2 flameSpine;
    private SpineActor2 flame2Spine;

    public JackpotPanel(final ThemeData theme, final AssetManager stage, final ConnectorLayer connectorLayer, BonusBoard assets) {
        super(AssetLoader.loadAnimation(stage, theme.layoutBonus));
        this.reelGroup = new BonusModeCell(2, theme, stage, SlotGameState.instance.sessionState) {
            @Override
            public boolean isStopAllowed(int slotIndex, int maxChain) {
                // A negative maxChain skips the lookup, since it would index bonusValues out of
                // range; otherwise the first value of row maxChain decides whether the sound
                // plays.
                if(maxChain>=0){
                    int[][] values=BonusMode.getInstance().bonusValues;
                    if(AssetMap.getInstance().isBonus(values[maxChain][0])){
                        EventBus.getInstance().playSound(1,0);
                    }
                }
                return super.isStopAllowed(slotIndex,maxChain);
            }

            @Override
            public void place(SymbolActor symbol, int slotIndex, int lengthInCells, int spinGlass) {
                super.place(symbol, slotIndex, lengthInCells, spinGlass);
                // Symbol ids 12 through 17 get their first label shrunk to three quarters of its
                // size after the normal placement.
                if(spinGlass>=12&&spinGlass<18){
                    symbol.getLabel1().setScale(0.75f);
                }
            }
        };
        addChild(reelGroup.getActor());

        Actor bg = gameDataTable.findActor("bg");
        flameSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/huohua.json", theme);
        // Both flame animations are offset from the centre of bg: this one 20 right and 60 up, the
        // next one 30 left and 30 down.
        flameSpine.setPosition(bg.getX(Align.center) + 20, bg.getY(Align.center) + 60);
        gameDataTable.addActor(flameSpine);
        flameSpine.setAnimation("show", true);

        flame2Spine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/huohua2.json", theme);
        flame2Spine.setPosition(bg.getX(Align.center) - 30, bg.getY(Align.center) - 30);
        gameDataTable.addActor(flame2Spine);
        flame2Spine.setAnimation("show", true);

        // The array is read once, so the four bases stay fixed for this panel's life and only the
        // bet multiplier changes between label updates.
        prizeValues = SlotGameState.instance.sessionState.getValues("HeartPrizeVals");

        grandLabel = (Label)gameDataTable.findActor("grand");
        majorLabel = (Label)gameDataTable.findActor("major");
        minorLabel = (Label)gameDataTable.findActor("minor");
        miniLabel = (Label)gameDataTable.findActor("mini");

    }



    @Override
    public boolean onTouch(GameEvent e) {
        return reelGroup.onTouch(e);
    }

    public void updatePrizeLabels() {
        // Only grand is checked, so a layout without it skips all four labels.
        if (grandLabel == null)
            return;
        // Indexes 0 to 3 map to grand, major, minor and mini. Each base is multiplied by the total
        // bet, so a base of 500 at a bet of 20 shows 10000 formatted, and the text is then fitted
        // to a width of 230.
        SlotUtils.fitLabelText(grandLabel, SlotUtils.formatWithThousands(prizeValues[0]* SlotGameState.instance.getTotalBet()),230,0.2f);
        SlotUtils.fitLabelText(majorLabel, SlotUtils.formatWithThousands(prizeValues[1]* SlotGameState.instance.getTotalBet()),230,0.2f);
        SlotUtils.fitLabelText(minorLabel, SlotUtils.formatWithThousands(prizeValues[2]* SlotGameState.instance.getTotalBet()),230,0.2f);
        SlotUtils.fitLabelText(miniLabel, SlotUtils.formatWithThousands(prizeValues[3]* SlotGameState.instance.getTotalBet()),230,0.2f);
    }

}
