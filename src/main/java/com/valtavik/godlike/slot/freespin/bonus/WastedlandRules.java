/*
 * Theme-specific bonus rules in which symbol ids 13 through 17 count as bonus symbols and ids 14
 * to 17 carry numbered icons. load tags each theme picture with drawing flags by id, and findLine
 * maps ids to icon slots. The reel checks decide whether a reel can still take part, based on
 * counts of bonus or scatter symbols already seen.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus2.BonusState;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

/**
 * wastedland6 主题特有的奖励模式
 */
public class WastedlandRules extends BonusState {

    @Override
    public boolean isBonus(int spinGlass) {
        // Ids above 1000 are reduced modulo 1000 first, so 1014 is treated as 14 and counts as a
        // bonus once noBonusState is 13.
        spinGlass %= 1000;
        return spinGlass >= noBonusState && spinGlass <= 17;
    }

    @Override
    public void load(ThemeData theme, AssetManager stage) {
        super.load(theme, stage);

        // This must be set before the loop below, since isBonus compares against it.
        noBonusState = 13;

        font = theme.getBitmapFont("themes/wastedland6/fonts/MesquiteStd_124_1.fnt");

        for (int i = 0; i < theme.pics.size; i++) {
            PicData pic = theme.pics.get(i);
            if (isBonus(pic.id)) {
                pic.drawOnSecondLayer = true;
                pic.drawAboveMask = true;
            }
            if (pic.id == 0) {
                pic.drawOnSecondLayer = true;
            } else if (pic.id == noBonusState) {
                // Bonus 图形
                pic.labelAdditive = true;
            } else if (pic.id > noBonusState && pic.id < 18) {
                pic.spinAdditive = true;
                pic.labelAdditive = true;
                // The icon file number is one below the id, so id 15 loads icon14.png.
                regions.put(pic.id, theme.findRegionCommonAtlas(theme.path + "pics/icon" + (pic.id - 1) + ".png"));
            }
        }
    }

    /***
     * 返回图标对应的编号（14~17 对应 0~3），其余返回 -1
     * @param spinGlass 图标id
     */
    @Override
    public int findLine(int spinGlass) {
        spinGlass %= 1000;

        // For example, 1016 becomes 16 and returns 2.
        if (spinGlass == 17)
            return 3;
        else if (spinGlass == 16)
            return 2;
        else if (spinGlass == 15)
            return 1;
        else if (spinGlass == 14)
            return 0;
        else
            return -1;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return null;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        final ThemeData theme = SlotGameState.instance.themeData;
        return new FreeSpinEndView(1, "themes/wastedland6/spines/freespin.json", "themes/wastedland6/spines/freespin_anniu.json", theme.getManager(), theme.dialogFreeEnd);
    }

    @Override
    public SpineActor getBonusModel() {
        return AssetLoader.loadSkeletonWithTheme("themes/wastedland6/spines/lock.json", theme);
    }

    @Override
    public boolean supportsReel(int reelIndex) {
        SlotGameState state = SlotGameState.instance;
        // A reel qualifies when at least three bonus records exist, or when the reels left from
        // this one plus the bonus symbols before it can still reach three: reel 3 with one earlier
        // symbol gives 5 - 3 + 1 = 3.
        return state.bonusRecords.size >= 3 || 5 - reelIndex + state.countBonusSymbols(reelIndex - 1) >= 3;
    }

    @Override
    public void onFlagsChanged(boolean spinAdditive, boolean bonusActive) {
        for (int i = 0; i < theme.pics.size; i++) {
            PicData pic = theme.pics.get(i);
            // Only ids 14 to 17 follow the flag; id 13 keeps whatever spinAdditive value it
            // already has.
            if (pic.id > 13 && pic.id < 18) {
                pic.spinAdditive = spinAdditive;
            }
        }
    }

    @Override
    public boolean isFirstReel(int reelIndex) {
        return reelIndex == 0 || reelIndex == 1 || reelIndex == 2;
    }

    @Override
    public boolean isAvailable(int reelIndex) {
        SlotGameState state = SlotGameState.instance;
        // Same rule as supportsReel, but counting scatter records and scatters before this reel.
        return state.scatterRecords.size >= 3 || 5 - reelIndex + state.scatterCountTo(reelIndex - 1) >= 3;
    }
}
