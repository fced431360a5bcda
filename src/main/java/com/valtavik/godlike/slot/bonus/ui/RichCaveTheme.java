/*
 * Sets up the cave theme's symbol rules and assets. One set of symbol codes, taken modulo 1000,
 * counts as both scatter and bonus, and the trigger check uses the theme's column, row and trigger
 * counts. load marks selected pictures for additive labels without bet scaling, drawn above the
 * mask on the second layer, and registers the x1 to x4 images under keys -1 to -4. The dialog
 * factories return the scatter panel and an end dialog whose labels are attached to spine bones.
 */
package com.valtavik.godlike.slot.bonus.ui;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

public class RichCaveTheme extends AssetMap {
    @Override
    public int getScatterCount() {
        return 8;
    }

    @Override
    public boolean isScatter(int sym) {
        int s = sym % 1000;
        return s == 15 || s == 13 || s == 30 || s == 31;
    }

    @Override
    public boolean isBonus(int sym) {
        int s = sym % 1000;
        return s == 15 || s == 13 || s == 30 || s == 31;
    }

    // True while the trigger count is reached or can still be reached with the cells of the remaining reels
    @Override
    public boolean isScatterTriggered(int reelIndex) {
        SlotGameState gs = SlotGameState.instance;
        // Enough recorded scatters settle the check whatever reel is asked about.
        if(gs.scatterRecords.size >= theme.triggerScatterCount) return true;

        int hit = gs.scatterCountTo(reelIndex);
        ThemeData t = theme;
        // Counts every cell of each later reel as a possible scatter. With 5 columns, 3 rows,
        // reelIndex 2 and trigger 8, two hits give 2*3+2 = 8, which is true, and one hit gives 7,
        // which is false.
        return (t.col - reelIndex - 1) * t.row + hit >= t.triggerScatterCount;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterBonusPanel(theme);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        return new ScatterDialog(1, "themes/richcave15/spines/jiesuan_big.json",
                "themes/richcave15/spines/jiesuan_anniu.json", theme) {
            @Override
            protected void onCreated() {
                spinNumLabel.setSize(0, 0);
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, 0, 1.2f);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 0, 0, 1);
            }
        };
    }

    @Override
    public void load(ThemeData cfg, AssetManager parent) {
        super.load(cfg, parent);
        font = cfg.getBitmapFont("themes/richcave15/fonts/ObelixPro_60-export.fnt");
        for (int i = 0; i < cfg.pics.size; i++) {
            PicData pic = cfg.pics.get(i);
            // This id set includes 14 and every id from 30 up, so it is wider than the scatter
            // codes above.
            if (pic.id == 13 || pic.id == 14 || pic.id == 15 || pic.id >= 30) {
                pic.labelAdditive = true;
                pic.labelBetMulti = false;
                pic.drawAboveMask = true;
                pic.drawOnSecondLayer = true;
            }
        }
        regions.put(-4, cfg.findRegionCommonAtlas(cfg.path + "ccs/x4.png"));
        regions.put(-3, cfg.findRegionCommonAtlas(cfg.path + "ccs/x3.png"));
        regions.put(-2, cfg.findRegionCommonAtlas(cfg.path + "ccs/x2.png"));
        regions.put(-1, cfg.findRegionCommonAtlas(cfg.path + "ccs/x1.png"));
    }
}
