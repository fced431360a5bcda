/*
 * Highlights symbols on a slot grid for normal and bonus spins and keeps a free-spin counter HUD
 * in step with named game events. showWinRow, layoutReel and getScatterCount read the shared
 * SlotGameState, and BonusMode during bonus spins, to pick cells and pass them to the two
 * placeSymbol overloads. Each overload marks its cell in cellIndices, so a later call for the same
 * cell returns early. onTouch turns bonus events into resets, counter updates and a delayed
 * BonusModeReady message, and winCounter and scatterCount feed sound cues clamped to fixed ranges.
 */
package com.valtavik.godlike.slot.board.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.esotericsoftware.spine.AnimationState;

public class BonusReelBoard extends SymbolGrid {
    /**
     * Created only when the constructor gets a non-null hud, yet the onTouch cases call it
     * directly, so those events expect a board built with a HUD.
     */
    protected FreeSpinsCounter view;
    protected int scatterCount;
    protected final Array<EffectActor> effect = new Array<>();
    public float animDelay = 2.5F;
    /**
     * Serves two roles: the step of the win sound cue in showWinRow, and the remaining free-spin
     * count shown by the HUD in onTouch.
     */
    protected int winCounter;
    protected int bonusHitCount;
    /**
     * One shared skeleton looping "show"; placeSymbol points actors at it, either at once or after
     * their "win" animation ends.
     */
    private final SkeletonContext spineBasicContext;

    public BonusReelBoard(Group hud, ThemeData data, AssetManager stage) {
        super(data, stage);
        if (hud != null) {
            // Moves the HUD by the negative of gameDataTable's position, cancelling that offset
            // once the HUD is added as a child.
            hud.setPosition(-gameDataTable.getX(), -gameDataTable.getY());
            view = new FreeSpinsCounter(hud);
            view.showSpinsView();
            addChild(hud);
        }
        // Only the first skeleton of that asset list is used, and its loop is started once here
        // for every actor that later shares it.
        spineBasicContext = AssetMap.getInstance().getSpineActors(27).get(0);
        spineBasicContext.skeleton.setSkin("default");
        spineBasicContext.animationState.setAnimation(0,"show",true);
        scatterCount = 0;

    }

    protected void updateScatterHud() {
        // Clamped in place, so a count of 18 becomes 15 and plays cue 29; non-negative counts give
        // cues 14 to 29.
        if (scatterCount > 15) {
            scatterCount = 15;
        }
        EventBus.getInstance().playSound(1, 14 + scatterCount);
    }

    @Override
    protected void showWinRow(int gridRow) {
        AssetMap resLoader = AssetMap.getInstance();
        // In normal mode the row index selects a reelTable entry that placeSymbol treats as a
        // column, hence the swapped arguments below.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] grid = SlotGameState.instance.reelTable;
            if (gridRow >= 0 && gridRow < grid.length) {
                // Ensures the counter and sound fire at most once per call, even when several
                // matching symbols sit in the row.
                boolean first = false;
                for (int symbolIndex = 0; symbolIndex < grid[gridRow].length; symbolIndex++) {
                    // A triggered scatter is placed in the "show" state without looping, and only
                    // the first one on a supported reel raises bonusHitCount.
                    if (AssetMap.getInstance().isScatter(grid[gridRow][symbolIndex]) && AssetMap.getInstance().isScatterTriggered(gridRow)) {
                        placeSymbol(symbolIndex, gridRow, 0, false);
                        if (!first && resLoader.supportsReel(gridRow)) {
                            first = true;
                            bonusHitCount ++;
                            onBonusComplete();
                        }
                    } else if (resLoader.isBonusAndScatter(gridRow, grid[gridRow][symbolIndex])) {
                        placeSymbol(symbolIndex, gridRow, true);
                        if (!first) {
                            first = true;
                            winCounter ++;
                            updateWinHud();
                        }
                    }
                }
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            BonusMode bonus = BonusMode.getInstance();
             int[][] grid = bonus.bonusValues;
            int blockX = theme.colBonus;
            // With colBonus 5 and gridRow 7: blockY 1, blockIndex 2, placeholderIndex 5*1+2 = 7,
            // which equals gridRow for any non-negative gridRow.
            int blockY = gridRow / blockX;
            int blockIndex = gridRow % blockX;
            // row-major index into the bonus value table
            int placeholderIndex = blockX * blockY + blockIndex;
            // A null table, a negative row or an index past the table's end returns before any
            // lookup.
            if (grid == null || gridRow < 0 || placeholderIndex >= grid.length) {
                return;
            }
            if (resLoader.isBonus(grid[placeholderIndex][0])) {
                // placeSymbol computes colBonus*blockY+blockIndex again, so it reads the same
                // bonusValues entry tested here.
                placeSymbol(blockY, blockIndex, true);
                winCounter ++;
                updateWinHud();
            }
        }
    }

