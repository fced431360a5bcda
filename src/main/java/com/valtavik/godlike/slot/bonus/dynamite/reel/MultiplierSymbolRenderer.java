/*
 * Dynamite bonus reels that replace the bonus spinner with a DynamiteExplosion over reels5 and
 * give the same object to the win animator as its bonus state, so both read one active reel. place
 * picks artwork for each symbol. Sprite ids below 3 get the plain picture for symbolType. Larger
 * ids get a scale factor chosen from the id. Types 12 to 56 get a picture whose id comes from a
 * group offset plus a lock index built from the active reel's symbolCount, together with a
 * matching looping spine animation. Types 12 to 52 also show their award as a multiple of the
 * minimum bet.
 */
package com.valtavik.godlike.slot.bonus.dynamite.reel;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.bonus10.DynamiteBonus2;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusReels;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SymbolActor;

public class MultiplierSymbolRenderer extends DynamiteBonusReels {

    public MultiplierSymbolRenderer(ThemeData theme, AssetManager manager, BaseSpinEvaluator payoutCalculator, DynamiteBonus2 winAnimator) {
        super(theme, manager, payoutCalculator, winAnimator);
        bonusSpinner = new DynamiteExplosion(reels5, (ShapeTheme) payoutCalculator, winAnimator.symbolLayer, rowCount, colCount);
        winAnimator.bonusState = bonusSpinner;
        // Indexed by symbolCount % 10, so all ten entries can be reached; indices 3 and 4 share
        // _3x2, and indices 8 and 9 share _2x2.
        symbolNames = new String[]{"_3x5", "_3x4", "_3x3", "_3x2", "_3x2", "_2x5", "_2x4", "_2x3", "_2x2", "_2x2"};
    }

    @Override
    public void place(SymbolActor symbolRenderer, int spriteId, int reelPosition, int symbolType) {
        PicData picData;
        float heightFactor;

        // Ids 0 to 2 return here, before picId is recorded.
        if (spriteId < 3) {
            picData = AssetMap.getInstance().getPic(symbolType);
            symbolRenderer.setPicData(picData);
            return;
        }

        // Label and image scale depend on the size of the symbol slot
        if (spriteId < 5) {
            heightFactor = 1.125F;
        } else if (spriteId < 7) {
            heightFactor = 1.5F;
        } else if (spriteId >= 9 && spriteId < 11) {
            heightFactor = 2.0F;
        } else if (spriteId >= 11 && (spriteId < 13 || spriteId >= 15)) {
            heightFactor = 3.0F;
        } else {
            heightFactor = 2.25F;
        }

        // With no spinner or no active reel, an empty PicData is set and picId is left unchanged.
        if (bonusSpinner == null) {
            picData = new PicData();
            symbolRenderer.setPicData(picData);
            return;
        } else if (bonusSpinner.activeReel == null) {
            picData = new PicData();
            symbolRenderer.setPicData(picData);
            return;
        } else if (symbolType >= 12 && symbolType <= 52) {
            // The offset marks the group, 200 for award types and 300 to 600 for types 53 to 56,
            // and is added to lockSymbol of symbolCount % 10; for example, symbolCount 13 uses
            // index 3.
            picData = AssetMap.getInstance().getPic(lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 200);
            symbolRenderer.setPicData(picData);
            // The award divided by betMin gives the multiple shown; for example, an award of 500
            // at betMin 50 reads 10x.
            symbolRenderer.setLabel1Text(bonusState.getDynamiteAward(symbolType) / theme7.betMin + "x");
            // The r prefix is used for award symbols and the b prefix for types 53 to 56, each
            // followed by the size suffix from symbolNames.
            symbolRenderer.getSpineAnims()[0].setAnimation("r" + symbolNames[bonusSpinner.activeReel.symbolCount % 10], true);
            // Dividing by 3.0 puts the largest factor at full scale; for example, 1.5 gives 0.5.
            symbolRenderer.getLabel1().label.setFontScale(heightFactor / 3.0F);
        } else if (symbolType == 53) {
            picData = AssetMap.getInstance().getPic(lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 300);
            symbolRenderer.setPicData(picData);
            symbolRenderer.getSpineAnims()[0].setAnimation("b" + symbolNames[bonusSpinner.activeReel.symbolCount % 10], true);
            symbolRenderer.getSpinImage1().setScale(heightFactor / 3.0F);
        } else if (symbolType == 54) {
            picData = AssetMap.getInstance().getPic(lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 400);
            symbolRenderer.setPicData(picData);
            symbolRenderer.getSpineAnims()[0].setAnimation("b" + symbolNames[bonusSpinner.activeReel.symbolCount % 10], true);
            symbolRenderer.getSpinImage1().setScale(heightFactor / 3.0F);
        } else if (symbolType == 55) {
            picData = AssetMap.getInstance().getPic(lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 500);
            symbolRenderer.setPicData(picData);
            symbolRenderer.getSpineAnims()[0].setAnimation("b" + symbolNames[bonusSpinner.activeReel.symbolCount % 10], true);
            symbolRenderer.getSpinImage1().setScale(heightFactor / 3.0F);
        } else if (symbolType == 56) {
            picData = AssetMap.getInstance().getPic(lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 600);
            symbolRenderer.setPicData(picData);
            symbolRenderer.getSpineAnims()[0].setAnimation("b" + symbolNames[bonusSpinner.activeReel.symbolCount % 10], true);
            symbolRenderer.getSpinImage1().setScale(heightFactor / 3.0F);
        }

        // Types outside 12 to 56 keep whatever PicData the actor already held but still have their
        // picId recorded.
        symbolRenderer.picId = symbolType;
    }
}
