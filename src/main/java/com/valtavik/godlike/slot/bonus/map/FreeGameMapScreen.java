/*
 * Drives the free-game map screen: it builds its view from the theme's reel layout, switches which
 * reel set is visible, and refills the shown reel's symbols from the game state on each switch.
 * Most decisions read the shared SlotGameState singleton. Several branches single out the state
 * where freeSpinCount is 1 and the map bonus is not locked: there, results 1 and 3 are neither
 * placed nor reported as stopped, and the cell at reel 1, row 2 is built and scaled three times
 * larger. Incoming events reset reels, update the remaining-spin widget and toggle the big
 * background, and onSpinFinished posts the delayed SpinStopped message.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class FreeGameMapScreen extends BackgroundMusicView {

    protected final Group layout;
    private final FreeSpinCounter remainWidget;

    public FreeGameMapScreen(ThemeData theme, AssetManager stage, BaseSpinEvaluator bonus) {
        super(theme, stage, bonus);
        // The layout loaded from theme.layoutReels is the root actor returned by getActor, so
        // gameDataTable is added into it here.
        layout = AssetLoader.loadAnimation(stage, theme.layoutReels);
        layout.addActor(gameDataTable);
        expandEnabled = false;
        slideEnabled = false;
        // The remaining-spin counter wraps the layout child named "remain" and begins hidden.
        remainWidget = new FreeSpinCounter((Group) layout.findActor("remain"),false, theme);
        remainWidget.setRemainVisible(false);
        // bgBig is shown on free-mode entry, or on a first-free-spin action, while the map is
        // unlocked; it is hidden again on freeEndChange.
        bigBackground = (Image) layout.findActor("bgBig");
    }

    private final Image bigBackground;


    @Override
    protected String getMusicName() {
        // Always plays the first entry of the theme's music array, prefixed by the theme path.
        return SlotGameState.instance.themeData.path + SlotGameState.instance.themeData.musicArr[0];
    }

    @Override
    protected void getReelCount() {
        if (SlotGameState.instance.bonusActive || expandEnabled) {
            int scatterRowNum = AssetMap.getInstance().getReelCount();
            for(int i=0, n = SlotGameState.instance.bonusRecords.size; i<n; i++){
                GridPoint gt = SlotGameState.instance.bonusRecords.get(i);
                if(gt.y <= scatterRowNum) {
                    placeSymbol(gt.x, gt.y, expandStep, false);
                }
            }
        }
    }

    @Override
    public void onAction(int payLinePosition) {
        SlotGameState bc = SlotGameState.instance;
        PythonDict pd = bc.currentRecord;
        // On the first free spin, before spinDone is set, the free reel is made visible.
        if (bc.freeSpinCount == 1 && bc.spinDone == false) {
            setCurrentReel(freeReelIndex);
        }
        // A positive pay-line position with a pending level change restarts the counter at the new
        // level.
        if (payLinePosition >= 1 && bc.currentLevel != bc.newLevel) {
            remainWidget.startFreeSpin(bc.newLevel);
        }

        if (pd.containsKey("mapbegin")) {
            int mapBegin = pd.getInteger("mapbegin");
            // currentReelIndex is forced to 1 first so that the early return in setCurrentReel
            // cannot fire when reel 0 is already current; reel 0 is then shown and refilled from
            // the tables.
            if (mapBegin > 0 && mapBegin == 1) {
                currentReelIndex = 1;
                setCurrentReel(0);
            }
        }

        if (SlotGameState.instance.freeSpinCount == 1 && !((MapBonus) symbolLayout).isMapLocked()) {
            bigBackground.setVisible(true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "FreeModeEnter":
                remainWidget.startFreeSpin(SlotGameState.instance.currentLevel);
                setCurrentReel(1);
                resetCurrentReel();
                if(!((MapBonus) symbolLayout).isMapLocked()){
                    bigBackground.setVisible(true);
                }
                break;
            case "FreeSpinBegin":
                remainWidget.updateFreeCount(SlotGameState.instance.newLevel-1);
                break;
            case "FreeModeEndPre":
                // Returns true here without passing the event to the superclass; every other case
                // falls through to super.onTouch.
                return true;
            case "freeEndChange":
                setCurrentReel(0);
                remainWidget.setRemainVisible(false);
                bigBackground.setVisible(false);
                resetCurrentReel();
                break;
            case "mapDown":
                resetCurrentReel();
                break;
            case "mapScatterExit":
                reels[freeReelIndex].prepareColumns();
                break;
        }
        return super.onTouch(event);
    }

    @Override
    public void notifyReelStopped(int reel, int result) {
        // Swallows stop notifications for results 1 and 3 in the same first-free-spin,
        // unlocked-map state where placeSymbol skips them, so the superclass never sees those
        // stops. The lock is read from sessionState here rather than from symbolLayout.
        if (SlotGameState.instance.freeSpinCount == 1 && !((MapBonus) SlotGameState.instance.sessionState).isMapLocked()
                && (result == 1 || result == 3)) {
            return;
        }
        super.notifyReelStopped(reel, result);
    }

    @Override
    public void setCurrentReel(int reel) {
        // Cleared even when the reel does not change, since it runs before the early return.
        AssetMap.getInstance().loaded = false;
        if (currentReelIndex == reel) {
            return;
        }
        currentReelIndex = reel;
        // The chosen reel index is also mirrored into the game state's bonusCount.
        SlotGameState.instance.bonusCount = reel;
        for (int i = 0; i < reels.length; i++) {
            if (reels[i] != null) {
                if (i == currentReelIndex) {
                    reels[i].show();
                } else {
                    reels[i].hide();
                }
            }
        }
        try {
            int[][] table2D = null;
            SpinReel[] columns = null;
            // Reel 0 is filled from the game state's reelTable. The free reel is filled only when
            // free-spin mode is at least 1, from the record's "freetable" array. Any other case
            // leaves table2D null and skips the fill.
            if (currentReelIndex == 0 && SlotGameState.instance.reelTable != null && theme != null) {
                table2D = SlotGameState.instance.reelTable;
                columns = reels[0].getColumns();
            } else if (currentReelIndex == freeReelIndex && SlotGameState.instance.freeSpinMode >= 1 && SlotGameState.instance.currentRecord != null) {
                table2D = PythonArray.arrayToTable2D(SlotGameState.instance.currentRecord.geta("freetable"));
                columns = reels[currentReelIndex].getColumns();
            }
            if (table2D != null && table2D.length > 0) {
                for (int i = 0; i < columns.length; i++) {
                    for (int j = 0; j < theme.row; j++) {
                        // Slots are 1-based and rows are read bottom-up: with theme.row = 3, j = 0
                        // writes table2D[i][2] into slot 1 and j = 2 writes table2D[i][0] into
                        // slot 3. The table needs a row for every column, each with at least
                        // theme.row entries.
                        columns[i].replaceSymbol(j + 1, table2D[i][theme.row - 1 - j]);
                        // The inner try keeps one failed multiplier label from stopping the rest
                        // of the fill. Labels are set only on reel 0 and only for values above 0.
                        try {
                            if (currentReelIndex == 0 && SlotGameState.instance.multiplierTable != null &&
                                    SlotGameState.instance.multiplierTable[i][theme.row - 1 - j] > 0) {
                                columns[i].getSymbol(j + 1).setLabel1Count(SlotGameState.instance.multiplierTable[i][theme.row - 1 - j]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpinFinished(int delay) {
        // A locked map waits 2f before SpinStopped and sends mapScatterStopped at once; otherwise
        // SpinStopped follows after 0.2f. Music fades in both cases.
        if (((MapBonus) SlotGameState.instance.sessionState).isMapLocked()) {
            EventBus.sendMessageTimed(2f, "SpinStopped");
            EventBus.sendMessage("mapScatterStopped");
        } else {
            EventBus.sendMessageTimed(0.2f, "SpinStopped");
        }
        fadeOutMusic();
    }


    @Override
    protected void createReel(int reelIndex, ThemeData theme, ArrayMap<Integer, PicData> picMap, boolean forceAnime) {
        super.createReel(reelIndex, theme, picMap, forceAnime);
    }

    @Override
    protected SpinReel createSymbol(int reel, int row, ArrayMap<Integer, PicData> picMap) {
        int[] weCfg = symbolLayout.isBonusWin(reel, row);
        // The cell at reel 1, row 2 becomes a ball group three cells wide and high, with a row
        // count of 1 and 1.5 times the spin speed. Every other cell uses one cell size and the
        // screen's rowCount.
        if (reel == 1 && row == 2) {
            SpinReel symbolActor = new MapBallGroup(this, reels[reel], reel, row, picMap, weCfg, cellSize.x * 3, cellSize.y * 3, 1);
            symbolActor.speedScale = 1.5f;
            return symbolActor;
        } else {
            return new MapBallGroup(this, reels[reel], reel, row, picMap, weCfg, cellSize.x, cellSize.y, rowCount);
        }
    }

    @Override
    public void place(SymbolActor symbol, int reel, int row, int result) {
        super.place(symbol, reel, row, result);
        // Ball prizes come from the map bonus for this result. The 3x scale on the label and spin
        // image matches the enlarged cell built in createSymbol, but applies only in the
        // first-free-spin, unlocked-map state.
        if (symbol.picData.labelAdditive) {
            symbol.setLabel1Count(((MapBonus) symbolLayout).getBallPrize(result));
            if (SlotGameState.instance.freeSpinCount == 1 && !((MapBonus) symbolLayout).isMapLocked()
                    && reel == 1 && row == 2) {
                symbol.label1.setScale(3f);
            }
        }
        if (symbol.picData.spinAdditive && SlotGameState.instance.freeSpinCount == 1 && !((MapBonus) symbolLayout).isMapLocked() &&
                reel == 1 && row == 2) {
            symbol.getSpinImage1().setScale(3f);
        }
    }

    // 免费模式下 result 为 2 时行号取 0；地图未锁定时跳过 result 为 1 和 3 的情况
    @Override
    protected void placeSymbol(int row, int result, int gid, boolean immediate) {
        // For example, on a first free spin with the map locked, row 4 with result 2 reaches the
        // superclass as row 0, and row 4 with result 5 stays row 4. Outside the first free spin
        // the row passes through unchanged.
        int zeroY = 0;
        if (SlotGameState.instance.freeSpinCount == 1) {
            if(((MapBonus) SlotGameState.instance.sessionState).isMapLocked()){
                if (result != 2) {
                    zeroY = row;
                }
            }else{
                if (result == 1 || result == 3) {
                    return;
                }
                if (result != 2) {
                    zeroY = row;
                }
            }
        } else {
            zeroY = row;
        }
        super.placeSymbol(zeroY, result, gid, immediate);
    }

    @Override
    public Group getActor() {
        return layout;
    }
}
