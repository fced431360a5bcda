/*
 * Supplies the bonus theme's assets and rules on top of AssetMap. load fills the static asset
 * paths that BonusInfoPanel, FreeSpinReels and JackpotWidget read. It then runs the base load,
 * flags high-id pictures for layered drawing, registers four regions under negative keys and
 * adjusts the font. The two dialog factories return ScatterDialog subclasses that play cues and
 * send FreeModeEnterPre and FreeModeEnter around entry to the free game. The predicates work on
 * ids with the thousands part removed and decide which symbols count as bonus and whether a
 * scatter can still lead to a trigger.
 */
package com.valtavik.godlike.slot.bonus;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class BonusTheme extends AssetMap {

    /**
     * Compared against id % 1000; BonusInfoPanel, FreeSpinReels and isAvailable use them to find
     * bonus cells.
     */
    public static int bonusSymbolId = 11;
    public static int altBonusSymbolId = 10;
    public static String freeGameAtlasPath;
    public static String buttonSpinePath;
    public static String jackpotSpinePath;
    public static String iconSpinePath;
    public static String jackpotAtlasPath;
    public static String jackpotBarPath;
    public static String handSpinePath;
    public static String timesSpinePath;
    public static String smallFontPath;
    public static String coinParticlePath;
    public static String bigFontPath;
    public static String freeGameSpinePath;
    public static String winSpinePath;

    @Override
    public void load(ThemeData theme, AssetManager context) {
        // The static paths stay null until load has run, so any code reading them must run after
        // it.
        freeGameSpinePath = theme.path + "spines/free_game_tanchuang.json";
        winSpinePath = theme.path + "spines/you_win_tanchuang.json";
        freeGameAtlasPath = theme.path + "spines/free_game_tanchuang.atlas";
        buttonSpinePath = theme.path + "spines/anniu.json";
        iconSpinePath = theme.path + "spines/icon11.json";
        String specialSoundPath = theme.path + "spines/zhuanchang1.json";
        String buttonLightPath = theme.path + "spines/light_tongyong.json";
        jackpotSpinePath = theme.path + "spines/jackpot_tanchuang.json";
        jackpotAtlasPath = theme.path + "spines/jackpot_tanchuang.atlas";
        jackpotBarPath = theme.path + "spines/jackpot.json";
        handSpinePath = theme.path + "spines/shouji.json";
        timesSpinePath = theme.path + "spines/cishu.json";
        coinParticlePath = theme.path + "particle/sjqianbi_lizi";
        smallFontPath = theme.path + "fonts/Bahnschrift_52-export.fnt";
        bigFontPath = theme.path + "fonts/chunlian_97-export.fnt";
        super.load(theme, context);

        for(int i = 0; i < theme.pics.size; i++) {
            PicData data = theme.pics.get(i);
            // Every picture with id 11 or above gets additive spin and label layers and is drawn
            // above the mask on the second layer.
            if(data.id >= 11) {
                data.spinAdditive = true;
                data.labelAdditive = true;
                data.drawAboveMask = true;
                data.drawOnSecondLayer = true;
            }
        }
        // BonusInfoPanel looks these up by negating a symbol id's thousands part, so the keys must
        // stay -13 to -16 to match those ids.
        regions.put(-13, theme.findRegionCommonAtlas(theme.path + "ccs/MEGA1.png"));
        regions.put(-14, theme.findRegionCommonAtlas(theme.path + "ccs/MAJOR1.png"));
        regions.put(-15, theme.findRegionCommonAtlas(theme.path + "ccs/MINOR1.png"));
        regions.put(-16, theme.findRegionCommonAtlas(theme.path + "ccs/MINI1.png"));

        font = theme.getBitmapFont(BonusTheme.bigFontPath);
        font.setUseIntegerPositions(false);
        // Zero ascent and capHeight equal to lineHeight change where glyphs sit vertically;
        // integer positions are off so scaled text can sit on fractional pixels.
        font.getData().ascent = 0;
        font.getData().capHeight = font.getData().lineHeight;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Dialog index 0; onCreated suppresses the begin event, and FreeModeEnter goes out only
        // once the dialog has finished hiding.
        return new ScatterDialog(0, freeGameSpinePath, freeGameAtlasPath, buttonSpinePath, theme) {
            @Override
            public void onHidden() {
                super.onHidden();
                EventBus.sendMessage("FreeModeEnter");
            }

            @Override
            public void hide() {
                super.hide();
                // While a saved bonus is being restored the round state is kept, so the restored
                // spins are not reset.
                if(!SlotGameState.instance.restoringBonus) {
                    BonusRoundState.getInstance().reset();
                }
            }

            @Override
            protected void onCreated() {
                sendBeginEvent = false;
                buttonSpine.attachToBoneScaled("anniu", button, 0, 4, 1.0f);
                EventBus.sendMessage("FreeModeEnterPre");
                EventBus.getInstance().playSound(1, 6);
            }

        };
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Dialog index 1, with the total win label and the button attached to slots of the
        // background spine.
        return new ScatterDialog(1, winSpinePath, buttonSpinePath, theme) {
            @Override
            protected void onCreated() {
                EventBus.getInstance().playSound(1, 7);
                bgSpine.attachActorToSlot("textnumber", totalWinLabel, 0, 5);
                bgSpine.attachActorToSlot("anniu", button, 0, 0);
            }
        };
    }

    @Override
    public boolean isBonus(int id) {
        int cleanID = id % 1000;
        // 11 is written as a literal, so changing bonusSymbolId does not change this test.
        return cleanID == theme.bonus || cleanID == 11;
    }

    @Override
    public boolean isBonusAndScatter(int reelId, int id) {
        return id % 1000 == theme.bonus && isAvailable(reelId);
    }

    @Override
    public boolean isAvailable(int reelId) {
        // Once the bonus records reach the trigger count, every reel counts as available.
        if (SlotGameState.instance.bonusRecords.size < theme.triggerBonusCount) {
            int scatterCount = SlotGameState.instance.scatterCountTo(reelId);
            int bonusCount = 0;

            // Counts cells on reels 0 to reelId inclusive whose cleaned id is either bonus id.
            for (int i = 0; i <= reelId; i++) {
                for (int j = 0; j < SlotGameState.instance.reelTable[reelId].length; j++) {
                    if (SlotGameState.instance.reelTable[i][j] % 1000 == bonusSymbolId || SlotGameState.instance.reelTable[i][j] % 1000 == altBonusSymbolId) {
                        bonusCount++;
                    }
                }
            }
            // Best case for a trigger: every cell on the reels after reelId, plus scatters and
            // bonus cells seen so far. With col 5, row 3, reelId 2, one scatter and two bonus
            // cells: (5-2-1)*3 + 1 + 2 = 9, so a trigger count of 6 returns true.
            int remain = (theme.col - reelId - 1) * theme.row + scatterCount + bonusCount;
            return remain >= theme.triggerBonusCount;
        }
        return true;
    }
}
