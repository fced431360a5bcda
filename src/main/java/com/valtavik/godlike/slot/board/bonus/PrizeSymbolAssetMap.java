/*
 * Sets up symbol art for a theme. Ids whose value mod 1000 lies in 11 to 26 are prize symbols,
 * each drawn from a picture named after its prizeNames entry. load sets the same four layering
 * flags on the prize symbols and the scatter. The class also answers, reel by reel, whether enough
 * scatter or bonus symbols can still land to reach their trigger counts. While a feature is
 * active, getActors draws symbol 0 with the actors of symbol 28.
 */
package com.valtavik.godlike.slot.board.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

public abstract class PrizeSymbolAssetMap extends AssetMap {
    /**
     * The 16 names line up with ids 11 to 26 through the index id % 1000 - 11; for example, id
     * 1015 gives index 4, which is "5000".
     */
    String[] prizeNames = {"Grand", "Major", "Minor", "Mini", "5000", "2500", "2000", "1500", "1000", "500", "400",
            "300", "200", "150", "100", "50"};

    // Symbols 11..26 carry a prize label
    @Override
    public boolean isBonus(int symbol) {
        // Taking the id mod 1000 lets ids offset by whole thousands count as the same prize.
        int base = symbol % 1000;
        return base >= 11 && base <= 26;
    }

    @Override
    public void load(ThemeData themeData, AssetManager manager) {
        super.load(themeData, manager);
        int i = 0;
        while (true) {
            Array pics = themeData.pics;
            if (i >= pics.size) {
                return;
            }
            PicData picData = (PicData) pics.get(i);
            if (isBonus(picData.id)) {
                picData.drawOnSecondLayer = true;
                picData.spinAdditive = true;
                picData.drawAboveMask = true;
                picData.isAlwaysUpper = true;
            }
            if (picData.id == themeData.scatter) {
                picData.drawOnSecondLayer = true;
                picData.spinAdditive = true;
                picData.isAlwaysUpper = true;
                picData.drawAboveMask = true;
            }
            // Every picture is looked up, but non-prize ids return null and leave regions
            // unchanged.
            TextureAtlas.AtlasRegion region = findPrizeRegion(manager, picData.id);
            if (region != null) {
                this.regions.put(Integer.valueOf(picData.id), region);
            }
            i++;
        }
    }

    @Override
    public SkeletonContext[] getActors(int symbol) {
        // Only symbol 0 is swapped, and only while featureState is above 0.
        return super.getActors(SlotGameState.instance.featureState > 0 && symbol == 0 ? 28 : symbol);
    }

    @Override
    public boolean isScatterTriggered(int reel) {
        SlotGameState state = SlotGameState.instance;
        int size = state.scatterRecords.size;
        boolean reachable = true;
        // Once three scatters are recorded, every reel reports true.
        if (size < 3) {
            int scatterCount = state.countScatterReels(reel);
            // Each remaining reel is counted as at most one more scatter. For example, with 5
            // columns, reel 2 and a count of 0, 5 - 2 - 1 + 0 = 2, which is below 3, so the result
            // is false.
            if (this.theme.col - reel - 1 + scatterCount < 3) {
                reachable = false;
            }
        }
        return reachable;
    }

    private TextureAtlas.AtlasRegion findPrizeRegion(AssetManager manager, int symbol) {
        if (isBonus(symbol)) {
            return this.theme.findRegionCommonAtlas(this.theme.path + "pics/" + this.prizeNames[symbol % 1000 - 11] + ".png");
        }
        return null;
    }

    @Override
    public boolean onAction(int reel) {
        SlotGameState state = SlotGameState.instance;
        int size = state.bonusRecords.size;
        int triggerBonusCount = this.theme.triggerBonusCount;
        boolean reachable = true;
        if (size < triggerBonusCount) {
            int bonusCount = state.countBonusSymbols(reel);
            ThemeData data = this.theme;
            // Every cell of the remaining reels is counted as a possible bonus. For example, with
            // 5 columns, 3 rows, reel 3, a count of 2 and a trigger of 6, (5 - 3 - 1) * 3 + 2 = 5,
            // which is below 6, so the result is false.
            if ((data.col - reel - 1) * data.row + bonusCount < data.triggerBonusCount) {
                reachable = false;
            }
        }
        return reachable;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