    @Override
    protected void resetGrid() {
        resetState = false;
        clearActiveSymbols();
        bonusHitCount = 0;
        winCounter = 0;
        scatterCount = 0;
        super.resetGrid();
    }

    @Override
    protected void layoutReel(int index) {
        // winLines pairs each payline id with its result, and res.num is how many cells along that
        // line, from column 0, get highlighted.
        SpinResult res = SlotGameState.instance.winLines.getValueAt(index);
        int lineId = SlotGameState.instance.winLines.getKeyAt(index);
        int[] line = theme.payLines[lineId];
        int total = res.num;
        for (int symbolIndex = 0; symbolIndex < total; symbolIndex++) {
            int placeState = 1;
            // State 1 maps to "win"; symbol 0 on the line while bonusState is positive gets state
            // 2, which maps to "win2".
            if (SlotGameState.instance.reelTable[symbolIndex][line[symbolIndex]] == 0 && SlotGameState.instance.bonusState > 0) {
                placeState = 2;
                // line gives the row for each column, so the row is passed first and the column
                // second.
                placeSymbol(line[symbolIndex], symbolIndex, placeState, false);
            } else {
                placeSymbol(line[symbolIndex], symbolIndex, placeState, false);
            }
        }
    }

    @Override
    protected void getScatterCount() {
        // Each recorded point is placed without the win animation; a null or empty list places
        // nothing.
        Array<GridPoint> list = SlotGameState.instance.scatterRecords;
        if (list != null) {
            int size = list.size;
            if (size > 0) {
                for (int symbolIndex = 0; symbolIndex < size; symbolIndex++) {
                    GridPoint point = SlotGameState.instance.scatterRecords.get(symbolIndex);
                    placeSymbol(point.x, point.y, false);
                }
            }
        }
    }

    protected void clearActiveSymbols() {
        // Each effect loses its actions and leaves its parent before the array itself is emptied.
        for (int symbolIndex = 0; symbolIndex < effect.size; symbolIndex++) {
            effect.get(symbolIndex).clear();
            effect.get(symbolIndex).remove();
        }
        effect.clear();
    }

    protected void updateWinHud() {
        // The clamp writes back into winCounter, so counts above 5 all play cue 9; values 0 to 5
        // give cues 4 to 9.
        if (winCounter > 5) {
            winCounter = 5;
        }
        EventBus.getInstance().playSound(1, winCounter + 4);
    }

    protected void startBonusWin() {
        SlotGameState state = SlotGameState.instance;
        // Only bonusState 1 moves pendingBet into bonusTotal; each call in that state adds it
        // again.
        if (state.bonusState == 1) {
            state.awaitingWin = false;
            state.bonusTotal += state.pendingBet;
        }
    }

