/*
 * Configures the train theme's symbol rules and free-spin dialogs on top of AssetMap. Symbol ids
 * are compared modulo 1000 for train, scatter and picture lookups, while special symbols are the
 * plain ids 10 to 13. The static name fields are read here and by the panel when loading textures
 * and spines. canDismiss builds the free-mode start dialog and createEndDialog the end dialog, and
 * both exchange state with GameState through flags such as isFreeModeEnded and coinCount.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class TrainBonusScene extends AssetMap {
    // Theme asset and text names
    public static String imagePrefixA;
    public static String transitionSpine;
    public static String bonusActor;
    public static String currentRecord;
    public static String freeSpin1Path;
    public static String freeSpin2Path;
    public static String gameElementPath;
    public static String giftBoxPath;
    public static String labelFontPath;
    public static String largeFontPath;
    public static String lastSpinBalance;
    public static String progressLayerPath;
    public static String stationDialogName;
    public static String stationImagePath;
    public static String rtpKey;
    public static String smallTrainPath;
    public static String trainSpineName;
    public static String spinTotalWin;
    public static String stationBPath;
    public static String passBgPath;
    public static String lockSpineName;
    public static String triggerText;
    public static String trainFreeText;
    public static String freeModeText;
    public static String themeTextName;
    public static String BOARD_LAYOUT;
    public static String RAIL_TILE;
    public static String RAIL_SEGMENT;
    public static String PASS_TEXTURE;
    public static String PASS_SPINE;
    public static String STATION_SPINE_PREFIX;
    public static String TRAIN_SPINE;
    public static String jackpotSpine;
    public static String walibiFont;
    public static String tahomaBoldFont;
    public static String bigJanoFont;
    public static String twCenFont;
    public static String erasBoldFont;
    public static String superFreeGameASpine;
    public static String superFreeGameBSpine;
    public static String superFreeGameDSpine;
    public static String superFreeGameESpine;

    public static boolean isSpecialSymbol(int symbol) {
        return symbol == 10 || symbol == 11 || symbol == 12 || symbol == 13;
    }

    /**
     * Example: 2015 and 15 both count as train symbols.
     */
    public static boolean isTrainSymbol(int symbol) {
        return symbol % 1000 == 15;
    }

    /**
     * Scans every row of every reel and stops at the first scatter, tested through the instance
     * getInstance() returns rather than this one; an empty grid gives false.
     */
    public static boolean containsScatter(int[][] reelSymbols) {
        for (int reelId = 0; reelId < reelSymbols.length; reelId++) {
            for (int row = 0; row < reelSymbols[reelId].length; row++) {
                if (getInstance().isScatter(reelSymbols[reelId][row])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Start-of-free-mode dialog (type 0); when it closes it marks isFreeModeEnded, starts looped
     * music and posts FreeModeEnter.
     */
    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0, themeTextName, triggerText, imagePrefixA, this.theme) {

            @Override
            public void onHidden() {
                super.onHidden();
                GameState.getInstance().isFreeModeEnded=true;
                EventBus.getInstance().playMusicLooped(1, 1, true);
                EventBus.sendMessage("FreeModeEnter");
            }

            @Override
            protected void onCreated() {
                // Turns off the dialog's own begin event and pop-in; the spin count label is
                // shrunk to zero size, scaled 2x and pinned to the textnumber2 bone 2 units lower.
                sendBeginEvent = false;
                spinNumLabel.setSize(0f, 0f);
                winStreak = SlotGameState.instance.winStreak;
                // The counter shows winStreak, the free spins the state holds.
                spinNumLabel.setText(SlotUtils.formatShortNumber(
                        winStreak));
                spinNumLabel.setFontScale(2f);
                bgSpine.attachToBoneWithOffset("textnumber2", spinNumLabel, 0f, -2f);
                popIn = false;

                EventBus.getInstance().playSound(1, 1);

            }
        };
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Stops music before building the dialog. Its text is the station dialog only when
        // coinCount is -1 and isFreeModeEnded is false; onCreated and onHidden repeat the same
        // test against the fields' values at their own time.
        MusicPlayer.stop();
        return new ScatterDialog(1, GameState.getInstance().coinCount==-1&&!GameState.getInstance().isFreeModeEnded?stationDialogName:freeModeText, imagePrefixA, theme) {

            @Override
            public void onHidden() {
                super.onHidden();
                // Station ending moves coinCount to -100, which the panel treats like 0 after
                // spins and when moving the progress bar, and flags the train bonus as pending and
                // ready; any other non-zero coinCount locks spinning. isFreeModeEnded is cleared
                // only after this test.
                if(GameState.getInstance().coinCount == -1&&!GameState.getInstance().isFreeModeEnded){
                    GameState.getInstance().coinCount=-100;
                    GameState.getInstance().isTrainPending=true;
                    GameState.getInstance().isTrainBonusReady=true;
                }
                else if (GameState.getInstance().coinCount!=-1&&GameState.getInstance().coinCount != 0 ) {
                    SlotGameState.setSpinLocked(true);
                }
                GameState.getInstance().isFreeModeEnded=false;
                GameState.getInstance().lastBoomTime=0;
                EventBus.getInstance().playMusicLooped(1, 0, true);
                EventBus.sendMessage("TrainFreeEndPre");
            }

            @Override
            protected void onCreated() {
                sendBeginEvent = false;
                sendEndEvent = false;
                freeModeEndPending = false;
                maxWidth = 13f;
                EventBus.getInstance().playSound(1, 2);
                if (GameState.getInstance().coinCount == -1&&!GameState.getInstance().isFreeModeEnded) {
                    int i= 0;
                    bgSpine.attachActor("textnumber3_1", totalWinLabel);
                    // Attaches one station image per entry of reelSymbols to bones text3_1 up to
                    // text3_n; e.g. reelSymbols [2, 4, 0] gives three stations with only the first
                    // masked.
                    while (i<GameState.getInstance().reelSymbols.length){

                        Actor spriteL = AssetLoader.loadTextureFromManager(stationImagePath + (i + 1) + ".png", TrainBonusScene.this.theme.getManager());
                        bgSpine.attachToBoneWithOffset("text3_" + (i + 1), spriteL, spriteL.getWidth() / 2, 0);
                        // Darken stations whose digit is 2
                        if (GameState.getInstance().reelSymbols[i]==2) {
                            // The mask is 2 units larger than the image and 60% opaque black.
                            Image mask = new Image(GameAssets.INSTANCE.getDefaultPatch());
                            mask.setColor(0, 0, 0, 0.6f);
                            mask.setSize(spriteL.getWidth() + 2, spriteL.getHeight() + 2);
                            bgSpine.attachActorToSlot("text3_" + (i + 1) + "b", mask, mask.getWidth() / 2, 0);
                        }
                        i++;
                    }
                    // Reports feature 2 with bonusTime, then rebuilds the grid, passing whether
                    // bonusState is positive.
                    EventReporter.reportFeatureSpin(2, GameState.getInstance().bonusTime);
                    SlotGameState.instance.sessionState.rebuildGrid(SlotGameState.instance.bonusState > 0);
                }
                else  {
                    totalWinLabel.setScale(2f);
                    bgSpine.attachActorToSlot("textnumber3", totalWinLabel, 0f, 0f);
                }
            }
        };
    }

    @Override
    public boolean isFirstReel(int reelId) {
        // Only reel 8 counts as the first reel, and isBonus below never matches.
        return reelId == 8;
    }

    @Override
    public boolean isBonus(int reelId) {
        return false;
    }

    @Override
    public boolean isScatter(int symbol) {
        return (symbol % 1000) == theme.scatter;
    }

    @Override
    public PicData getPic(int picId) {
        // Unknown ids fall back to the picture at index 1 of the map; e.g. 3012 looks up key 12.
        return picData.containsKey(picId % 1000) ?
                picData.get(picId % 1000) : picData.getValueAt(1);
    }

    @Override
    public boolean isScatterTriggered(int pendingScatters) {
        // Once recorded scatters reach the theme's trigger count this is true. Otherwise it checks
        // whether the count can still be reached: with col 5, pendingScatters 1, row 3 and 1
        // existing scatter, remaining is 2 and 2*3+1 = 7 meets a trigger of 3; remaining never
        // drops below 0.
        if (SlotGameState.instance.scatterRecords.size <
                theme.triggerScatterCount) {
            int existingCount = SlotGameState.instance.scatterCountUpTo(pendingScatters);
            // remaining spaces
            int remaining = Math.max(0, theme.col - pendingScatters - 2);
            return ((remaining * theme.row) + existingCount) >= theme.triggerScatterCount;
        }
        return true;
    }

    @Override
    public void load(ThemeData theme, AssetManager ui) {
        super.load(theme, ui);
        // Runs after the base load so these layer flags override it; the tests are exclusive, so a
        // special symbol never also gets scatter or train flags.
        for (int i = 0; i < theme.pics.size; i++) {
            PicData pic = theme.pics.get(i);
            if (isSpecialSymbol(pic.id)) {
                pic.spinAdditive = true;
                pic.drawAboveMask =
                        false;
                pic.drawOnSecondLayer = true;
            } else if (isScatter(pic.id)) {
                pic.labelAdditive = true;
                pic.drawAboveMask = true;
                pic.drawOnSecondLayer = true;
            } else if (isTrainSymbol(pic.id)) {
                pic.drawOnSecondLayer = true;
                pic.isAlwaysUpper = true;
            }
        }
    }
}
