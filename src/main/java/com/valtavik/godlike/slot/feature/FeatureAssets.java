/*
 * Supplies the symbol tables, asset paths and dialogs for this slot feature, and holds the round
 * counter and flags that the reel view reads and writes. setInstance must run before getInstance.
 * load must run before either dialog is built or any ball spine is loaded, because it fills the
 * static paths those read. load also tags each PicData with label and layer settings taken from
 * the id tables. Both dialogs stop the music and attach labels to spine bones, and on hiding they
 * may ask for a background change with ChangeBg2 or ChangeBg1.
 */
package com.valtavik.godlike.slot.feature;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;

public class FeatureAssets extends AssetMap {

    /**
     * Sorted ascending, as are jackpotSymbolIds and roundSymbolIds, because they are searched with
     * Arrays.binarySearch; an entry out of order would make lookups miss. isWinSymbol uses this
     * table to pick the label offset in load.
     */
    public static final int[] superSymbolIds = {2, 3, 4, 6, 7, 9, 10, 11, 16, 17, 24, 25, 27, 28, 29, 34, 35, 42, 43, 45, 46,
            47, 52, 53, 60, 61, 63, 68, 69, 76, 77, 79, 84, 85, 92, 93, 95, 100, 101, 121, 122, 123, 124};
    public static final int[] freeSpinSymbolIds = {2, 3, 4, 6, 7, 24, 25, 42, 43, 60, 61, 76, 77, 92, 93, 121, 122};
    public static final int[] scatterSymbolIds = {108, 110, 112, 114, 116, 118};
    public static final int[] jackpotSymbolIds = {2, 3, 6, 24, 42, 60, 76, 92, 121};
    public static final int[] roundSymbolIds = {1, 5, 8, 18, 19, 20, 21, 22, 26, 36, 37, 38, 39, 40, 44, 54, 55, 56, 57, 58,
            62, 70, 71, 72, 73, 74, 78, 86, 87, 88, 89, 90, 94, 102, 103, 104, 105, 106, 125};
    /**
     * Indexed directly by symbol id. A nonzero entry is the count FeatureLayer.place puts on that
     * symbol's label, and it also makes the label additive in load. For example, entry 16 is 30
     * and entry 17 is 40, while ids 18 to 22 carry 10, 12, 15, 20 and 30.
     */
    public static final int[] symbolMultipliers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 40, 10, 12, 15, 20, 30, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 25, 8, 10, 12, 15, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 20, 6, 8, 10,
            12, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 15, 5, 6, 8, 10, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 12, 4, 5, 6, 8,
            10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 10, 3, 4, 5, 6, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0};

    /**
     * Kept apart from the base AssetMap instance so getInstance returns this subtype without a
     * cast; setInstance writes both.
     */
    private static FeatureAssets instance3;

    /**
     * These static paths are rewritten by every load call from the theme path, so the dialogs and
     * FeatureLayer see whichever theme loaded last, and null before any load.
     */
    private static String spineSmallJsonPath;
    private static String spineBigJsonPath;
    private static String spineSmallAtlasPath;
    public static String buttonSpinePath;
    public static String ballSpinePath;
    public static String bg2SpinePath;
    public static String jackpotDialogPath;
    public static String jackpotSpinePath;

    public int featureType;
    /**
     * Read by FeatureLayer.isStopAllowed. While true, mode 0 stop checks raise the feature events
     * instead of using the base rule.
     */
    public boolean triggerPending = false;
    /**
     * Set when the reel mask is applied and cleared in FeatureLayer.resetCurrentReel, so the mask
     * is added at most once per reset.
     */
    public boolean superPlayed = false;
    public boolean autoStop = true;
    public Array<Array<GridPoint>> symbolRows = new Array<>();
    /**
     * Indexed as [reel][row]; FeatureLayer.layoutReel scans it for cells that match the paying
     * symbol.
     */
    public int[][] reelSymbols;
    public long[] winCounters = new long[]{0, 0, 0};

    /**
     * Stays 0 until advanceCycle first runs, so updateRoundIcons shows no ball before the first
     * round.
     */
    public int cycleCount;

    // Counts rounds from 1 to 10, then starts over at 1
    public void advanceCycle() {
        ++cycleCount;
        if (cycleCount > 10) cycleCount = 1;
    }

    /**
     * Registers the object both here and in AssetMap, so either getInstance reaches the same
     * object.
     */
    public static FeatureAssets setInstance(FeatureAssets instance) {
        instance3 = instance;
        AssetMap.setInstance(instance3);
        return instance3;
    }

    public static FeatureAssets getInstance() {
        if (instance3 == null) throw new RuntimeException(" asset map ins not setted!");
        return instance3;
    }

    @Override
    public void load(ThemeData data, AssetManager stage) {
        // The base load runs first. This lets the loop adjust the pics it prepared, and the three
        // puts at the end take precedence over any region the base stored for ids 10, 28 and 46.
        super.load(data, stage);
        spineSmallJsonPath = data.path + "spines/jiesuan_small.json";
        spineBigJsonPath = data.path + "spines/jiesuan_big.json";
        spineSmallAtlasPath = data.path + "spines/jiesuan_small.atlas";
        buttonSpinePath = data.path + "spines/jiesuan_anniu.json";
        bg2SpinePath = data.path + "spines/bg2.json";
        ballSpinePath = data.path + "spines/ball.json";
        jackpotDialogPath = data.path + "dialogJackpot.json";
        jackpotSpinePath = data.path + "spines/jackpot.json";
        for (PicData pic2 : data.pics) {
            int picId = pic2.id;
            // Ids outside the multiplier table are skipped and keep the base settings. Scatter ids
            // 121 to 124 are also in superSymbolIds, so when in range they get offset -57 as well
            // as the second layer.
            if (picId >= 0 && picId < symbolMultipliers.length) {
                if (symbolMultipliers[pic2.id] != 0) pic2.labelAdditive = true;
                if (isWinSymbol(pic2.id)) pic2.labelOffsetY = -57;
                else pic2.labelOffsetY = -55;
                if (isScatter(pic2.id)) pic2.drawOnSecondLayer = true;

                switch (pic2.id) {
                    case 10:
                    case 28:
                    case 46:
                        pic2.spinAdditive = true;
                        pic2.spinTexOffsetY = -45;
                }
            }
        }

        font = data.getBitmapFont(data.path + "fonts/ChunkFive_35-ZSH.fnt");
        regions.put(10, data.findRegionCommonAtlas(data.path + "ccs/grand.png"));
        regions.put(28, data.findRegionCommonAtlas(data.path + "ccs/major.png"));
        regions.put(46, data.findRegionCommonAtlas(data.path + "ccs/minor.png"));
    }

    public boolean isFeatureType(int configSpinMode) {
        return this.featureType == configSpinMode;
    }

    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // 停 背景音乐
        MusicPlayer.stop();
        // Mode 0 dialog built on the small spine and the button spine. The scatter flag is read
        // once when the dialog is created and again when it is hidden.
        return new ScatterDialog(0, spineSmallJsonPath, buttonSpinePath, theme) {

            @Override
            protected void onCreated() {
                // With the flag set, the dialog takes the scatter count as its mode and uses skin
                // 3. Otherwise it takes dialogMode, with skin 2 on the tenth round and skin 1
                // before it.
                if (SlotGameState.instance.scatterAllowed) {
                    this.setMode(AssetMap.getInstance().getScatterCount());
                    bgSpine.setSkinName("3");
                    EventBus.getInstance().onRelease();
                } else {
                    this.setMode(SlotGameState.instance.dialogMode);
                    bgSpine.setSkinName(FeatureAssets.this.isFullCycle() ? "2" : "1");
                }
                bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0, -5);
                EventBus.getInstance().playSound(1, 9);
            }

            @Override
            public void onHidden() {

                // This branch removes and disposes the dialog itself instead of calling
                // super.onHidden, then restarts looped music.
                if (SlotGameState.instance.scatterAllowed) {
                    EventBus.getInstance().removeDialog(this);
                    dispose();
                    EventBus.getInstance().onCreate();
                    EventBus.getInstance().playMusicLooped(1, 1, true);
                } else {
                    EventBus.sendMessage("ChangeBg2");
                    super.onHidden();
                }
            }
        };
    }

    @Override
    public boolean isBonus(int symbolId) {
        return false;
    }

    @Override
    public boolean isScatter(int symbolId) {
        return symbolId >= 121 && symbolId <= 124;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // 停 背景音乐
        MusicPlayer.stop();
        // Mode 1 dialog on the big spine with the small atlas, carrying both the total win label
        // and the spin count label.
        return new ScatterDialog(1, spineBigJsonPath, spineSmallAtlasPath, buttonSpinePath, theme) {

            @Override
            protected void onCreated() {
                bgSpine.attachToBoneWithOffset("textnumber1", this.totalWinLabel, 0, -5);
                bgSpine.attachToBoneWithOffset("textnumber2", spinNumLabel, -97.5F, -170);
                EventBus.getInstance().playSound(1, 10);
            }

            @Override
            public void onHidden() {
                // Pairs with the ChangeBg2 that canDismiss's dialog sends.
                EventBus.sendMessage("ChangeBg1");
                super.onHidden();
            }
        };
    }

    @Override
    public boolean supportsReel(int reelIndex) {
        // Always false, so FeatureLayer.handleStopIndex passes false as the label flag for scatter
        // placements.
        return false;
    }

    public boolean isFullCycle() {
        return cycleCount == 10;
    }

    public boolean isWinSymbol(int symbolId) {
        return Arrays.binarySearch(FeatureAssets.superSymbolIds, symbolId) >= 0;
    }

    @Override
    public int getScatterCount() {
        // Two scatter records map to one table entry. Two records give index 0 and six give index
        // 2. Fewer than two give -1, which returns 0, as does any index past the end of
        // theme.scatterCount.
        int scatterIndex = SlotGameState.instance.scatterRecords.size / 2 - 1;
        if (scatterIndex >= 0 && scatterIndex < theme.scatterCount.length) {
            return theme.scatterCount[scatterIndex];
        }
        return 0;
    }

    @Override
    public SkeletonContext[] getActors(int type) {
        // Every actor from the base gets applyScale before it is returned.
        SkeletonContext[] arr = super.getActors(type);
        for (SkeletonContext actor : arr) {
            actor.applyScale();
        }
        return arr;
    }
}
