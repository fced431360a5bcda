/*
 * Runs the free-spin board of a cascading slot. It loads the reel layout from the theme, wraps the
 * extra reel in a ScatterWinPanel and adds a clipped strip with top and bottom marker images over
 * the first reel column. Events arriving through onTouch move the round along: spin begin resets
 * the shared BoardLayout flags and the multiplier, ResultReceive slides the extra reel and markers
 * in, each ReelsStopIndex multiplies winMultiplier, and MsgExplode shrinks the removed cells.
 * Closing the multiplier dialog sends MsgFallDown, which refills the grid, animates the falls and
 * unlocks the controls once the longest fall has finished.
 */
package com.valtavik.godlike.slot.board;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.themes.board.ExplodeReelTable;
import com.valtavik.godlike.slot.themes.board.FreeSpinStateHandler;

public class FreeSpinReels extends ReelsController {
    private final Group rootGroup;
    private final Group reelsGroup;
    private final Group textGroup;
    private final Label multiplierText;
    private final Label paylines;
    private final ScatterWinPanel extraReelEffect;
    private final Group clipGroup;
    private final Image topMarker;
    private final Image bottomMarker;
    /**
     * Font scale read from paylines at construction; every pulse in applyReelMultiplier starts
     * from and returns to it, so repeated pulses never grow the text.
     */
    private final float baseScale;
    private final ThemeData theme2;
    private final FreeSpinStateHandler spinController;
    /**
     * Seconds used for the extra reel slide and the marker moves; ResultReceive also sets
     * BoardLayout.initialized at half of it.
     */
    float dropDuration = 0.3f;
    /**
     * Running product of the per-column factors for the current spin; reset to 1 on every
     * spin-begin event.
     */
    int winMultiplier = 1;
    /**
     * Largest repeat count seen across columns in the current MsgFallDown pass; updateFallColumn
     * raises it and it sets the delay before the controls are re-enabled.
     */
    private int maxFallRows;
    /**
     * Marker x positions saved by layoutMarkers, so the ResultReceive moveTo actions change only
     * the vertical position.
     */
    private float extraX;
    private float extraAltX;

    public FreeSpinReels(final ThemeData theme, com.badlogic.gdx.assets.AssetManager stage, BaseSpinEvaluator resultRenderer, final FreeSpinStateHandler spinController) {
        super(theme, stage, resultRenderer);
        this.spinController = spinController;
        theme2 = theme;
        this.rootGroup = AssetLoader.loadAnimation(stage, theme.layoutReels);
        this.reelsGroup = (Group) rootGroup.findActor("reels");
        this.textGroup = (Group) reelsGroup.findActor("text");
        paylines = (Label) reelsGroup.findActor("paylines");
        baseScale = paylines.getFontScaleX();
        multiplierText = (Label) textGroup.findActor("textMul");

        // The z-index is read before the panel is added, so the panel takes the original
        // extraReel's place in the draw order.
        int basePayline = reelsGroup.findActor("extraReel").getZIndex();
        extraReelEffect = new ScatterWinPanel((Group) reelsGroup.findActor("extraReel"), theme);
        reelsGroup.addActor(extraReelEffect);
        extraReelEffect.setZIndex(basePayline);
        reelsGroup.addActor(gameDataTable);
        // Puts the inherited gameDataTable at the same depth as the "reelIndex" actor, so the clip
        // group added to it later draws at that depth.
        gameDataTable.setZIndex(reelsGroup.findActor("reelIndex").getZIndex());
        // The clip rectangle reaches 50 units past each side and 5 units past the top and bottom,
        // so with cellSize.x 100 and reelsSize.y 600 it is 200 by 610, letting the markers
        // overhang the column slightly.
        clipGroup = new Group() {
            @Override
            public void draw(Batch batch, float alpha) {
                if (getStage() == null) return;
                float x = FreeSpinReels.this.clipGroup.getX() - 50.0F;
                float y = FreeSpinReels.this.clipGroup.getY() - 5.0F;
                // Flushing first draws earlier batched sprites before the scissor is set, so they
                // are not clipped; the flush after super.draw sends the clipped sprites before
                // clipEnd removes the scissor.
                batch.flush();
                boolean clipped = this.clipBegin(x, y, theme.cellSize.x + 100.0F, theme.reelsSize.y + 10.0F);
                super.draw(batch, alpha);
                batch.flush();
                if (clipped) {
                    this.clipEnd();
                }

            }
        };
        this.clipGroup.setSize(theme.cellSize.x, theme.reelsSize.y);
        // Aligns the strip with the first symbol of the first reel, 3 units further left.
        this.clipGroup.setPosition(reels[0].getChild(0).getX() - 3.0F, reels[0].getChild(0).getY());
        this.gameDataTable.addActor(clipGroup);
        topMarker = new Image(AssetMap.getInstance().getRegion(-1));
        bottomMarker = new Image(AssetMap.getInstance().getRegion(-2));
        this.clipGroup.addActor(topMarker);
        this.clipGroup.addActor(bottomMarker);
        // The markers can only be placed after they are in clipGroup, because layoutMarkers
        // measures them against its size.
        layoutMarkers();
        setFreeSpinVisible(false);
        paylines.setText(BoardLayout.getInstance().computeProduct());
    }

