/*
 * Drives the reel board for a bonus battle mode on top of the shared symbol grid, switching
 * between a normal frame with a spine reel group and a free-spin frame with a win board as named
 * game events arrive through onTouch. The constructor reads the session state as a FreeSpinState
 * and builds two anchor groups under gameDataTable, each sized and placed from the layer's
 * pkBackground: one for the reel group and one for the win board. updateViewVisibility decides
 * which frame, reel group and win board are shown, based on stage and tier. The ADDPKPERSON event
 * queues win symbols on the board and, after a delay, hands control to SpinStopTask or
 * WinAnimationTask, both of which end by sending SpinStopped.
 */
package com.valtavik.godlike.slot.battle.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.esotericsoftware.spine.AnimationState;
import com.qs.utils.json.PythonDict;

public class BattleScene extends SymbolGrid {

    /**
     * Counts the rows with highlighted scatter wins since the last resetGrid, and offsets the
     * sound id so each row plays the next sound (27, then 28, and so on).
     */
    int highlightCount;

	ReelLayerScene layout;

    JackpotPanel bonusPanel;

    private Actor normalFrame;
    private Actor freeFrame;

	FreeSpinState gameState;
	
	SpineActor spinAnimation;

    private ReelSpineGroup mainReel;

	SlotWinBoard winEffects;

    /**
     * Scatter position that playSequence gives the requested action to next; it wraps to 0 once it
     * reaches the scatter count, and WinAnimationTask sets it back to 0.
     */
    int rotationIndex = 0;

	public BattleScene(ThemeData themeData, ReelLayerScene reelLayer, JackpotPanel jackpotPanel) {
        super(themeData, themeData.getManager());
        this.bonusPending = false;

        layout = reelLayer;

        bonusPanel = jackpotPanel;

		// The cast requires sessionState to be a FreeSpinState; any other runtime type throws
		// ClassCastException here.
		gameState = (FreeSpinState) SlotGameState.instance.sessionState;

        // The reel group and the win board each get their own anchor matching pkBackground, so
        // both share its position and size.
        mainReel = new ReelSpineGroup(createAnchor(reelLayer.pkBackground));
        mainReel.updateReels(gameState.mapLevel, false);

		winEffects = new SlotWinBoard(createAnchor(reelLayer.pkBackground), this);

		winEffects.getActor().setVisible(false);

        normalFrame = reelLayer.getActor().findActor("normal");
        freeFrame = reelLayer.getActor().findActor("free");
        
        spinAnimation = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.edgeEffectSpine, themeData);
        spinAnimation.setPosition(0, 385);

