/*
 * Symbol grid view that animates the cascade and free-mode transitions. On "MsgExplode" it asks
 * the shared SpinLogic to mark winning cells as -1. It then plays an effect on each marked cell,
 * shrinks those symbols, and after 0.4 seconds clears the effects and sends "MsgFallDown". The
 * free-mode banner drives two sequences. On entry it sends "FreeModeEnterPre" after a third of its
 * animation and "FreeSpinBegin" at the end. On exit it adds bonusWin to the total, zeroes bonusWin
 * and schedules "FreeModeEnd". The effect tiles are allocated once and reused.
 */
package com.valtavik.godlike.slot.board2;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class ReelBoard extends SymbolGrid {
    /**
     * Pool of effect actors indexed [col][row], sized 5 by 3 and reused on each explode.
     */
    protected final SpineActor2[][] tiles;
    protected SpinLogic logic;
    protected SkeletonContext effectActor;
    protected SpineActor2 freeBanner;

    public ReelBoard(ThemeData data, AssetManager stage) {
        super(data, stage);
        this.tiles = new SpineActor2[5][3];
        // The logic is taken from the shared session state, so that state must already hold a
        // SpinLogic when the board is built.
        this.logic = (SpinLogic) SlotGameState.instance.sessionState;
        this.effectActor = new SkeletonContext(data.getSkeletonData(BonusDialogProvider.SPARE_DIALOG));

        for (int col = 0; col < 5; ++col) {
            for (int row = 2; row >= 0; --row) {
                this.tiles[col][row] = new SpineActor2();
            }
        }

        // One banner actor serves both the entry and the exit of free mode.
        this.freeBanner = AssetLoader.loadSpineFromManager(BonusDialogProvider.SHARED_SPINE, stage);
        this.freeBanner.setPosition(0.0F, 270.0F);
        this.bonusPending = false;
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();

        int col;
        int row;
        for (col = 0; col < 5; ++col) {
            for (row = 2; row >= 0; --row) {
                // Detaches every effect tile from its parent so that no explode effect stays on
                // screen after the grid is reset.
                this.tiles[col][row].remove();
            }
        }

        this.bonusPending = false;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if (event.name.equals("MsgExplode")) {
            // Clearing comes first because the loop below picks its cells from the -1 marks this
            // call writes into reelTable.
            this.logic.clearWinningCells();

            // Play the explode effect on every cell cleared by a win and shrink its symbol away
            for (int col = 0; col < this.colCount; ++col) {
                for (int row = 0; row < this.rowCount; ++row) {
                    if (SlotGameState.instance.reelTable[col][row] == -1) {
                        this.tiles[col][row].setup(SlotGame.getSkeletonRenderer(), this.getCellActor(col, row).copy());
                        this.tiles[col][row].setPosition(this.colPositions[col], this.rowPositions[row], Align.center);
                        this.tiles[col][row].setVisible(true);
                        this.tiles[col][row].reset();
                        // A time scale of 2.5 plays the explode animation at two and a half times
                        // normal speed.
                        this.tiles[col][row].getSkeletonWidget().getAnimationState().setTimeScale(2.5F);
                        this.symbols[row][col].setScale(1.0F);
                        // The symbol is forced back to full scale and then shrunk to zero over 0.4
                        // seconds, the same length as the delay below.
                        this.symbols[row][col].addAction(Actions.scaleTo(0.0F, 0.0F, 0.4F));
                        this.getActor().addActor(this.tiles[col][row]);
                    }
                }
            }

            EventBus.getInstance().playSound(1, 9);
            // After the delay the tiles are removed before "MsgFallDown" is sent, so the fall
            // starts on a grid with no effects left.
            this.getActor().addAction(Actions.delay(0.4F, Actions.run(() -> {
                this.resetGrid();
                EventBus.sendMessage("MsgFallDown");
            })));
            return true;
        } else if (event.name.equals("MsgShowZhuanChang")) {
            float duration = this.freeBanner.getSkeletonWidget().getCurrentDuration();
            // With a 3.0 second animation, "FreeModeEnterPre" fires at 1.0 s and "FreeSpinBegin"
            // at 3.0 s. The banner is then removed.
            float enterDelay = duration / 3.0F;
            this.freeBanner.setTrack(-1);
            EventBus.getInstance().playSound(1, 2);
            this.gameDataTable.addActor(this.freeBanner);
            this.freeBanner.addAction(Actions.sequence(Actions.delay(enterDelay), Actions.run(() -> {
                EventBus.sendMessage("FreeModeEnterPre");
            }), Actions.delay(duration - enterDelay), Actions.run(() -> {
                EventBus.sendMessage("FreeSpinBegin");
            }), Actions.removeActor()));
            return true;
        } else {
            if (event.name.equals("MsgCloseZhuanChang")) {
                float duration = this.freeBanner.getSkeletonWidget().getCurrentDuration();
                this.freeBanner.setTrack(-1);
                this.gameDataTable.addActor(this.freeBanner);
                // The payout waits for the full banner animation.
                this.freeBanner.addAction(Actions.delay(duration, Actions.run(() -> {
                    SlotGameState state = SlotGameState.instance;
                    // bonusWin is added to the total before it is zeroed, so the free-mode total
                    // is counted once.
                    state.addWin(state.bonusWin);
                    EventBus.sendMessageTimed(SlotGameState.instance.themeData.timeFreeEndDelay, "FreeModeEnd");
                    SlotGameState.instance.bonusWin = 0L;
                    this.freeBanner.remove();
                })));
            }

            return super.onTouch(event);
        }
    }

    /**
     * Returns the same skeleton context for every cell, whatever col and row are passed.
     */
    public SkeletonContext getCellActor(int col, int row) {
        return this.effectActor;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        EventBus.getInstance().fitActorToViewport(this.freeBanner, 2340.0F, 1080.0F, true, true);
    }
}
