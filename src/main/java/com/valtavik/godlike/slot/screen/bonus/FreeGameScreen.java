/*
 * Drives the free-game reels and the golden bonus. Six reel layouts are built up front and only
 * one is shown at a time, with game events choosing which. GoldenSelectReel maps the chosen reel
 * to a layout, a pay-line set and an offset, shifts the golden wheel's reel view and shows the
 * matching special frame. SuperFreeGameEnd undoes this with the inverse shift stored in
 * reelOffsets row 0. setCurrentReel swaps the visible reel and fills its symbols from the spin
 * table or the record's free table.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.screen.train.map.FreeGameStage;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonArray;

public class FreeGameScreen extends ReelsController {

    /**
     * Rows of {x, y} shifts. Row 0 places reels 0 and 1, and rows 1 to 4 place reels 2 to 5 and
     * also move the golden wheel's view. It must hold at least five rows before createReels runs.
     * GoldenSelectReel rewrites row 0, so this static array carries changing shared state.
     */
    public static float[][] reelOffsets;

    @Override
    public boolean isScatterReel(int reel) {
        // Counts scatters in every column up to and including this one. With scatterMaxCol 5,
        // column 2 qualifies once columns 0 to 2 hold three or more scatters, and column 4 never
        // qualifies.
        return reel < this.scatterMaxCol - 1 && countSpecialSymbols(reel) >= 3;
    }

    /**
     * Walks the spin table, which is indexed [column][row]. A missing table counts as zero.
     */
    private int countSpecialSymbols(int lastReel) {
        int[][] table = SlotGameState.instance.reelTable;
        if (table == null) {
            return 0;
        }
        int count = 0;
        for (int reel = 0; reel <= lastReel; reel++) {
            for (int row = 0; row < table[reel].length; row++) {
                if (AssetMap.getInstance().isScatter(table[reel][row])) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Relies on this.reels already holding the six reels from createReels once the super
     * constructor returns. Adding rightFrame to the root takes it out of the reels group, so it
     * can be hidden and shown apart from the reels.
     */
    public FreeGameScreen(Group root, ThemeData data, com.badlogic.gdx.assets.AssetManager context, BaseSpinEvaluator evaluator) {
        super(data, context, evaluator);
        this.rootGroup = root;
        this.reverseEnabled = true;
        this.freeBoardGroup = (Group) this.rootGroup.findActor("freeBoard");
        this.rightFrameGroup = (Group) ((Group) this.rootGroup.findActor("reels")).findActor("rightFrame");
        this.rootGroup.setTouchable(Touchable.enabled);
        this.rootGroup.addActor(this.gameDataTable);
        this.rootGroup.addActor(this.rightFrameGroup);
        // Reels 0 and 1 get a three-cell column height, and their sixth column is shifted by
        // getColumnShiftX, which is zero here.
        for (int column = 0; column < this.reels[0].getColumns().length; column++) {
            this.reels[0].getColumns()[column].setOrigin(Align.center);
            this.reels[0].getColumns()[column].setHeight(this.cellSize.y * 3.0f);
            if (column == 5) {
                this.reels[0].getColumns()[5].setX(this.reels[0].getColumns()[5].getX() + getColumnShiftX());
            }
        }
        for (int column = 0; column < this.reels[1].getColumns().length; column++) {
            this.reels[1].getColumns()[column].setOrigin(Align.center);
            this.reels[1].getColumns()[column].setHeight(this.cellSize.y * 3.0f);
            if (column == 5) {
                this.reels[1].getColumns()[5].setX(this.reels[1].getColumns()[5].getX() + getColumnShiftX());
            }
        }
        for (SpinReel spinReel : this.reels[2].getColumns()) {
            spinReel.setOrigin(Align.center);
            spinReel.setHeight(this.cellSize.y * 3.0f);
        }
        for (SpinReel spinReel2 : this.reels[3].getColumns()) {
            spinReel2.setOrigin(Align.center);
            spinReel2.setHeight(this.cellSize.y * 3.0f);
        }
        // Reels 4 and 5 have four rows, so their columns are four cells tall.
        for (SpinReel spinReel3 : this.reels[4].getColumns()) {
            spinReel3.setOrigin(Align.center);
            spinReel3.setHeight(this.cellSize.y * 4.0f);
        }
        for (SpinReel spinReel4 : this.reels[5].getColumns()) {
            spinReel4.setOrigin(Align.center);
            spinReel4.setHeight(this.cellSize.y * 4.0f);
        }
    }

    /**
     * Extra x offset for column 5 of reels 0 and 1; overriding it moves only that column.
     */
    public float getColumnShiftX() {
        return 0.0f;
    }

    public FreeGameScreen(Group root, ThemeData data, com.badlogic.gdx.assets.AssetManager context, BaseSpinEvaluator evaluator, FreeGameStage stage) {
        this(root, data, context, evaluator);
        this.goldenWheel = stage;
    }

    public FreeGameScreen(Group root, ThemeData data, com.badlogic.gdx.assets.AssetManager context, BaseSpinEvaluator evaluator, com.valtavik.godlike.slot.screen.bonus.freegame.FreeGameScreen screen) {
        this(root, data, context, evaluator);
        this.goldenWheel = screen;
    }

    /**
     * Bonus screen whose reel view is shifted on GoldenSelectReel and SuperFreeGameEnd, and which
     * receives the wheel dialogs.
     */
    protected FreeModeScreen goldenWheel;
    protected final Group rootGroup;
    Group rightFrameGroup;
    /**
     * Layout picked by the last GoldenSelectReel, from 1 to 4. It names the child of reelSpecial
     * to show and later hide.
     */
    int goldenIndex;
    Group freeBoardGroup;

    @Override
    public Group getActor() {
        return this.rootGroup;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Cases that return true stop here, while cases that break also pass the event on to the
        // parent handler.
        switch (event.name) {
            case "FreeSpinBegin":
                setCurrentReel(GameState.getInstance().selectedReel);
                resetCurrentReel();
                beginSpin();
                return true;
            case "ChangeBg2":
                // The win board appears only once free mode has ended, showing freeWin with
                // thousands grouping.
                if (GameState.getInstance().isFreeModeEnded) {
                    this.freeBoardGroup.setVisible(true);
                    ((com.badlogic.gdx.scenes.scene2d.ui.Label) this.freeBoardGroup.findActor("winText"))
                            .setText(SlotUtils.formatWithThousands(GameState.getInstance().freeWin));
                }
                return true;
            case "ChangeBg1":
                this.freeBoardGroup.setVisible(false);
                break;
            case "ShowAll":
                refreshAll();
                return true;
            case "SuperFreeGameEnter":
                resetCurrentReel();
                break;
            case "GoldenSelectReel":
                // Selected reels pair up: 2 and 6 use layout 1, 3 and 7 use layout 2, 4 and 8 use
                // layout 3, and 5 and 9 use layout 4. For example, 3 picks payLinesSixThree, moves
                // the wheel view by reelOffsets[2] and stores its negation in row 0. Any other
                // value throws.
                switch (GameState.getInstance().selectedReel) {
                    case 2:
                    case 6: {
                        this.theme.payLines = MapSpinModel.payLinesThreeThree;
                        Actor wheelActor = this.goldenWheel.reelsController.getActor();
                        float[][] offsets = reelOffsets;
                        wheelActor.moveBy(offsets[1][0], offsets[1][1]);
                        float[][] resetOffsets = reelOffsets;
                        // Storing the inverse in row 0 lets SuperFreeGameEnd move the view back;
                        // afterwards row 0 no longer holds its initial value.
                        resetOffsets[0] = new float[]{-resetOffsets[1][0], -resetOffsets[1][1]};
                        this.goldenIndex = 1;
                        break;
                    }
                    case 3:
                    case 7: {
                        this.theme.payLines = MapSpinModel.payLinesSixThree;
                        Actor wheelActor = this.goldenWheel.reelsController.getActor();
                        float[][] offsets = reelOffsets;
                        wheelActor.moveBy(offsets[2][0], offsets[2][1]);
                        float[][] resetOffsets = reelOffsets;
                        resetOffsets[0] = new float[]{-resetOffsets[2][0], -resetOffsets[2][1]};
                        this.goldenIndex = 2;
                        break;
                    }
                    case 4:
                    case 8: {
                        this.theme.payLines = MapSpinModel.payLinesFourFour;
                        Actor wheelActor = this.goldenWheel.reelsController.getActor();
                        float[][] offsets = reelOffsets;
                        wheelActor.moveBy(offsets[3][0], offsets[3][1]);
                        float[][] resetOffsets = reelOffsets;
                        resetOffsets[0] = new float[]{-resetOffsets[3][0], -resetOffsets[3][1]};
                        this.goldenIndex = 3;
                        break;
                    }
                    case 5:
                    case 9: {
                        this.theme.payLines = MapSpinModel.payLinesSixFour;
                        Actor wheelActor = this.goldenWheel.reelsController.getActor();
                        float[][] offsets = reelOffsets;
                        wheelActor.moveBy(offsets[4][0], offsets[4][1]);
                        float[][] resetOffsets = reelOffsets;
                        resetOffsets[0] = new float[]{-resetOffsets[4][0], -resetOffsets[4][1]};
                        this.goldenIndex = 4;
                        break;
                    }
                    default:
                        throw new IllegalStateException("Unexpected value: " + GameState.getInstance().selectedReel);
                }
                // Re-runs the wheel view's layout against the current viewport after the move.
                this.goldenWheel.reelsController.onViewportChanged(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), EventBus.getInstance().getSideMargin(false), EventBus.getInstance().getTopMargin(false));
                // Hides the normal reels and frame and shows the special frame named by
                // goldenIndex, such as child "3" for layout 3.
                this.rootGroup.findActor("reels").setVisible(false);
                this.rightFrameGroup.setVisible(false);
                ((Group) this.rootGroup.findActor("reelSpecial")).findActor("" + this.goldenIndex).setVisible(true);
                setCurrentReel(GameState.getInstance().selectedReel);
                resetCurrentReel();
                return true;
            case "GoldenShowWheel":
                // Waits two seconds when a coin boom played and otherwise runs on the next act.
                // Trigger 1 shows the intro dialog, which opens the bonus wheel when it closes;
                // any other trigger opens the wheel directly.
                getActor().addAction(Actions.delay(GameState.getInstance().hasCoinBoomed ? 2.0f : 0.0f, Actions.run(() -> {
                    if (GameState.getInstance().triggerIndex == 1) {
                        this.goldenWheel.insertDialog(3, new WheelSpinAction(this, TrainBonusScene.superFreeGameASpine));
                    } else {
                        FreeModeScreen screen = this.goldenWheel;
                        screen.insertDialog(3, new BonusWheelScreen(screen));
                    }
                })));
                return true;
            case "SuperFreeGameEnd": {
                // Reverses GoldenSelectReel: three-by-three pay lines, the inverse shift from row
                // 0, normal reels and frame visible, special frame hidden and reel 0 current. It
                // needs a prior GoldenSelectReel, since that case writes the inverse shift into
                // row 0.
                this.theme.payLines = MapSpinModel.payLinesThreeThree;
                Actor wheelActor = this.goldenWheel.reelsController.getActor();
                float[][] offsets = reelOffsets;
                wheelActor.moveBy(offsets[0][0], offsets[0][1]);
                this.goldenWheel.reelsController.onViewportChanged(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), EventBus.getInstance().getSideMargin(false), EventBus.getInstance().getTopMargin(false));
                this.rootGroup.findActor("reels").setVisible(true);
                this.rightFrameGroup.setVisible(true);
                ((Group) this.rootGroup.findActor("reelSpecial")).findActor("" + this.goldenIndex).setVisible(false);
                setCurrentReel(0);
                resetCurrentReel();
                return true;
            }
            case "FreeModeEnd":
                return true;
            case "changeReel":
                // Flags the change and clears the round before returning to reel 0, then lets the
                // parent handle the event.
                GameState.getInstance().reelChanged = true;
                SlotGameState.instance.resetRound();
                setCurrentReel(0);
                resetCurrentReel();
                break;
            default:
                break;
        }
        return super.onTouch(event);
    }

    protected void createReel(int reelIndex, ThemeData data, int rows, int columnCount, ArrayMap<Integer, PicData> symbols, boolean lockedLayout, float offsetX, float offsetY) {
        // This Reel's pauseColumns re-applies each symbol's first label count when it is positive.
        // For symbols whose spin image has a region, it turns the additive highlight on only for
        // coins that isLockedCoin reports as locked.
        this.reels[reelIndex] = new Reel(reelIndex, rows, columnCount, this, lockedLayout) {
            @Override
            public void pauseColumns() {
                for (SpinReel spinReel : this.columns) {
                    for (SymbolActor symbolActor : spinReel.getSymbols()) {
                        int count = symbolActor.label1Count;
                        if (count > 0) {
                            symbolActor.setLabel1Count(count);
                        }
                        if (symbolActor.getSpinImage1().getRegion() != null) {
                            symbolActor.setSpinAdditiveActive(FreeGameScreen.this.isLockedCoin(symbolActor));
                        }
                    }
                }
            }
        };
        this.reels[reelIndex].stopDelay = data.speedStandard;
        this.reels[reelIndex].stopSpeed = data.speedStopDown;
        SpinReel[] columns = new SpinReel[columnCount];
        for (int column = 0; column < columnCount; column++) {
            SpinReel reel = createColumn(reelIndex, column, rows, symbols);
            reel.stopOnMatch = data.slowDownAfterAdjust;
            reel.frameInterval = data.fpsTimeDelta;
            // Columns are centred on the shared column x minus the theme's reel centre, plus this
            // layout's offset. For example, colPositions 300, centre 200 and offset 40 give x 140.
            reel.setPosition(this.colPositions[column] - data.reelPosCenter.x + offsetX, offsetY, Align.center);
            // Names such as "4-2" mean reel 4, column 2.
            reel.setName(reelIndex + "-" + column);
            columns[column] = reel;
        }
        this.reels[reelIndex].setColumns(columns);
        // The reel joins gameDataTable, which the constructor attaches to the root group.
        this.gameDataTable.addActor(this.reels[reelIndex]);
    }

    protected SpinReel createColumn(int reelIndex, int column, int rows, ArrayMap<Integer, PicData> symbols) {
        // The strip comes from the symbol layout for this reel and column, and every cell uses the
        // shared cell size.
        int[] strip = this.symbolLayout.isBonusWin(reelIndex, column);
        Vector2 vector2 = this.cellSize;
        return new SpinReel(this, this.reels[reelIndex], column, symbols, strip, vector2.x, vector2.y, rows);
    }

    // Coin symbols use ids 10 to 13, each compared against its own stored level.
    public boolean isLockedCoin(SymbolActor symbolActor) {
        // For example, picId 12 checks coinHistory[2]: a bet of 100 below a level of 200 locks the
        // coin. A bet at or above the level, or any id outside 10 to 13, does not.
        for (int i = 0; i < 4; i++) {
            if (symbolActor.picId == i + 10 && SlotGameState.instance.getTotalBet() < GameState.getInstance().coinHistory[i]) {
                return true;
            }
        }
        return false;
    }

    public Image getDiLayer() {
        return (Image) ((Group) this.rootGroup.findActor("reels")).findActor("di");
    }

    @Override
    protected void placeSymbol(int column, int row, int delay, boolean instant) {
        // The delay and instant flags are ignored, and the current reel always places with delay
        // 0.
        this.reels[this.currentReelIndex].placeSymbol(column, row, 0);
    }

    @Override
    public void setCurrentReel(int index) {
        // The loaded flag is cleared on every call, even when the index is unchanged and the rest
        // is skipped.
        AssetMap.getInstance().loaded = false;
        if (this.currentReelIndex == index) {
            return;
        }
        this.currentReelIndex = index;
        SlotGameState.instance.reelIndex = index;
        Reel[] reelArray = this.reels;
        for (int i = 0; i < reelArray.length; i++) {
            if (reelArray[i] != null) {
                if (i == this.currentReelIndex) {
                    reelArray[i].show();
                } else {
                    reelArray[i].hide();
                }
            }
        }
        try {
            int[][] table = null;
            SpinReel[] columns = null;
            // The source table is the spin table for reel 0, or the record's free table for the
            // free reel in mode 1, or for the current reel in mode 2 while free spins remain.
            // Otherwise the symbols stay as they are.
            if (this.currentReelIndex == 0 && SlotGameState.instance.reelTable != null && this.theme != null) {
                columns = reelArray[0].getColumns();
                table = SlotGameState.instance.reelTable;
            } else if (this.currentReelIndex == this.freeReelIndex && SlotGameState.instance.freeSpinMode == 1 && SlotGameState.instance.currentRecord != null) {
                table = PythonArray.arrayToTable2D(SlotGameState.instance.currentRecord.geta("freetable"));
                columns = this.reels[this.currentReelIndex].getColumns();
            } else if (SlotGameState.instance.freeSpinMode == 2 && SlotGameState.instance.freeCount < SlotGameState.instance.freeSpinsTotal && SlotGameState.instance.currentRecord != null) {
                table = PythonArray.arrayToTable2D(SlotGameState.instance.currentRecord.geta("freetable"));
                columns = this.reels[this.currentReelIndex].getColumns();
            }
            if (table != null && table.length > 0) {
                // Positions are numbered from 1 and filled from the end of each table row.
                for (int column = 0; column < table.length; column++) {
                    for (int pos = 0; pos < table[column].length; pos++) {
                        // For a three-row column, position 1 takes table[c][2] and position 3
                        // takes table[c][0].
                        columns[column].replaceSymbol(pos + 1, table[column][(table[column].length - 1) - pos]);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a table with more columns than the reel, stops the fill partway
            // and is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void createReels(ThemeData data, ArrayMap<Integer, PicData> arrayMap) {
        // Arguments are rows then columns: reels 0 and 1 are 3 by 6 at offset row 0, reel 2 is 3
        // by 5 at row 1, reel 3 is 3 by 6 at row 2, reel 4 is 4 by 5 at row 3 and reel 5 is 4 by 6
        // at row 4.
        this.reels = new Reel[6];
        float[][] offsets = reelOffsets;
        createReel(0, data, 3, 6, arrayMap, false, offsets[0][0], offsets[0][1]);
        float[][] offsets2 = reelOffsets;
        createReel(1, data, 3, 6, arrayMap, false, offsets2[0][0], offsets2[0][1]);
        float[][] offsets3 = reelOffsets;
        createReel(2, data, 3, 5, arrayMap, false, offsets3[1][0], offsets3[1][1]);
        float[][] offsets4 = reelOffsets;
        createReel(3, data, 3, 6, arrayMap, false, offsets4[2][0], offsets4[2][1]);
        float[][] offsets5 = reelOffsets;
        createReel(4, data, 4, 5, arrayMap, false, offsets5[3][0], offsets5[3][1]);
        float[][] offsets6 = reelOffsets;
        createReel(5, data, 4, 6, arrayMap, false, offsets6[4][0], offsets6[4][1]);
    }
}
