/*
 * Drives the dynamite bonus visuals: revealing shapes, playing the timed explosion and award
 * sequence, and placing symbols on the grid. onShapeReceived clears the previous effects, resets
 * every cell under each flagged shape and fades in its dynamite sprite with a short wild intro.
 * onDynamiteExplosion then schedules stop-index explosions 1.8s apart, followed by pending shape
 * wins on the same 1.8s spacing. Each win swaps in a fading bonus symbol and a pooled "Nx"
 * multiplier label. placeSymbol handles a cell once until cellIndices is cleared, reading the
 * symbol from the reel table or the bonus values depending on spin mode.
 */
package com.valtavik.godlike.slot.bonus.dynamite.reel;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.bonus10.DynamiteBlock;
import com.valtavik.godlike.slot.bonus10.DynamiteBonus2;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusRules;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.SlotGame;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class WinAnimator extends DynamiteBonus2 {

    public WinAnimator(ThemeData layoutBg, AssetManager stage) {
        super(layoutBg, stage);
    }

    @Override
    protected void onDynamiteExplosion() {
        DynamiteBonusRules bonusInstance = (DynamiteBonusRules) AssetMap.getInstance();

        ShapeTheme shapeTheme = (ShapeTheme) SlotGameState.instance.sessionState;
        long duration = SlotGameState.instance.getLineBet();
        long total = SlotGameState.instance.getTotalBet();
        // Multiplies before dividing so the integer result keeps precision; e.g. total 500, award
        // 4, line bet 25 gives 80. A line bet of 0 makes the long division throw
        // ArithmeticException.
        int score = (int) (total * shapeTheme.getShapeAward(1) / duration);
        // Fixed index into symbolTypes for the bomb win skeleton.
        int BOMB_SHOW = 10;

        for (int i = 0, count = stopIndices.size; i < count; i++) {
            int bombIndex = stopIndices.get(i);
            // Stop indices are row-major: index 7 with colCount 5 gives row 1, col 2.
            final int row = bombIndex / colCount;
            final int col = bombIndex % colCount;
            // The i-th explosion waits i * 1.8s, so they play at 0, 1.8, 3.6 and so on; row and
            // col are final so the lambda can capture them.
            symbols[row][col].addAction(Actions.delay(i * 1.8f, Actions.run(() -> {
                SpineActor spine = new SpineActor(SlotGame.getSkeletonRenderer(), bonusInstance.symbolTypes[BOMB_SHOW].copy());
                spine.setPosition(symbols[row][col].getX(), symbols[row][col].getY());
                spine.setAnimation("win", false);
                // Read after setAnimation so the bomb actor is removed exactly when its win clip
                // ends.
                float duration1 = spine.getAnimationDuration("win");

                EventBus.getInstance().playSound(1, 0);
                // Both branches start together: at 0.2s the cell is reset and replaced, and after
                // the full win duration the bomb removes itself.
                spine.addAction(Actions.parallel(Actions.delay(0.2f, Actions.run(() -> {
                    resetSymbol(row, col);

                    SpineActor spine1 = new SpineActor(SlotGame.getSkeletonRenderer(), bonusInstance.bonusSymbol.copy());
                    spine1.setAnimation("r_1x1", true);
                    spine1.clearActions();
                    // colPositions and rowPositions are offset by gameDataTable's origin, because
                    // this actor goes into effectLayer rather than into the table.
                    spine1.setPosition(colPositions[col] + gameDataTable.getX(), rowPositions[row] + gameDataTable.getY());
                    // Alpha starts at 0 so the fadeIn below actually shows a fade.
                    spine1.setColor(1, 1, 1, 0f);
                    spine1.addAction(Actions.fadeIn(0.3f));
                    effectLayer.addActor(spine1);

                    // Pooled labels are cleared of leftover actions before being restyled.
                    LabelWrapper label = SymbolPools.labelPool.obtain();
                    label.clearActions();
                    label.setScale(SlotGameState.instance.symbolScale);
                    label.setFont(AssetMap.getInstance().getFont());
                    label.label.setFontScale(0.33333334f);
                    label.setText(score + "x");
                    label.setPosition(colPositions[col] + gameDataTable.getX(), rowPositions[row] + gameDataTable.getY() - 0.0f);
                    symbolLayer.addActor(label.label);
                })), Actions.delay(duration1, Actions.removeActor())));

                gameDataTable.addActor(spine);
            })));
        }

        // Each dynamite win starts 1.8s after the previous one
        float delay = (stopIndices.size - 1) * 1.8f;
        for (int i = 0, count = pendingIndices.size; i < count; i++) {
            int index = pendingIndices.get(i);
            // The sprite index is read before the range check, including for indices that are then
            // skipped.
            int dynamiteIndex = bonusState.getShapeValue(index);

            // Indices below 30 get no pending award; 30 to 34 use award index 3 with "r_3x1", and
            // 35 and up use award index 2 with "r_2x1" (e.g. 36 gives index 2).
            if (index < 30) {
                continue;
            }
            int AWARD_INDEX;
            String bonusAnim;
            if (index >= 35) {
                AWARD_INDEX = 2;
                bonusAnim = "r_2x1";
            } else {
                AWARD_INDEX = 3;
                bonusAnim = "r_3x1";
            }
            // The delay grows before use, so with 3 stop indices the base is 3.6 and pending wins
            // start at 5.4, 7.2 and so on. With no stop indices the base is -1.8, so the first
            // pending win starts at 0.
            delay += 1.8f;
            // Same multiplier rule as the explosion score, using award index 2 or 3; a line bet of
            // 0 also throws here.
            final int award = (int) (shapeTheme.getShapeAward(AWARD_INDEX) * total / duration);

            // Effectively final copy so the lambda can capture the chosen animation name.
            final String bonusAnim2 = bonusAnim;
            // Sequence: wait, then play win and sound; 2.3s later spawn the award symbol and
            // label; 1.0s after that fade the dynamite sprite out over 0.5s.
            dynamiteSprites[dynamiteIndex].addAction(
                    Actions.sequence(Actions.delay(delay,
                            Actions.run(() -> {
                                dynamiteSprites[dynamiteIndex].setAnimation("win", false);
                                EventBus.getInstance().playSound(1, 0);
                            })),
                            Actions.delay(2.3f, Actions.run(() -> {
                                SpineActor bombSymbol = new SpineActor(SlotGame.getSkeletonRenderer(), bonusInstance.bonusSymbol.copy());
                                bombSymbol.setAnimation(bonusAnim2, true);
                                bombSymbol.clearActions();
                                bombSymbol.setPosition(dynamiteSprites[dynamiteIndex].getX(), dynamiteSprites[dynamiteIndex].getY());
                                bombSymbol.toFront();
                                bombSymbol.setColor(1, 1, 1, 0f);
                                bombSymbol.addAction(Actions.fadeIn(0.3f));
                                effectLayer.addActor(bombSymbol);

                                LabelWrapper label = SymbolPools.labelPool.obtain();
                                label.clearActions();
                                label.setScale(SlotGameState.instance.symbolScale);
                                label.setFont(AssetMap.getInstance().getFont());
                                label.label.setFontScale(0.33333334f);
                                label.setText(award + "x");
                                label.setPosition(dynamiteSprites[dynamiteIndex].getX(), dynamiteSprites[dynamiteIndex].getY() - 0.0f);
                                symbolLayer.addActor(label.label);
                            }))
                            , Actions.delay(1.0f, Actions.fadeOut(0.5f))));

        }

    }

    @Override
    protected void onSymbolWin(int reelIndex, int rowIndex) {
        // reelTable is indexed [reel][row], and showAnimation receives row before reel.
        showAnimation(SlotGameState.instance.reelTable[reelIndex][rowIndex], rowIndex, reelIndex, "special", false, true, false);
    }

    @Override
    protected void onShapeReceived(int[] shape) {
        ThemeData layoutBg = SlotGameState.instance.themeData;

        // Drops the effect actors left from the previous round before new shapes are shown.
        effectLayer.clear();

        pendingCells.clear();
        for (SpineActor sprite : dynamiteSprites) {
            sprite.setVisible(false);
        }

        DynamiteBonusRules bonusInstance = (DynamiteBonusRules) AssetMap.getInstance();

        // The shape array is read for 45 entries, and only entries equal to 1 are handled.
        for (int i = 0; i < 45; i++) {
            if (shape[i] != 1) {
                continue;
            }
            DynamiteBlock irregularBlock = symbols6.get(i);
            int spriteIndex = shapeData.getShapeValue(i);
            // Resets every cell the block covers; both end bounds are exclusive.
            for (int col = irregularBlock.start.row; col < irregularBlock.end.row; col++) {
                for (int row = irregularBlock.start.col; row < irregularBlock.end.col; row++) {
                    resetSymbol(col, row);
                }
            }

            // The block's centre is converted to screen coordinates through the theme data.
            final float showX = layoutBg.getPosX(irregularBlock.centerX());
            final float showY = layoutBg.getPosY(irregularBlock.centerY());

            dynamiteSprites[spriteIndex].setVisible(true);
            dynamiteSprites[spriteIndex].setColor(1, 1, 1, 0);
            dynamiteSprites[spriteIndex].addAction(Actions.fadeIn(0.5f));
            dynamiteSprites[spriteIndex].setAnimation("show", true);
            dynamiteSprites[spriteIndex].setPosition(showX, showY);
            symbolLayer.addActor(dynamiteSprites[spriteIndex]);

            SpineActor wildSymbol = new SpineActor(SlotGame.getSkeletonRenderer(), bonusInstance.wildSymbol.copy());
            // The wild intro clip is chosen by mapping the sprite index through slotFrameMap into
            // soundNames.
            wildSymbol.setAnimation(bonusInstance.soundNames[slotFrameMap[spriteIndex]], false);

            // Any Spine event fired by the wild clip restarts the sprite reveal from alpha 0, so
            // the fade-in is timed to that event.
            wildSymbol.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void event (AnimationState.TrackEntry entry, Event event) {
                    dynamiteSprites[spriteIndex].setVisible(true);
                    dynamiteSprites[spriteIndex].setColor(1, 1, 1, 0);
                    dynamiteSprites[spriteIndex].addAction(Actions.fadeIn(0.5f));
                    dynamiteSprites[spriteIndex].setAnimation("show", true);
                    dynamiteSprites[spriteIndex].setPosition(showX, showY);
                }
            });

            wildSymbol.setPosition(showX, showY);
            // The wild actor is removed after 2s whatever the clip length.
            wildSymbol.addAction(Actions.delay(2f, Actions.removeActor()));
            symbolLayer.addActor(wildSymbol);
        }
    }

    @Override
    protected void placeSymbol(int row, int col, int state, boolean stop) {
        // cellIndices marks cells already placed, so repeat calls for the same cell return early.
        if (cellIndices[row][col] == 1) {
            return;
        }
        cellIndices[row][col] = 1;
        int symbol;
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            symbol = SlotGameState.instance.reelTable[col][row];
        } else {
            // Bonus values are flat, row-major by colBonus: with colBonus 5, row 2 and col 3 the
            // entry is 13, and its first element is the symbol.
            symbol = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * row + col][0];
        }

        // Bonus symbols play "win" only when state is 1, and otherwise use the show/show3 variant;
        // other symbols choose "show" or "win" and pass bonusPending on.
        if (AssetMap.getInstance().isBonus(symbol)) {
            if (state == 1) {
                showAnimation(symbol, row, col, "win", stop, true, false);
            } else {
                playSymbolAnimation(symbol, row, col, "show", "show3", false, true, true, false);
            }
        } else {
            showAnimation(symbol, row, col, state == 0 ? "show" : "win", stop, true, bonusPending);
        }
    }

    @Override
    public float getExitDelay() {
        // Fixed exit delay of 1 regardless of what was played.
        return 1f;
    }
}
