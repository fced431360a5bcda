/*
 * Bonus reel board that moves each filled cell's win into the win counter, one cell after another.
 * startBonusWin lays every cell's reveal, flight to the counter, total update and optional jackpot
 * dialog on one timeline spaced by animDelay. It drives two shared overlay spines, one flashing at
 * the cell and one at the counter. It posts BonusModeWinEnd once the last cell's time slot has
 * passed, then hands over to the base class.
 */
package com.valtavik.godlike.slot.scene.ui.ruby;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.FreeSpinGame;
import com.valtavik.godlike.slot.background.bonus.HoldActorGroup;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.board.bonus.BonusReelBoard;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;
import com.valtavik.godlike.slot.bonus.ui.JackpotReelPanel;

import java.util.concurrent.atomic.AtomicLong;

public class RubyTreasureBonus extends BonusReelBoard {

    /**
     * Particle actors made by the current startBonusWin run; the list is cleared when it starts.
     */
    private final Array<EffectActor> effects = new Array<>();
    private final SpineActor2 fkSpine;
    private final SpineActor jsfkSpine;

    public RubyTreasureBonus(ThemeData themeData, AssetManager stage) {
        super(AssetLoader.loadAnimation(stage, "themes/rubytreasure11/remain.json"), themeData, stage);
        // Gap in seconds between one collected cell and the next.
        this.animDelay = 1.6f;
        this.fkSpine = AssetLoader.loadSpineWithTheme("themes/rubytreasure11/spines/bonus_fk.json", themeData);
        // The spine's listeners are replaced by one that hides it when any animation completes, so
        // it shows only while a one-shot animation plays.
        this.fkSpine.getSkeletonWidget().getAnimationState().clearListeners();
        this.fkSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                RubyTreasureBonus.this.fkSpine.setVisible(false);
            }
        });
        this.fkSpine.setVisible(false);
        gameDataTable.addActor(this.fkSpine);
        this.jsfkSpine = AssetLoader.loadSkeletonWithTheme("themes/rubytreasure11/spines/bonus_jsfk.json", theme);
        this.jsfkSpine.getAnimationState().clearListeners();
        this.jsfkSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                RubyTreasureBonus.this.jsfkSpine.setVisible(false);
            }
        });
        this.jsfkSpine.setVisible(false);
        gameDataTable.addActor(this.jsfkSpine);
    }

    @Override
    protected void onBonusComplete() {
        // winCounter is capped at 5 before choosing sound winCounter - 1, so a count of 7 plays
        // sound 4.
        if (this.winCounter > 5) {
            this.winCounter = 5;
        }
        EventBus.getInstance().playSound(1, this.winCounter - 1);
    }

    @Override
    protected void startBonusWin() {
        int winIndex;
        this.effects.clear();
        // Running total shared by the delayed lambdas. Each cell adds its win when its step fires,
        // so the counter shows the sum in collection order.
        AtomicLong totalWin = new AtomicLong();
        int bonusWinIndex = 0;
        // Each filled symbol is revealed in turn, one animDelay apart
        for (int col = 0; col < this.colCount; col++) {
            // Within each column rows run from rowCount - 1 down to 0. bonusWinIndex advances only
            // on filled cells, so null or empty cells take no time slot.
            for (int row = this.rowCount - 1; row >= 0; row--) {
                HoldActorGroup[][] holdActorGroupArr = this.symbols;
                if (holdActorGroupArr[row][col] == null || holdActorGroupArr[row][col].getChildren().size == 0) {
                    winIndex = bonusWinIndex;
                } else {
                    Group symbolActor = this.symbols[row][col];
                    symbolActor.toFront();
                    EffectActor particleEx = new EffectActor(AssetLoader.loadLazyResFromManager("themes/rubytreasure11/particle/bonusEnd/bonus_lizi", this.theme.getManager()));
                    particleEx.setPosition(symbolActor.getX(), symbolActor.getY());
                    particleEx.setVisible(false);
                    gameDataTable.addActor(particleEx);
                    this.effects.add(particleEx);
                    // The target is the counter label's position in gameDataTable coordinates,
                    // moved 10 left and 3 down; jsfkSpine is placed at the same point.
                    float jsX = (this.view.getLabelX() - this.gameDataTable.getX()) - 10.0f;
                    float jsY = (this.view.getLabelY() - this.gameDataTable.getY()) - 3.0f;
                    particleEx.clearActions();
                    this.jsfkSpine.setPosition(jsX, jsY);
                    // bonusValues is indexed row by row as colCount * row + col. Its first entry
                    // goes to getBonusWin and later to symbolToIndex.
                    int pos = BonusMode.getInstance().bonusValues[(this.colCount * row) + col][0];
                    long winAmount = ((FreeSpinGame) BonusMode.getInstance()).getBonusWin(pos);
                    // Filled cell number n starts at n * animDelay, so the third filled cell (n =
                    // 2) starts at 3.2 s.
                    float startDelay = ((float) bonusWinIndex) * this.animDelay;
                    int finalWinIndex = bonusWinIndex;
                    winIndex = bonusWinIndex + 1;
                    int finalRow = row;
                    int finalCol = col;
                    // At its start time the cell's spine is rebuilt from a copy of the first
                    // skeleton in spine actors 27 and plays "show2" with sound 13. The cell's
                    // label is removed and the particle appears, then travels along the
                    // createArcMover path to the counter.
                    particleEx.addAction(Actions.sequence(Actions.delay(startDelay, Actions.run(() -> {
                        SpineActor2 spine = (SpineActor2) RubyTreasureBonus.this.symbols[finalRow][finalCol].getChildren().get(0);
                        SkeletonContext skeletonData = AssetMap.getInstance().getSpineActors(27).get(0).copy();
                        spine.setup(SlotGame.getSkeletonRenderer(), skeletonData);
                        spine.setScale(1.0f);
                        spine.setAnimation("show2", false);
                        EventBus.getInstance().playSound(1, 13);
                        removeLabel(finalRow, finalCol);
                        particleEx.setVisible(true);
                        particleEx.restart();
                    })), JackpotReelPanel.createArcMover(particleEx.getX(), particleEx.getY(), jsX, jsY, 0.5f), Actions.delay(0.03f), Actions.run(() -> {
                        try {
                            RubyTreasureBonus.this.view.setState(2, totalWin.addAndGet(winAmount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RubyTreasureBonus.this.jsfkSpine.setVisible(true);
                        RubyTreasureBonus.this.jsfkSpine.setAnimation("show", false);
                        RubyTreasureBonus.this.scatterCount = RubyTreasureBonus.this.scatterCount + 1;
                        RubyTreasureBonus.this.updateScatterHud();
                    }), Actions.delay(0.2f, Actions.run(() -> {
                        int jackpotIndex = ((FreeSpinGame) BonusMode.getInstance()).symbolToIndex(BonusMode.getInstance().bonusValues[(RubyTreasureBonus.this.colCount * finalRow) + finalCol][0]);
                        if (jackpotIndex != -1) {
                            JackpotDialog jackpotWinDialog = new RubyWinCounter(RubyTreasureBonus.this, jackpotIndex, "themes/rubytreasure11/spines/Jackpot.json", "themes/rubytreasure11/spines/Jackpot.atlas", "themes/rubytreasure11/spines/freespin_anniu.json", null, EventBus.getInstance().getMainStage(), EventBus.getInstance().getOverlayStage(), RubyTreasureBonus.this.theme, RubyTreasureBonus.this.theme.dialogBigWin);
                            jackpotWinDialog.setWinAmount(winAmount, true);
                            EventBus.getInstance().showDialog(jackpotWinDialog);
                        }
                        particleEx.restart();
                        particleEx.remove();
                    }))));
                    // At the same start time the symbol pulses to 1.5 times symbolAniScale and
                    // back, taking 0.3 s in all.
                    float scale = SlotGameState.instance.symbolAniScale;
                    symbolActor.setScale(scale, scale);
                    symbolActor.clearActions();
                    float startDelay2 = this.animDelay * ((float) finalWinIndex);
                    symbolActor.addAction(Actions.sequence(Actions.delay(startDelay2), Actions.scaleTo((scale * 1.5f), (1.5f * scale), 0.15f), Actions.scaleTo(scale, scale, 0.15f)));
                    // Each filled cell adds its own sequence to the shared fkSpine, so these
                    // sequences run side by side. Each one moves the spine to its cell, plays
                    // "show", pulses it and removes the label 0.3 s in.
                    this.fkSpine.addAction(Actions.sequence(Actions.delay(((float) finalWinIndex) * this.animDelay), Actions.run(() -> {
                        this.fkSpine.setVisible(true);
                        this.fkSpine.clearAnimation();
                        this.fkSpine.setPosition(symbolActor.getX(), symbolActor.getY());
                        this.fkSpine.setAnimation("show", false);
                    }), Actions.parallel(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.15f), Actions.scaleTo(1.0f, 1.0f, 0.15f)), Actions.delay(0.3f, Actions.run(() -> {
                        this.removeLabel(finalRow, finalCol);
                    })))));
                }
                bonusWinIndex = winIndex;
            }
        }
        // Earlier actions on the table are dropped so that a single end signal remains, fired
        // after count * animDelay; four filled cells give 6.4 s.
        this.gameDataTable.clearActions();
        this.gameDataTable.addAction(Actions.delay(this.animDelay * ((float) bonusWinIndex), Actions.run(() -> {
            EventBus.sendMessage("BonusModeWinEnd");
        })));
        super.startBonusWin();
    }
}
