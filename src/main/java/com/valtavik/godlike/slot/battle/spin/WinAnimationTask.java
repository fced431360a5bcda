/*
 * Runs after the win board pays out. If the board has no symbols left, it plays an unlock spine at
 * the jackpot panel for the board's tierLevel and, once that finishes, adds a bet-based award to
 * bonusWin and shows it in a JackpotDialog; otherwise it only stops the spin. Both paths remove
 * the spin animation and send SpinStopped.
 */
package com.valtavik.godlike.slot.battle.spin;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

class WinAnimationTask implements Runnable {
    final BattleScene scene;

    WinAnimationTask(BattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        // Restarts playSequence's rotation for the next round.
        scene.rotationIndex = 0;

        // An empty board (fewer than 1 symbol) takes the jackpot path, and collecting is set at
        // once.
        if (scene.winEffects.getSymbolCount() < 1) {
            EventBus.getInstance().playSound(1, 7);
            scene.gameState.collecting = true;

            final SpineActor spine = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.unlockButtonSpine, scene.theme);
            
            spine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    spine.remove();

                    JackpotDialog dialog;
                    // The dialog spine defaults to jackpot2Spine; jackpotSpine is used when tier
                    // reaches 5 at level 0, 4 at level 1 or 2 at level 2, so level 1 with tier 4
                    // uses jackpotSpine, and other levels keep the default.
                    String type = FreeSpinTheme.jackpot2Spine;

                    switch (scene.winEffects.tierLevel) {
                        case 0: {
                            if (scene.gameState.tier >= 5) {
                                type = FreeSpinTheme.jackpotSpine;
                            }
                            break;
                        }
                        case 1: {
                            if (scene.gameState.tier >= 4) {
                                type = FreeSpinTheme.jackpotSpine;
                            }
                            break;
                        }
                        case 2: {
                            if (scene.gameState.tier >= 2) {
                                type = FreeSpinTheme.jackpotSpine;
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    dialog = new JackpotDialog(scene.winEffects.tierLevel, type, FreeSpinTheme.jackpotAtlas, FreeSpinTheme.buttonSpine, null, EventBus.getInstance().getStageHeight(), EventBus.getInstance().getLayoutWidth(), scene.theme, FreeSpinTheme.jackpotDialogPath) {
                        @Override
                        protected void onInit() {
                            // The init hook caps the label text length and attaches the total-win
                            // label to the textnumber1 bone.
                            this.maxTextLength = 13.0f;
                            jackpotSpine.attachToBone("textnumber1", totalWinLabel);
                        }
                    };

                    // The award is total bet times the theme multiplier, indexed in reverse: level
                    // 0 uses numberMulti[2] and level 2 uses numberMulti[0], so a bet of 100 with
                    // numberMulti[2] at 50 gives 5000 at level 0; other levels give 0.
                    long winAmount = 0;
                    switch (scene.winEffects.tierLevel) {
                        case 0: {
                            winAmount = SlotGameState.instance.getTotalBet() * scene.theme.numberMulti[2];
                            break;
                        }
                        case 1: {
                            winAmount = SlotGameState.instance.getTotalBet() * scene.theme.numberMulti[1];
                            break;
                        }
                        case 2: {
                            winAmount = SlotGameState.instance.getTotalBet() * scene.theme.numberMulti[0];
                            break;
                        }
                    }

                    SlotGameState.instance.bonusWin += winAmount;
                    dialog.setWinAmount(winAmount, true);
                    EventBus.getInstance().showDialog(dialog);

                    // The stop waits until the unlock spine completes, and uses a 0.1 s delay
                    // instead of the 0.2 s on the other path.
                    scene.spinAnimation.remove();
                    EventBus.sendMessageTimed(0.1f, "SpinStopped");
                }
            });

            // The spine is centred on the level's panel, converted to gameDataTable's local space;
            // level 0 plays show, and level 1 and any higher level play show2, with every level
            // above 1 using the minor panel.
            if (scene.winEffects.tierLevel == 0) {
                spine.setPosition(scene.layout.grandBackground.getX(Align.center) - scene.gameDataTable.getX(), scene.layout.grandBackground.getY(Align.center) - scene.gameDataTable.getY());
                spine.setAnimation("show", false);
            } else if (scene.winEffects.tierLevel == 1) {
                spine.setPosition(scene.layout.majorBackground.getX(Align.center) - scene.gameDataTable.getX(), scene.layout.majorBackground.getY(Align.center) - scene.gameDataTable.getY());
                spine.setAnimation("show2", false);
            } else {
                spine.setPosition(scene.layout.minorBackground.getX(Align.center) - scene.gameDataTable.getX(), scene.layout.minorBackground.getY(Align.center) - scene.gameDataTable.getY());
                spine.setAnimation("show2", false);
            }
            scene.gameDataTable.addActor(spine);
        } else {
            // The board still holds symbols, so the spin stops with no dialog.
            scene.spinAnimation.remove();
            EventBus.sendMessageTimed(0.2f, "SpinStopped");
        }
    }
}