    private void updateMultiText() {
        multiplierText.setText(BoardLayout.getInstance().multiplier + "X");
    }

    /**
     * Centres both markers horizontally and insets them vertically by half of the reel height that
     * column 0 does not use. With reelsSize.y 600, cellSize.y 100 and 4 rows, topOffset is 100, so
     * the top marker sits at height - 100 and the bottom marker's top edge at y 100.
     */
    private void layoutMarkers() {
        float topOffset = (theme2.reelsSize.y - theme2.cellSize.y * BoardLayout.getInstance().columnHeights[0]) / 2.0F;
        topMarker.setX(this.clipGroup.getWidth() / 2.0F, Align.center);
        topMarker.setY(this.clipGroup.getHeight() - topOffset);
        extraX = topMarker.getX();
        bottomMarker.setX(this.clipGroup.getWidth() / 2.0F, Align.center);
        bottomMarker.setY(-bottomMarker.getHeight() + topOffset);
        extraAltX = bottomMarker.getX();
    }

    /**
     * Negative indices are ignored. Middle columns contribute their row count plus one, and the
     * first and last columns their row count alone. With 5 columns of heights 3, 4, 5, 4, 3 the
     * product is 3 * 5 * 6 * 5 * 3 = 1350.
     */
    private void applyReelMultiplier(int reelIndex) {
        if (reelIndex < 0) return;
        if (reelIndex != 0 && reelIndex != theme2.col - 1) {
            winMultiplier *= BoardLayout.getInstance().columnHeights[reelIndex] + 1;
        } else {
            winMultiplier *= BoardLayout.getInstance().columnHeights[reelIndex];
        }

        paylines.setText(winMultiplier);
        // Clearing earlier pulse actions and resetting the scale first keeps overlapping pulses
        // from leaving the label at the enlarged size.
        paylines.clearActions();
        paylines.setFontScale(baseScale);
        paylines.addAction(Actions.sequence(
                Actions.run(() -> paylines.setFontScale(baseScale * 1.1F)),
                Actions.run(() -> paylines.setFontScale(baseScale))
        ));
    }

    /**
     * Switches the free-spin backgrounds and text group together, and refreshes the multiplier
     * text so it matches BoardLayout each time the visibility changes.
     */
    private void setFreeSpinVisible(boolean visible) {
        ((Group) reelsGroup.findActor("reelBg")).findActor("reelBgFree").setVisible(visible);
        ((Group) reelsGroup.findActor("kuang")).findActor("kuangFree").setVisible(visible);
        this.textGroup.setVisible(visible);
        updateMultiText();
    }

    @Override
    public void onAction(int type) {
        super.onAction(type);
        // Type 1 rebuilds the extra reel from scratch and recomputes the marker positions and
        // paylines text, because column 0's height and the product can change.
        if (type == 1) {
            setFreeSpinVisible(true);
            extraReelEffect.reset();
            extraReelEffect.createSymbols();
            layoutMarkers();
            paylines.setText(BoardLayout.getInstance().computeProduct());
        }

    }