        // Starts in the board-hidden layout; this runs last because updateViewVisibility needs the
        // frames, reel group and win board already set.
        setBoardVisible(false);
	}

    @Override
    protected void showWinRow(int row) {
        AssetMap assetMap = AssetMap.getInstance();

        // Only in normal mode
        if (SlotGameState.instance.spinMode != GameMode.Normal) {
            return;
        }

        int x;
        int[][] arrangement = SlotGameState.instance.reelTable;
        
        // Rows outside the reel table are ignored rather than indexed.
        if (row < 0 || row >= arrangement.length) {
            return;
        }

        boolean found = false;

        for (x = 0; x < arrangement[row].length; x++) {
            // Every scatter-win cell in the row is animated, but the sound plays and
            // highlightCount advances only once per row, so the third highlighted row plays sound
            // 29.
            if (assetMap.isScatterWin(row, arrangement[row][x])) {
                this.playSymbolAnimation(x, row, "show", false, true);

                if (!found) {
                    EventBus.getInstance().playSound(0, highlightCount + 27);

                    highlightCount++;
                    found = true;
                }
            }
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();

        // Restarts the sound numbering at 27 for the next set of row highlights.
        highlightCount = 0;
    }

    @Override
    public void onAction(int action) {
        if (action == 1) {
            PythonDict order = SlotGameState.instance.currentRecord;
            // The win board is filled from battleMap only when stage is not 0 and the current
            // record has that key; the board is shown either way.
            if (gameState.stage != 0 && order.containsKey("battleMap")) {

                PythonDict values = order.getd("battleMap");
                int itemCount, j;
                winEffects.idleSymbol = winEffects.createSymbol(-1, 0, 0, "win");

                // Keys "2" to "5" map to symbol kinds 0 to 3, and each count adds that many
                // symbols; for example, a battleMap with "2" set to 3 adds three kind-0 symbols.
                itemCount = values.getInteger("2");
                for (j = 0; j < itemCount; j++) {
                    winEffects.addSymbol(0, 0, 0, "win", 0, false);
                }

                itemCount = values.getInteger("3");
                for (j = 0; j < itemCount; j++) {
                    winEffects.addSymbol(1, 0, 0, "win", 0, false);
                }

                itemCount = values.getInteger("4");
                for (j = 0; j < itemCount; j++) {
                    winEffects.addSymbol(2, 0, 0, "win", 0, false);
                }

                itemCount = values.getInteger("5");
                for (j = 0; j < itemCount; j++) {
                    winEffects.addSymbol(3, 0, 0, "win", 0, false);
                }
            }

            // Passes false for loadSymbols, so setupBoard is not called on this path.
            this.updateViewVisibility(true, false);
        }
    }

	@Override
	protected void layoutReel(int id) {
        this.bonusPending = false;

        SpinResult line = SlotGameState.instance.winLines.getValueAt(id);
        int[][] arrangement = SlotGameState.instance.reelTable;
        int[] rowConfig = SlotGameState.instance.reelHeights;

        int winType = line.type;
        int snum = line.num;
        
        int x, y;

        // For the first snum reels, a cell is placed with flag 1 if its symbol equals the line
        // type, passes isFirstReel, or is a scatter while bonusMode is 0 and the win type is 1 or
        // 16.
        for (x = 0; x < snum; x++) {
            for (y = 0; y < rowConfig[x]; y++) {
                if (arrangement[x][y] == winType    // match
                        || AssetMap.getInstance().isFirstReel(arrangement[x][y])
                        || (SlotGameState.instance.bonusMode == 0 && (winType == 1 || winType == 16) && AssetMap.getInstance().isScatter(arrangement[x][y]))) // scatter
                {
                    placeSymbol(y, x, 1, AssetMap.getInstance().isEnabled());
                }
            }
        }
	}
	
	public float getOffsetX(int x) {
        // x must be a valid index into colPositions.
        return colPositions[x];
    }
	
	public void setBoardVisible(boolean boardVisible) {
	    updateViewVisibility(boardVisible, true);
	}

	public float getOffsetY(int y) {
        // Row position shifted down or up by the theme's normalOffsetY.
        return rowPositions[y] + theme.normalOffsetY;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Cases that break also reach the parent's handler at the end; cases that return true stop
        // here.
        switch (event.name) {
            case "FreeModeEnd":
                if (SlotGameState.instance.bonusMode == 0) {
                    setBoardVisible(false);

                    // A mapLevel of 0x11 is replaced by -1 before the reel group is rebuilt from
                    // it.
                    if (this.gameState.mapLevel == 0x11) {
                        this.gameState.mapLevel = -1;
                    }

                    mainReel.updateReels(gameState.mapLevel, false);
                }
                break;
            case "FreeModeEnter":
                setBoardVisible(true);
            
                // FreeSpinBegin is sent 0.2 s later at stage 0 and 1.5 s later otherwise.
                if (gameState.stage == 0) {
                    EventBus.sendMessageTimed(0.2f, "FreeSpinBegin");
                } else {
                    EventBus.sendMessageTimed(1.5f, "FreeSpinBegin");
                }
                break;
            case "BetLevelChanged":

                // The unlock effect plays only in base mode while the reel group is hidden and
                // tier is 2 or above 3; after it, the board is reset the same way as for
                // FreeModeEnd.
                if (SlotGameState.instance.bonusMode == 0 && !mainReel.getActor().isVisible()) {
                    if (gameState.tier == 2 || gameState.tier > 3) {

                        EventBus.getInstance().playSound(1, 9);

                        final SpineActor spine = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.unlockProgressSpine, theme);
                        spine.setPosition(mainReel.getActor().getX(Align.center), mainReel.getActor().getY(Align.center));
                        // The listener removes the one-shot spine once its show animation
                        // completes.
                        spine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                spine.remove();
                            }
                        });

                        spine.setAnimation("show", false);
                        this.addChild(spine);

                        // progressBar pops in from scale 0, holds for 1.5 s, shrinks back and is
                        // then removed from its parent.
                        this.bonusPanel.progressBar.setScale(0.0f, 0.0f);
                        this.bonusPanel.progressBar.setVisible(true);

                        this.bonusPanel.progressBar.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.1f),
                                Actions.delay(1.5f),
                                Actions.scaleTo(0.0f, 0.0f, 0.1f),
                                Actions.removeActor()));
                    }
                }

                if (SlotGameState.instance.bonusMode == 0) {
                    setBoardVisible(false);

                    if (this.gameState.mapLevel == 0x11) {
                        this.gameState.mapLevel = -1;
                    }
                        
                    mainReel.updateReels(gameState.mapLevel, false);
                }
                break;
            case "UPDATAMAP":
                mainReel.updateReels(gameState.mapLevel, true);

                // The dialog and the side-bar message run 0.3 s later through an action on
                // gameDataTable; the cast requires the EventBus instance to be a MainGameScene.
                this.gameDataTable.addAction(Actions.delay(0.3f, Actions.run(() -> {

                    ((MainGameScene) EventBus.getInstance()).showDialog(AssetMap.getInstance().canDismiss());

                    EventBus.sendMessage("HideSideBar");
                })));
                return true;
            case "SHOWTARZAN":
                EventBus.getInstance().playSound(1, 5);

                this.playSequence("win2");
                return true;
            case "ADDPKPERSON":
                EventBus.getInstance().playSound(1, 10);
                
                resetGrid();
                
                // Loops show2 until SpinStopTask or WinAnimationTask removes it.
                spinAnimation.setAnimation("show2", true);
                this.addChild(spinAnimation);

                int i, j;
                // Scatter cells animate first; because playSymbolAnimation marks cells in
                // cellIndices, a position listed again below is skipped.
                for (i = 0; i < SlotGameState.instance.scatterRecords.size; i++) {
                    GridPoint gridPoint = SlotGameState.instance.scatterRecords.get(i);
                    this.playSymbolAnimation(gridPoint.x, gridPoint.y, "special", true, true);
                }

                // Queue a win symbol for each position, at most 16
                int size = 0;

                // Each added symbol gets a delay of size times 0.77 s, so they arrive in order:
                // the first at 0.77 s and the third at 2.31 s.
                for (i = 0; i < this.gameState.symbolPositions.length; i++) {
                    for (j = 0; j < this.gameState.symbolPositions[i].size; j++) {
                        GridPoint gridPoint = this.gameState.symbolPositions[i].get(j);
                        this.playSymbolAnimation(gridPoint.x, gridPoint.y, "special", true, false);

                        if (this.winEffects.getSymbolCount() < 16) {
                            size++;
                            // Final copy for the callback, which sets that cell's symbol back to
                            // idle when its win symbol lands.
                            final GridPoint point = gridPoint;

                            this.winEffects.addSymbol(i, gridPoint.x, gridPoint.y, "win", size * 0.77f, true, () -> {
                                if (symbols[point.x][point.y] != null) {
                                    symbols[point.x][point.y].setActorFlag("idle", false);
                                }
                            });
                        }
                    }
                }

                // Runs one 0.77 s step after the last queued symbol (3 queued means 3.08 s). A
                // full board of 16 or more, or an empty board, sets collecting and dismisses the
                // idle symbol into SpinStopTask; otherwise payOut runs with WinAnimationTask.
                this.getActor().addAction(Actions.delay((size + 1) * 0.77f, Actions.run(() -> {
                    if (this.winEffects.getSymbolCount() >= 16 || this.winEffects.getSymbolCount() <= 0) {
                        this.gameState.collecting = true;

                        EventBus.getInstance().playSound(1, 6);
                        this.winEffects.dismissIdle(new SpinStopTask(BattleScene.this));

                        return;
                    }

                    int specCount = SlotGameState.instance.scatterRecords.size;

					// The scatter count doubles at stage 2 or 3 when extraSpinLimit exceeds 11, so
					// 4 scatters pay out as 8.
					if (this.gameState.stage == 2 || this.gameState.stage == 3) {
						if (SlotGameState.instance.extraSpinLimit > 11) {
							specCount *= 2;
						}
					}

                    this.winEffects.payOut(new WinAnimationTask(BattleScene.this), specCount);
                })));

                return true;
        }

		// Unhandled events, and the cases that break, go to the parent grid.
		return super.onTouch(event);
	}

    /**
     * Converts source's position into gameDataTable's local space by subtracting the table's
     * position, then adds the empty group to that table.
     */
    private Group createAnchor(Actor source) {
        Group anchor = new Group();
        anchor.setSize(source.getWidth(), source.getHeight());
        anchor.setPosition(source.getX() - this.gameDataTable.getX(), source.getY() - this.gameDataTable.getY());
        this.gameDataTable.addActor(anchor);

        return anchor;
    }

    /**
     * Gives the action to one scatter position and idle to the rest, advancing rotationIndex on
     * each call so repeated calls cycle; with 3 scatters and rotationIndex 3, it wraps to 0,
     * position 0 plays the action, and the index becomes 1.
     */
    public void playSequence(String action) {
        int snum = SlotGameState.instance.scatterRecords.size;

        if (rotationIndex >= snum) {
            rotationIndex = 0;
        }

        int i;
        for (i = 0; i < snum; i++) {
            GridPoint point = SlotGameState.instance.scatterRecords.get(i);
            // Existing symbols have their actions finished and a flag set; a missing symbol gets a
            // new animation, which does not loop for the active position and loops for the idle
            // ones.
            if (symbols[point.x][point.y] != null) {
                symbols[point.x][point.y].finishAll();

                if (rotationIndex == i) {
                    symbols[point.x][point.y].setActorFlag(action, false);
                } else {
                    symbols[point.x][point.y].setActorFlag("idle", false);
                }
            } else {
                if (rotationIndex == i) {
                    this.playSymbolAnimation(point.x, point.y, action, false, true);
                } else {
                    this.playSymbolAnimation(point.x, point.y, "idle", true, true);
                }
            }
        }

        rotationIndex++;
    }

    public void updateViewVisibility(boolean boardVisible, boolean loadSymbols) {
        // Visible board: the free frame shows only at stage 0 and the win board only at other
        // stages (set up first if loadSymbols is true); the reel group and normal frame are
        // hidden.
        if (boardVisible) {

            if (gameState.stage == 0) {
                winEffects.getActor().setVisible(false);
                this.freeFrame.setVisible(true);
            } else {
                if (loadSymbols) {
                    winEffects.setupBoard();
                }

                winEffects.getActor().setVisible(true);
                this.freeFrame.setVisible(false);
            }

            mainReel.getActor().setVisible(false);
            this.normalFrame.setVisible(false);

        } else {

            // Hidden board: tiers 0, 1 and 3 show the normal frame and hide the reel group, and
            // other tiers do the reverse; the win board and free frame are hidden and their
            // columns cleared.
            if (gameState.tier == 0 || gameState.tier == 1 || gameState.tier == 3) {
                if (!this.normalFrame.isVisible()) {
                    // The scale-up action is added before the scale is set to 0, so the pop-in
                    // starts from zero when actions next run.
                    this.normalFrame.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
                    this.normalFrame.setScale(0.0f, 0.0f);
                    this.normalFrame.setVisible(true);
                }

                mainReel.getActor().setVisible(false);
            } else {
                this.normalFrame.setVisible(false);

                mainReel.getActor().setVisible(true);
            }
            
            winEffects.getActor().setVisible(false);
            this.freeFrame.setVisible(false);

            winEffects.clearColumns();
        }
    }

	public void playSymbolAnimation(int column, int row, String action, boolean repeat, boolean targetAttempt) {
        // Each cell animates at most once until cellIndices is reset; indices past the array
        // bounds and cells already marked 1 are ignored.
        if (column >= this.cellIndices.length) {
            return;
        }

        if (row >= this.cellIndices[column].length) {
            return;
        }

        if (this.cellIndices[column][row] == 1) {
            return;
        }

        // Marks the cell before showing it, so a repeat call for the same cell in the same pass is
        // skipped.
        this.cellIndices[column][row] = 1;
        this.showAnimation(this.getSymbolId(column, row), column, row, action, repeat, targetAttempt, false);
    }

    /**
     * Empty: the grid's refresh and reset hooks do nothing in this scene.
     */
    @Override
    protected void refreshAll() {}

    @Override
    protected void onReset() {}
}