    protected void onBonusComplete() {
        throw new NullPointerException();
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Resets the grid, shows 0, loads BonusMode.freeSpins into the counter, and sends
            // BonusModeReady one second later through an action on gameDataTable.
            case "BonusModePrepare": {
                resetGrid();
                view.setState(0, 0L);
                bonusPending = false;
                showFirstBonus();
                winCounter = BonusMode.getInstance().freeSpins;
                view.setState(1, winCounter);
                gameDataTable.addAction(Actions.delay(1.0F,Actions.run(() -> EventBus.sendMessage("BonusModeReady"))));
                sortSymbolsByState();
                return true;
            }
            case "BonusModePlaying": {
                bonusPending = false;
                winCounter = 0;
                showFirstBonus();
                sortSymbolsByState();
                return true;
            }
            case "ALLBONUSREELSTART": {
                // Decrements before display, so 10 remaining shows 9 as the reels start.
                view.setState(1, --winCounter);
                return true;
            }
            case "ALLBONUSREELSTOP": {
                // Resyncs the count to BonusMode.freeSpins after every stop, overriding the local
                // decrement.
                winCounter = BonusMode.getInstance().freeSpins;
                view.setState(1, winCounter);
                return true;
            }
            // Both exit events fall through to the same reset and restore the plain spins view.
            case "BonusModeExitPre":
            case "BonusModeExit": {
                resetGrid();
                view.showSpinsView();
                return true;
            }
            case "BonusModeWinStart": {
                startBonusWin();
                return true;
            }
            default:
                // Events not named above go to the base class, which decides the return value.
                return super.onTouch(event);
        }
    }

    protected void placeSymbol(int gridRow, int gridColumn, boolean playWinAnim) {
        // Indices beyond the grid's upper bounds return without marking the cell.
        if (gridRow >= cellIndices.length ||  gridColumn >= cellIndices[gridRow].length)
            return;
        if (cellIndices[gridRow][gridColumn] == 1) {
            return;
        }
        cellIndices[gridRow][gridColumn] = 1;
        int symbolId;
        // reelTable is read column-first; bonus mode reads the first value of the bonusValues
        // entry at colBonus*row+column.
        if (SlotGameState.instance.spinMode == GameMode.Normal)
            symbolId = SlotGameState.instance.reelTable[gridColumn][gridRow];
        else
            symbolId = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * gridRow + gridColumn][0];
        float posY = rowPositions[gridRow];
        // Every non-normal mode shifts the cell's y by bonusOffsetY.
        if (SlotGameState.instance.spinMode != GameMode.Normal) {
            posY += SlotGameState.instance.themeData.bonusOffsetY;
        }
        AssetMap assets = AssetMap.getInstance();
        Array<SkeletonContext> items = assets.getSpineActors(symbolId);
        PicData pic = assets.getPic(symbolId);
        // Only symbols with a skeleton list get a pooled spine actor, set up from a copy of the
        // list's first context.
        if (items != null) {
            SpineActor2 actor = SymbolPools.effectPool.obtain();
            float scale = SlotGameState.instance.symbolAniScale;
            actor.clearActions();
            SkeletonContext context = items.get(0).copy();
            actor.setup(SlotGame.getSkeletonRenderer(),context);
            actor.setScale(1.0F);
            actor.setScale(scale);
            actor.setPosition(context.originX, context.originY);
            symbols[gridRow][gridColumn].setPosition(colPositions[gridColumn], posY);
            if (playWinAnim) {
                int index = actor.indexOfAnimation("win");
                // Falls back to animation index 0 when the skeleton has no "win" animation.
                actor.playAnimationByIndex(index == -1 ? 0 : index, false);
                AnimationState state = actor.getSkeletonWidget().getAnimationState();
                state.clearListeners();
                state.addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // After "win" completes once, the actor switches to the shared idle
                        // skeleton and the listeners are cleared so this runs only once.
                        if (entry.getAnimation().getName().equals("win")) {
                            actor.setup(SlotGame.getSkeletonRenderer(),BonusReelBoard.this.spineBasicContext);
                            state.clearListeners();
                        }
                    }
                });
            } else {
                // Without a win animation the actor shows the shared idle skeleton immediately.
                actor.setup(SlotGame.getSkeletonRenderer(),spineBasicContext);
                actor.getSkeletonWidget().getAnimationState().clearListeners();
            }
            symbols[gridRow][gridColumn].addSpineActor(actor);
            symbols[gridRow][gridColumn].holdCount = 4;
        }
        // Symbols flagged spinAdditive also get a pooled region image in labelGroup, kept in
        // spinEffects for this cell.
        if (pic.spinAdditive) {
            RegionActor image = SymbolPools.imagePool.obtain();
            image.clearActions();
            image.setScale(SlotGameState.instance.symbolScale);
            image.setRegion(assets.getRegion(symbolId));
            image.setCenteredPosition(colPositions[gridColumn] + pic.spinTexOffsetX, posY + pic.spinTexOffsetY);
            this.labelGroup.addActor(image);
            spinEffects[gridRow][gridColumn] = image;
        }
    }

    @Override
    protected void placeSymbol(int gridRow, int gridColumn, int actionState, boolean loop) {
        if (cellIndices[gridRow][gridColumn] == 1) {
            return;
        }
        cellIndices[gridRow][gridColumn] = 1;
        int symbolId;
        if (SlotGameState.instance.spinMode == GameMode.Normal)
            symbolId = SlotGameState.instance.reelTable[gridColumn][gridRow];
        else
            symbolId = BonusMode.getInstance().bonusValues[theme.colBonus * gridRow + gridColumn][0];
        // 0 selects "show", 1 selects "win", and any other value selects "win2".
        String action = actionState == 0 ? "show" : (actionState == 1 ? "win" : "win2");
        PicData pic = AssetMap.getInstance().getPic(symbolId);
        showAnimation(symbolId, gridRow, gridColumn, action, loop, true, false);
        // holdCount depends on the symbol id: 5 for the theme's scatter, 3 for id 0, and 0 for all
        // others.
        if (pic.id == theme.scatter) {
            symbols[gridRow][gridColumn].holdCount = 5;
        } else if (pic.id == 0) {
            symbols[gridRow][gridColumn].holdCount = 3;
        } else {
            symbols[gridRow][gridColumn].holdCount = 0;
        }
    }
}
