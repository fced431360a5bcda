/*
 * Shows the free-spin theme's reels inside a layout group loaded from the theme and returned by
 * getActor. Four background actors act as bet shortcuts during locked free spins, moving the bet
 * to one of the model's unlock levels when the current tier allows it. Reels 0 and 1 take their
 * symbol strips from tables chosen by the model's tier and stage, with the same choice made in
 * createSymbol at build time and in the refresh methods when a reel is selected or the bet
 * changes. At the end of a free spin, scatter and recorded symbol positions are marked and
 * ADDPKPERSON is sent.
 */
package com.valtavik.godlike.slot.battle.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * 卷轴层场景
 * 管理卷轴的显示
 */
public class ReelLayerScene extends ReelsController {

    // 游戏数据
    private FreeSpinState gameData;
    //视图数据
    private Group view;

    /**
     * Each is looked up by name in the layout in the constructor; a missing actor makes adding its
     * listener fail.
     */
    public Actor pkBackground;
    public Actor grandBackground;
    public Actor majorBackground;
    public Actor minorBackground;

    /**
     * Table index last applied to reel 0, and to reel 1 below; -1 means none yet, so the first
     * refresh always rewrites the strips.
     */
    private int lastReel0Mode = -1;
    private int lastReel1Mode = -1;