    @Override
    protected Reel createSymbol(int index, int z, ArrayMap<Integer, PicData> ps) {
        // The int array from symbolLayout.isBonusWin is handed to the Reel constructor unchanged;
        // stopOnMatch and bounceEnabled are then turned off for every reel built here.
        int[] symbolIndex = symbolLayout.isBonusWin(index, z);
        Reel reel = new Reel(this, reels[index], z, ps, symbolIndex, this.cellSize.x, this.cellSize.y, rowCount);
        reel.stopOnMatch = false;
        reel.bounceEnabled = false;
        return reel;
    }

    @Override
    protected void handleStopIndex(int index) {
        int[][] grid = SlotGameState.instance.reelTable;
        // Returns without placing anything when there is no grid or the column is outside both the
        // grid and the theme's column count.
        if (grid == null || index < 0 || index >= grid.length || index >= theme2.col) return;

        // Only rows up to the column's current height are scanned, and each scatter win is placed
        // on that row of the active reel set.
        for (int y = 0; y < BoardLayout.getInstance().columnHeights[index]; ++y) {
            if (AssetMap.getInstance().isScatterWin(index, grid[index][y])) {
                reels[this.currentReelIndex].placeSymbol(y, index, 0);
            }
        }

    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Cases that return true stop the event here; cases that break also pass it on to
        // super.onTouch.
        int col;
        switch (event.name) {
            case "FreeModeEnterPre":
                setFreeSpinVisible(true);
                break;
            case "FreeModeEnd":
                setFreeSpinVisible(false);
                // Puts the markers straight into place without animating them, using the same
                // offset formula as layoutMarkers.
                float topOffset = (theme2.reelsSize.y - theme2.cellSize.y * BoardLayout.getInstance().columnHeights[0]) / 2.0F;
                topMarker.setY(clipGroup.getHeight() - topOffset);
                bottomMarker.setY(-bottomMarker.getHeight() + topOffset);
                break;
            case "ShowMultiDialog":
                // The dialog shows the current multiplier and closes by itself after one second,
                // or sooner on a click. Its onHidden sends MsgFallDown 0.2 seconds later, so the
                // cascade continues only after this dialog has closed.
                EventBus.getInstance().showDialog(new CoinRewardDialog(null) {
                    Label numberLabel;

                    @Override
                    public void hide() {
                        super.hide();
                        // Touch is disabled before the "out" animation plays, so the dialog cannot
                        // be clicked again while it closes; onHidden runs when that animation
                        // ends.
                        this.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                        SlotUtils.playSpineAnimationCallback(this.mainSpine, "out", this::onHidden);
                        this.setActive(false);
                    }

                    @Override
                    public void onHidden() {
                        EventBus.sendMessageTimed(0.2F, "MsgFallDown");
                        FreeSpinReels.this.updateMultiText();
                        super.onHidden();
                    }

                    @Override
                    public void show() {
                        super.show();
                        // show uses numberLabel, which buildContent assigns, so buildContent must
                        // have run before show.
                        this.numberLabel.addAction(Actions.delay(1.0F, Actions.run(this::hide)));
                        this.numberLabel.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                            @Override
                            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y) {
                                // Clearing the delayed hide keeps a click from leading to a second
                                // hide call when the one-second timer fires.
                                numberLabel.clearActions();
                                hide();
                            }
                        });
                    }

                    @Override
                    public void buildContent(float width, float height) {
                        super.buildContent(width, height);
                        this.setMainSpineCentered(FreeSpinReels.this.theme2.getManager(), FreeSpinRules.freeSpinDoubleSpine, true);
                        EffectActor particle = AssetLoader.loadSpriteFromManager(FreeSpinRules.fireParticle, FreeSpinReels.this.theme2.getManager());
                        this.addAsset(FreeSpinRules.fireParticle);
                        this.mainSpine.addActor(particle);
                        this.mainSpine.playAnimationThen("in", "show");
                        this.numberLabel = AssetLoader.loadLabel(FreeSpinRules.freeTimesFont, BoardLayout.getInstance().multiplier + "X", FreeSpinReels.this.theme2.getManager());
                        this.numberLabel.setAlignment(Align.center);
                        this.mainSpine.attachToBone("textnumber1", this.numberLabel);
                        this.numberLabel.setFontScale(1.4F);
                        EventBus.getInstance().playSound(1, 8);
                    }
                });
                return true;
            case "ShowScatter":
                extraReelEffect.showScatterWins();
                break;
            case "ReelsStopIndex":
                // The payload is the index of the column that stopped; negative values are ignored
                // by applyReelMultiplier.
                applyReelMultiplier(((Integer) event.payload).intValue());
                break;
            case "ForceStopSpin":
                extraReelEffect.layoutSymbols();
                break;
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin":
                // Resets the BoardLayout flags and the multiplier for every kind of spin, and
                // slides the extra reel out.
                BoardLayout.getInstance().initialized = false;
                BoardLayout.getInstance().explodeTriggered = false;
                BoardLayout.getInstance().locked = false;
                BoardLayout.getInstance().spinCount = 0;
                this.winMultiplier = 1;
                this.paylines.setText("");
                this.extraReelEffect.clearPendingEffects();
                this.extraReelEffect.slide(false, this.dropDuration);
                break;
            case "ResultReceive":
                this.extraReelEffect.slide(true, this.dropDuration);
                float offset = (theme2.reelsSize.y - theme2.cellSize.y * BoardLayout.getInstance().columnHeights[0]) / 2.0F;
                // Both markers move back to the offset positions for column 0, and initialized
                // becomes true halfway through the move.
                this.topMarker.addAction(Actions.parallel(Actions.moveTo(this.extraX, this.clipGroup.getHeight() - offset, this.dropDuration), Actions.delay(this.dropDuration / 2.0F, Actions.run(() -> BoardLayout.getInstance().initialized = true))));
                this.bottomMarker.addAction(Actions.moveTo(this.extraAltX, -this.bottomMarker.getHeight() + offset, this.dropDuration));
                break;
            case "ShowAll":
                return true;
            case "MsgExplodeExtra":
                // only the extra reel explodes here; the main reels are left alone
                extraReelEffect.explode(true);
                return true;
            case "MsgExplode":
                extraReelEffect.explode(false);
                BoardLayout.getInstance().animating = true;

                // A negative entry in reelTable marks a cell to remove; its actor shrinks to
                // nothing after 0.5 seconds. Row r maps to actor index length - 2 - r, so with 6
                // actors row 0 is actor 4 and row 3 is actor 1; the last actor matches no row.
                for (col = 0; col < theme2.col; ++col) {
                    for (int row = 0; row < BoardLayout.getInstance().columnHeights[col]; ++row) {
                        if (SlotGameState.instance.reelTable[col][row] < 0) {
                            SymbolActor[] symbolActors = reels[currentReelIndex].getColumn(col).getSymbols();
                            symbolActors[symbolActors.length - 2 - row].addAction(Actions.delay(0.5F, Actions.scaleTo(0.0F, 0.0F)));
                        }
                    }
                }

                break;
            case "MsgFallDown":
                // Both are copied before compactAndRefill(), which replaces reelTable and the weights.
                // updateFallColumn needs the pre-explosion grid to tell which cells survived.
                int[][] beforeGrid = SlotUtils.cloneMatrix(SlotGameState.instance.reelTable);
                int[] beforeWeights = SlotUtils.cloneArray(BoardLayout.getInstance().symbolWeights);
                ExplodeReelTable explodeEffect = (ExplodeReelTable) SlotGameState.instance.sessionState;
                explodeEffect.compactAndRefill();
                int[][] afterGrid = SlotGameState.instance.reelTable;
                BoardLayout.getInstance().explodeAllowed = true;
                // Reset here because updateFallColumn only ever raises it, keeping the largest
                // value over all columns.
                this.maxFallRows = 0;
                col = 0;

                while (col < theme2.col) {
                    ((Reel) reels[currentReelIndex].getChild(col)).setResult(afterGrid[col]);
                    this.updateFallColumn(beforeGrid, col);
                    ++col;
                }

                this.extraReelEffect.refreshSymbols(beforeWeights);
                // wait until the longest fall has finished before re-enabling the controls
                this.getActor().addAction(Actions.delay((float) this.maxFallRows * 0.1F + 0.01F, Actions.run(() -> {
                    BoardLayout.getInstance().explodeAllowed = false;
                    // This is read before resumeNormal(), so the coin animation decision uses the
                    // count from before this spin advanced.
                    int remaining = this.spinController.getRemaining();
                    BoardLayout.getInstance().explodeTriggered = false;
                    this.spinController.resumeNormal();
                    SlotScreen slotScreen = (SlotScreen) EventBus.getInstance();
                    // Buttons and the spin lock are released only in the base stage without a
                    // bonus lock.
                    if (SlotGameState.instance.bonusStage == 0 && !SlotGameState.instance.bonusLocked) {
                        EventBus.sendMessage("NormalButtonEnableClick");
                        SlotGameState.setSpinLocked(false);
                        slotScreen.getBottomBar().refreshBetButtons();
                    }

                    if (remaining > 0) {
                        // The win label animates only if spins remained before resumeNormal,
                        // showing pendingBet in the base stage and bonusBet otherwise.
                        slotScreen.getBottomBar().winNumLabel.animateTo(SlotGameState.instance.bonusStage == 0 ? SlotGameState.instance.pendingBet : SlotGameState.instance.bonusBet, false);
                    }

                    BoardLayout.getInstance().animating = false;
                })));
                return true;
        }

        return super.onTouch(event);
    }

    // Computes start and target heights of the symbols that fall into the gaps left by an explosion.
    private void updateFallColumn(int[][] resultBoard, int colIndex) {
        // Uses the same row mapping as MsgExplode (row r is actor length - 2 - r). The default
        // target of each row is the actor above the top row, shifted by actor 0's heightOffset.
        Reel reel = (Reel) reels[currentReelIndex].getChild(colIndex);
        SymbolActor[] actorss = reel.getSymbols();
        reel.currentYs = new float[BoardLayout.getInstance().columnHeights[colIndex]];
        reel.targetYs = new float[BoardLayout.getInstance().columnHeights[colIndex]];
        int visibleIndex = 0;

        for (int idx = 0; idx < BoardLayout.getInstance().columnHeights[colIndex]; ++idx) {
            reel.currentYs[idx] = actorss[actorss.length - 2 - idx].getPosition().y;
            reel.targetYs[idx] = actorss[actorss.length - 1 - BoardLayout.getInstance().columnHeights[colIndex]].getPosition().y + actorss[0].heightOffset;
            BoardLayout.getInstance().refillPending = true;
            // For each surviving row, the next free slot from the bottom is repositioned next to
            // it and takes that row's y as its target, so the survivors close up in their original
            // order.
            if (resultBoard[colIndex][idx] >= 0) {
                actorss[actorss.length - 2 - visibleIndex].updatePositions(this.theme2.cellSize.x / 2.0F, actorss[actorss.length - 1 - idx].getPosition().y - actorss[actorss.length - 1 - idx].getOriginY() + actorss[actorss.length - 1 - idx].heightOffset / 2.0F + actorss[actorss.length - 2 - idx].heightOffset / 2.0F);
                reel.targetYs[visibleIndex] = actorss[actorss.length - 2 - idx].getPosition().y;
                ++visibleIndex;
            }

            // A row that has to rise gets one more than the largest count in the column, so with
            // counts starting at zero successive rows get 1, 2, 3.
            if (reel.targetYs[idx] > reel.currentYs[idx]) {
                reel.repeatCounts[idx] = BoardLayout.maxOf(reel.repeatCounts) + 1;
            }
        }

        this.maxFallRows = Math.max(BoardLayout.maxOf(reel.repeatCounts), this.maxFallRows);

        // Slots above the survivors are the refilled cells; they all start from the last target in
        // the column.
        for (; visibleIndex < BoardLayout.getInstance().columnHeights[colIndex]; ++visibleIndex) {
            actorss[actorss.length - 2 - visibleIndex].updatePositions(this.theme2.cellSize.x / 2.0F, reel.targetYs[reel.targetYs.length - 1]);
        }

    }

    /**
     * The root group is also the actor that carries the delayed unlock in MsgFallDown.
     */
    @Override
    public Group getActor() {
        return rootGroup;
    }

    /**
     * Always false on this board, whatever the outcome.
     */
    @Override
    public boolean isScatterReel(int outcome) {
        return false;
    }
}
