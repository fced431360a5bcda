/*
 * Chooses what a reel cell shows for a symbol id. Ordinary ids map straight to their picture. Ids
 * of 2000 and above are split into a type code and a low value, which select the picture plus
 * either an overlay image or a bet-multiplier label, with an optional second image taken from the
 * type's last digit. Both paths end by setting the label offsets on the chosen picture data.
 */
package com.valtavik.godlike.slot.bonus.reels;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.MathUtils;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.game.freespin.SlotGameState;
import com.valtavik.godlike.slot.game.freespin.RespinReel;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ReelSymbolStyler extends RespinReel {


    public ReelSymbolStyler(ThemeData theme, AssetManager stage, BaseSpinEvaluator atlas) {
        super(theme,stage, atlas);

    }



    @Override
    public void place(SymbolActor symbolActor, int colIndex, int lastKnownMiddle, int currIndex) {
        // ids from 2000 up encode a multiplier symbol: the low two digits pick the value, the rest the symbol type
        if (currIndex >= 2000){
            // Example: 3205 gives mulIndex 32 and low value 5, so picture 30, label
            // betMultipliers[4] and second image region -2. Likewise 2110 gives picture 21, first
            // image region -10 and second image region -1.
            final int mulIndex = currIndex / 100;
            if (currIndex % 100 > 8) {
                symbolActor.setPicData(AssetMap.getInstance().getPic(mulIndex >= 30 ? 31 : 21));
                symbolActor.getSpinImage1().setRegion(AssetMap.getInstance().getRegion(-(currIndex % 100)));
                symbolActor.setSpinAdditiveActive(true);
                symbolActor.picData.spinTexOffsetY = -80.5f;
            } else if (currIndex % 100 > 0) {
                int defaultSymbol =20;
                symbolActor.setPicData(AssetMap.getInstance().getPic(mulIndex >= 30 ? 30 : defaultSymbol));

                symbolActor.setLabel1Count(SlotGameState.getInstance().betMultipliers[(currIndex % 100) - 1]);
            } else {
                symbolActor.setPicData(AssetMap.getInstance().getPic(20));
                // A low value of 0 always uses picture 20, even for type codes of 30 and up, and
                // shows a random entry from betMultipliers indices 0 to 7 inclusive.
                symbolActor.setLabel1Count(SlotGameState.getInstance().betMultipliers[MathUtils.random(0,7)]);
            }

            if (mulIndex % 10 > 0) {
                // Unary minus binds before %, so this is (-mulIndex) % 10, which in Java is the
                // negated last digit, e.g. -3 for mulIndex 23.
                symbolActor.getSpinImage2().setRegion(AssetMap.getInstance().getRegion(-mulIndex % 10));
                symbolActor.setSpinAdditive2Active(true);
                symbolActor.picData.spinTexOffsetX2 = 90f;
                symbolActor.picData.spinTexOffsetY2 = 78.5f;
            }

        }else {
            symbolActor.setPicData(AssetMap.getInstance().getPic(currIndex));
        }

        symbolActor.picData.labelOffsetX=2;
        symbolActor.picData.labelOffsetY=-84.5f;
    }


}
