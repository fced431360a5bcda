/*
 * Renders symbol pictures for a dynamite bonus reel view. Columns 0–2 use the plain picture for
 * the symbol number, while later columns take their art from the active reel's symbolCount modulo
 * 10. The constructor builds the DynamiteBonus spinner and assigns it to the board's bonusState,
 * so the board reads its shape mapping from that spinner.
 */
package com.valtavik.godlike.slot.bonus.spin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus10.DynamiteBonus2;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusReels;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class WinPicView extends DynamiteBonusReels {
    public WinPicView(
        ThemeData theme,
        AssetManager stage,
        BaseSpinEvaluator evaluator,
        DynamiteBonus2 board
    ) {
        super(theme, stage, evaluator, board);
        bonusSpinner = new DynamiteBonus(
            reels5,
            (ShapeTheme) evaluator,
            board.symbolLayer,
            rowCount,
            colCount
        );
        board.bonusState = bonusSpinner;
        // symbolCount % 10 indexes these ten skin names, so a count of 13 picks "32". Indexes 3
        // and 4 both give "32", and indexes 8 and 9 both give "22".
        symbolNames = new String[]{
            "35",
            "34",
            "33",
            "32",
            "32",
            "25",
            "24",
            "23",
            "22",
            "22",
        };
    }
    
    @Override
    public void place(SymbolActor picView, int x, int y, int number) {
        // Returns before picId is set, as does the empty-picture branch below.
        if (x < 3) {
            picView.setPicData(AssetMap.getInstance().getPic(number));
            return;
        }
        // With no spinner or no active reel, an empty PicData is shown and no skin or label is
        // set.
        if (bonusSpinner == null || bonusSpinner.activeReel == null) {
            picView.setPicData(new PicData());
            return;
        }
        String idxName = symbolNames[bonusSpinner.activeReel.symbolCount % 10];
        // "35" and any name not listed keep scale 1, and "32" and "22" shrink to 0.525. The scale
        // is applied only in the 12–52 branch.
        float scale = 1f;
        switch (idxName) {
            case "34":
                scale = 1.2f;
                break;
            case "35":
                scale = 1f;
                break;
            case "33":
                scale = 0.825f;
                break;
            case "32":
            case "22":
                scale = 0.525f;
                break;
            case "25":
                scale = 1.35f;
                break;
            case "24":
                scale = 1.095f;
                break;
            case "23":
                scale = 0.9f;
                break;
        }
        
        // Numbers 12–52 use picture lockSymbol(...) + 200 with a multiplier label. For example, an
        // award of 500 with betMin 50 gives "10X".
        if (number >= 12 && number <= 52) {
            picView.setPicData(
                AssetMap.getInstance().getPic(
                    lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 200
                )
            );
            picView.setLabel1Text((bonusState.getDynamiteAward(number) / theme7.betMin) + "X");
            picView.getSpineAnims()[0].setAnimationWithSkin(
                symbolNames[bonusSpinner.activeReel.symbolCount % 10],
                "default",
                true
            );
            picView.getSpineAnims()[0].getSkeleton().setScale(scale, scale);
        } else if (number == 53) {
            picView.setPicData(
                AssetMap.getInstance().getPic(
                    lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 300
                )
            );
            picView.getSpineAnims()[0].setAnimationWithSkin(
                symbolNames[bonusSpinner.activeReel.symbolCount % 10],
                "mini",
                true
            );
        } else if (number == 54) {
            picView.setPicData(
                AssetMap.getInstance().getPic(
                    lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 300
                )
            );
            picView.getSpineAnims()[0].setAnimationWithSkin(
                symbolNames[bonusSpinner.activeReel.symbolCount % 10],
                "minor",
                true
            );
        } else if (number == 55) {
            picView.setPicData(
                AssetMap.getInstance().getPic(
                    lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 300
                )
            );
            picView.getSpineAnims()[0].setAnimationWithSkin(
                symbolNames[bonusSpinner.activeReel.symbolCount % 10],
                "major",
                true
            );
        } else if (number == 56) {
            picView.setPicData(
                AssetMap.getInstance().getPic(
                    lockSymbol(bonusSpinner.activeReel.symbolCount % 10) + 300
                )
            );
            picView.getSpineAnims()[0].setAnimationWithSkin(
                symbolNames[bonusSpinner.activeReel.symbolCount % 10],
                "grand",
                true
            );
        }
        // Any other number leaves the picture unchanged but is still recorded as picId.
        picView.picId = number;
    }
}
