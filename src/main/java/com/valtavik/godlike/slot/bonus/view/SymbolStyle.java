/*
 * Holds the symbol rules and shared per-spin flags for this game, and other classes reach it by
 * casting AssetMap.getInstance(). It classifies ids as bonus (matched by id modulo 1000) or as
 * first-reel ids (0, 21 and 22). On load it adjusts the spin font's metrics and assigns layer and
 * additive flags to each picture. isAvailable passes only when reels 0 and 1 both hold a
 * first-reel id and every reel from 2 up to the given bound holds a bonus within its active rows.
 * ReelLayout writes anyWildOnReel and wildSpreadActive during its reel scans.
 */
package com.valtavik.godlike.slot.bonus.view;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;

public class SymbolStyle extends AssetMap {
    public static String mainFontName;
    public static String freeFontName;
    public static String bigFontName;
    public static String smallFontName;
    public static String freeSpinSmallSpine;
    public static String freeSpinBigSpine;
    public static String freeSpinBigAtlas;
    public static String freeSpinButtonSpine;
    public static final float[] scaleLevels = new float[]{1.0f, 0.825f, 0.71f};
    public String fontName;
    public String valueFontName;
    public boolean anyWildOnReel = false;
    public boolean wildSpreadActive = false;
    public float[] rowOffsets = new float[] {0f, 0f, 0f, 0f};
    /**
     * ScaledSpriteStrip reads this array as its starting offset and as the interpolation targets
     * for indices 3 to 5.
     */
    public float[] offsetSteps = new float[] {8f, 13f, 25f};
    public float timeAccumulator = 0;

    @Override
    public boolean isBonus(final int id) {
        // Only the last three digits are compared, so for a theme bonus of 7 both 7 and 1007
        // match.
        return id % 1000 == theme.bonus;
    }

    @Override
    public boolean isFirstReel(final int id) {
        return id == 0 || id == 21 || id == 22;
    }

    @Override
    public void load(final ThemeData theme, final AssetManager stage) {
        super.load(theme, stage);
        final BitmapFont spinFont = theme.getBitmapFont(this.fontName);
        spinFont.setUseIntegerPositions(false);
        // Setting the ascent to 0 and the cap height to the line height makes glyph placement
        // depend on the line height alone.
        spinFont.getData().ascent = 0;
        spinFont.getData().capHeight = spinFont.getData().lineHeight;
        super.font = spinFont;
        for (int i = 0; i < theme.pics.size; i++) {
            final PicData config = theme.pics.get(i);
            // The checks run in order, so an id that matches more than one test gets only the
            // first branch; only bonus pictures get labelAdditive, and every unmatched picture
            // gets spinAdditive.
            if (isScatter(config.id)) {
                config.drawOnSecondLayer = true;
            } else if (isFirstReel(config.id)) {
                config.drawOnSecondLayer = true;
            } else if (isBonus(config.id)) {
                config.drawOnSecondLayer = true;
                config.labelAdditive = true;
            } else {
                config.spinAdditive = true;
            }
        }
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Neither dialog hook supplies a dialog for this game.
        return null;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return null;
    }

    public boolean hasWildOnTwoReels() {
        int wildReels = 0;
        // Only rows 0 to 2 of reels 0 and 1 are checked, on the raw shared table; each reel counts
        // at most once because of the break.
        for (int reelIndex = 0; reelIndex < 2; reelIndex++) {
            for (int rowIndex = 0; rowIndex < 3; rowIndex++) {
                boolean found = false;
                if (AssetMap.getInstance().isFirstReel(SlotGameState.instance.reelTable[reelIndex][rowIndex])) {
                    found = true;
                }
                if (found) {
                    wildReels++;
                    break;
                }
            }
        }
        return wildReels >= 2;
    }

    @Override
    public boolean isAvailable(final int second) {
        // With second at 2 the loop is empty, so the result depends only on the two wild reels;
        // with second at 4, reels 2 and 3 must each hold a bonus.
        if (second > 1 && this.hasWildOnTwoReels()) {
            for (int reelIndex = 2; reelIndex < second; reelIndex++) {
                boolean bonusOnReel = false;
                // sessionState must be a ReelLayout; the base game uses baseRows and every other
                // mode uses freeRows.
                final int rowCount = (SlotGameState.instance.spinMode == GameMode.Normal) ? ((ReelLayout) SlotGameState.instance.sessionState).baseRows : ((ReelLayout) SlotGameState.instance.sessionState).freeRows;
                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    if (this.isBonus(SlotGameState.instance.reelTable[reelIndex][rowIndex])) {
                        bonusOnReel = true;
                        break;
                    }
                }
                if (!bonusOnReel) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public float sumRowOffsets(final int count) {
        float total = 0.0f;
        for (int i = 0; i < count; i++) {
            // Values come from the singleton rather than from this instance, and a count above 4
            // runs past the end of rowOffsets.
            total += ((SymbolStyle)AssetMap.getInstance()).rowOffsets[i];
        }
        return total;
    }
}