    // 构造函数
    public ReelLayerScene(ThemeData data, FreeSpinState model) {
        super(data, data.getManager(),model);

        gameData = model;

        view = AssetLoader.loadAnimation(data.getManager(), data.layoutReels);
        // The inherited table becomes a child of the loaded layout, so the group returned by
        // getActor carries the reels.
        view.addActor(this.gameDataTable);

        pkBackground = view.findActor("pkBg");
        pkBackground.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks count only during a free spin with the spin locked. Tiers 0, 1 and 3
                // pass, while tier 2 and tiers above 3 return, and the bet moves to
                // unlockLevels[4].
                if(SlotGameState.instance.isFreeSpin() && SlotGameState.instance.isSpinLocked()){
                    if(model.tier > 1 && model.tier != 3){
                        return;
                    }
                    int index = PlayerProfile.instance.indexOfBet(model.unlockLevels[4]);
                    // A negative index or one above maxBetIndex leaves the bet as it is; otherwise
                    // updateBetLevel applies the new index.
                    if (index >= 0 && index <= PlayerProfile.instance.maxBetIndex) {
                        PlayerProfile.instance.betIndex = index;
                        PlayerProfile.instance.updateBetLevel();
                    }
                }
            }
        });

        grandBackground = view.findActor("grandBg");
        grandBackground.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(SlotGameState.instance.isFreeSpin() && SlotGameState.instance.isSpinLocked()){
                    // Acts for tiers below 5, using unlockLevels[3].
                    if(model.tier >= 5){
                        return;
                    }
                    int index = PlayerProfile.instance.indexOfBet(model.unlockLevels[3]);
                    if (index >= 0 && index <= PlayerProfile.instance.maxBetIndex) {
                        PlayerProfile.instance.betIndex = index;
                        PlayerProfile.instance.updateBetLevel();
                    }
                }
            }
        });

        majorBackground = view.findActor("majorBg");
        majorBackground.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(SlotGameState.instance.isFreeSpin() && SlotGameState.instance.isSpinLocked()){
                    // Acts for tiers below 4, using unlockLevels[2]. Example: at tier 2 the grand
                    // and major clicks work while the pk and minor clicks return.
                    if(model.tier >= 4){
                        return;
                    }
                    int index = PlayerProfile.instance.indexOfBet(model.unlockLevels[2]);
                    if (index >= 0 && index <= PlayerProfile.instance.maxBetIndex) {
                        PlayerProfile.instance.betIndex = index;
                        PlayerProfile.instance.updateBetLevel();
                    }
                }
            }
        });

        minorBackground = view.findActor("minorBg");
        minorBackground.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(SlotGameState.instance.isFreeSpin() && SlotGameState.instance.isSpinLocked()){
                    // Acts only for tiers 0 and 1, using unlockLevels[1].
                    if(model.tier > 1){
                        return;
                    }
                    int index = PlayerProfile.instance.indexOfBet(model.unlockLevels[1]);
                    if (index >= 0 && index <= PlayerProfile.instance.maxBetIndex) {
                        PlayerProfile.instance.betIndex = index;
                        PlayerProfile.instance.updateBetLevel();
                    }
                }
            }
        });

        reverseEnabled = true;
    }

    /**
     * Stage 0 uses table 1, stage 3 uses table 4 and any other stage table 3, as in createSymbol;
     * each column i takes the strip isBonusWin returns for that table and i. Example: stage 2 with
     * lastReel1Mode already 3 rewrites nothing.
     */
    private void refreshReel1() {
        FreeSpinState model = (FreeSpinState) SlotGameState.instance.sessionState;
        if (model.stage == 0) {
            if (lastReel1Mode != 1) {
                int symbolCount = reels[1].getColumns().length;
                for (int i = 0; i < symbolCount; ++i) {
                    reels[1].getColumn(i).setSymbolIds(model.isBonusWin(1, i));
                }
                lastReel1Mode = 1;
            }
        } else if (model.stage == 3) {
            if (lastReel1Mode != 4) {
                int symbolCount = reels[1].getColumns().length;
                for (int i = 0; i < symbolCount; ++i) {
                    reels[1].getColumn(i).setSymbolIds(model.isBonusWin(4, i));
                }
                lastReel1Mode = 4;
            }
        } else {
            if (lastReel1Mode != 3) {
                int symbolCount = reels[1].getColumns().length;
                for (int i = 0; i < symbolCount; ++i) {
                    reels[1].getColumn(i).setSymbolIds(model.isBonusWin(3, i));
                }
                lastReel1Mode = 3;
            }
        }
    }

    /**
     * Tier 0 uses table 0 and any other tier table 2, as in createSymbol. Moving between tiers 1
     * and 4 keeps table 2, so no column is rewritten.
     */
    private void refreshReel0() {
        FreeSpinState model = (FreeSpinState) SlotGameState.instance.sessionState;
        if (model.tier == 0) {
            if (lastReel0Mode != 0) {
                int symbolCount = reels[0].getColumns().length;
                for (int i = 0; i < symbolCount; ++i) {
                    reels[0].getColumn(i).setSymbolIds(model.isBonusWin(0, i));
                }
                lastReel0Mode = 0;
            }
        } else {
            if (lastReel0Mode != 2) {
                int symbolCount = reels[0].getColumns().length;
                for (int i = 0; i < symbolCount; ++i) {
                    reels[0].getColumn(i).setSymbolIds(model.isBonusWin(2, i));
                }
                lastReel0Mode = 2;
            }
        }
    }

    @Override
    public void setCurrentReel(int reel) {
        super.setCurrentReel(reel);
        // Only reels 0 and 1 switch strips, and only after the superclass has selected the reel.
        if (reel == 1) {
            refreshReel1();
        } else if (reel == 0){
            refreshReel0();
        }
    }

    @Override
    protected SpinReel createSymbol(int reel, int row, ArrayMap<Integer, PicData> dataMap) {
        FreeSpinState model = (FreeSpinState) symbolLayout;
        // The default of 3 covers non-zero reels whose stage is neither 0 nor 3. Reels above 1
        // follow reel 1's rule, and the model is read from symbolLayout rather than sessionState.
        int tableIndex = 3;
        // These table choices must match refreshReel0 and refreshReel1, or a reel would change its
        // strips the first time it is selected.
        if (reel == 0) {
            tableIndex = model.tier == 0 ? 0 : 2;
        } else {
            if (model.stage == 0) {
                tableIndex = 1;
            } else if (model.stage == 3) {
                tableIndex = 4;
            }
        }

        int[] strip = symbolLayout.isBonusWin(tableIndex, row);
        return new SpinReel(this, reels[reel], row, dataMap, strip, cellSize.x, cellSize.y, rowCount);
    }

    @Override
    protected void handleStopIndex(int reel) {
        AssetMap assets = AssetMap.getInstance();
        // Only Normal mode marks stopped scatters, and a reel index outside the table returns at
        // once. Each row position whose symbol AssetMap reports as a scatter for this reel is
        // placed with the row first and the reel second.
        if(SlotGameState.instance.spinMode == GameMode.Normal){
            int[][] gridData = SlotGameState.instance.reelTable;
            if (reel < 0 || reel >= gridData.length) return;
            for (int i = 0; i < gridData[reel].length; i++) {
                int symbolNo = gridData[reel][i];
                if (assets.isScatterWin(reel,symbolNo)) {
                    placeSymbol(i, reel, 0);
                }
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name){
            case "BetLevelChanged":
                // refreshReel0 rereads the tier so reel 0's strips follow the new bet level.
                refreshReel0();
                break;
            case "SHOWTARZAN":
                // Marks every recorded scatter and consumes the event, so the superclass never
                // sees it.
                for (GridPoint gp : SlotGameState.instance.scatterRecords) {
                    placeSymbol(gp.x, gp.y, 0);
                }
                return true;
        }
        return super.onTouch(event);
    }

    @Override
    public void onSpinFinished(int reel) {
        // Stage 0, or no free game under way (the battle's scatter spin), falls through to the normal stop handling.
        if (gameData.stage == 0 || SlotGameState.freeSpinFlag <= 0) {
            super.onSpinFinished(reel);
            return;
        }

        // With scatters present, each one and each entry of every symbolPositions list is placed
        // with the extra true argument, ADDPKPERSON is sent, and the superclass stop handling is
        // skipped; with none, the normal handling runs.
        int pointCount = SlotGameState.instance.scatterRecords.size;
        if (pointCount > 0) {
            for (int i = 0; i < pointCount; ++i) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(point.x, point.y, 0, true);
            }

            for (int r = 0; r < gameData.symbolPositions.length; ++r) {
                for (int i = 0; i < gameData.symbolPositions[r].size; ++i) {
                    GridPoint point = gameData.symbolPositions[r].get(i);
                    placeSymbol(point.x, point.y, 0, true);
                }
            }
            EventBus.sendMessage("ADDPKPERSON");
        } else {
            super.onSpinFinished(reel);
        }
    }

    @Override
    public Group getActor() {
        // Returns the loaded layout group rather than the inherited table, so the touch setting
        // MainGameScene applies covers the whole layout.
        return view;
    }
}
