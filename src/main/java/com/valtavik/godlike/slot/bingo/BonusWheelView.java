/*
 * A bonus wheel shown over the game, behind a dark backdrop twice the stage size. The constructor
 * loads four themed Spine layers at stage centre, picks the winning slot and amount, builds the
 * numbered ring and sets the game time scale to 0. The caller then runs playEnter, which attaches
 * the ring to the wheel and plays the intro. When the intro completes, the ring spins, playWin
 * runs 3 s later and playExit 3 s after that. playExit credits winAmount to the scene and plays
 * the outro; when the wheel's "out" animation completes, the view removes itself and writes back
 * the saved time scale.
 */
package com.valtavik.godlike.slot.bingo;

import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.bingo.ui.BingoReelScene;
import com.valtavik.godlike.slot.bingo.ui.BingoTheme;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BonusWheelView extends Group implements Disposable {
    /**
     * The backdrop starts fully transparent; playEnter fades it to 0.7 alpha in 0.1 s and playExit
     * fades it back to 0 in 0.3 s.
     */
    private final Image background;
    private final SpineActor2 wheelSpine;
    private final SpineActor2 contentSpine;
    private final SpineActor2 pointerSpine;
    private final SpineActor2 labelSpine;
    private final float savedTimeScale;
    private final BingoReelScene roundCallback;
    /**
     * setupWheel builds this in the constructor; playEnter dereferences it, so playEnter must not
     * run before construction has finished.
     */
    private NumberRingActor numberWheel;
    /**
     * Stays 0 when BingoTheme.wheelPos is empty; playExit passes it to the scene's addBalance.
     */
    private long winAmount;

    public BonusWheelView(BingoReelScene scene) {
        roundCallback = scene;

        background = new Image(GameAssets.INSTANCE.getDefaultPatch());
        background.setSize(EventBus.getInstance().getStageWidth() * 2.0F, EventBus.getInstance().getLayoutHeight() * 2.0F);
        background.setColor(0, 0, 0, 0);
        EventBus.getInstance().centerActorInStage(background, true, true);
        addActor(background);

        // The layers are added in the order wheel, content, pointer, label, so each one draws
        // above the ones before it.
        wheelSpine = (AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/" + "wheel_zhuan.json", SlotGameState.instance.themeData));
        wheelSpine.setPosition(EventBus.getInstance().getStageWidth() / 2.0F, EventBus.getInstance().getLayoutHeight() / 2.0F);
        addActor((Actor) wheelSpine);

        contentSpine = (AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/" + "wheel_naiyou.json", SlotGameState.instance.themeData));
        contentSpine.setPosition(EventBus.getInstance().getStageWidth() / 2.0F, EventBus.getInstance().getLayoutHeight() / 2.0F);
        addActor((Actor) contentSpine);

        pointerSpine = (AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/" + "wheel_zhizhen.json", SlotGameState.instance.themeData));
        pointerSpine.setPosition(EventBus.getInstance().getStageWidth() / 2.0F, EventBus.getInstance().getLayoutHeight() / 2.0F);
        addActor((Actor) pointerSpine);

        labelSpine = (AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/" + "wheel_zi.json", SlotGameState.instance.themeData));
        labelSpine.setPosition(EventBus.getInstance().getStageWidth() / 2.0F, EventBus.getInstance().getLayoutHeight() / 2.0F);
        addActor((Actor) labelSpine);
        setupWheel(SlotGameState.instance.themeData);
        // the game is paused while the wheel is shown and restored once it has left
        savedTimeScale = SlotGame.getInstance().getTimeScale();
        SlotGame.getInstance().setTimeScale(0.0F);
    }

    public void playExit() {
        // The delay counts from the moment playExit is called, which is 6 s after the spin starts,
        // so the outro begins about 8 s after the intro completes.
        wheelSpine.addAction(Actions.delay(2.0F, Actions.run(new Runnable() {
            @Override
            public void run() {
                wheelSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "out", false);
                pointerSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "out", false);
                contentSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "out", false);
                labelSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "out", false);
                // The balance is credited as the outro starts, not when it ends.
                roundCallback.addBalance(winAmount);
                // Only the wheel's own "out" completion triggers removal, so the other layers'
                // outro lengths do not delay it.
                wheelSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        String anim = entry.getAnimation().getName();
                        if (anim != null) {
                            if (anim.equals("out")) {
                                // Listeners are cleared before remove(), so no later completion on
                                // this state runs this code again.
                                wheelSpine.getSkeletonWidget().getAnimationState().clearListeners();
                                remove();
                                SlotGame.getInstance().setTimeScale(savedTimeScale);
                            }
                        }
                    }
                });

                background.addAction(Actions.alpha(0.0F, 0.3f));
            }
        })));
    }

    public void playWin() {
        // Worked example of the stop angle: index 2 gives -1080 + 2*72 + 36 = -900 degrees, and
        // jackpot id 119 gives -1080 + 2*72 = -936, reached over 1.2 s. The spin from spinTurns
        // has just reached 0 when this is called.
        numberWheel.rotateToSlot();
        // The pointer waits 0.8 s of the 1.2 s stop, then plays zhizhen3 and win once each and
        // loops win2.
        pointerSpine.addAction(Actions.delay(0.8f, Actions.run(new Runnable() {
            @Override
            public void run() {
                pointerSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "zhizhen3", false);
                pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "win", false, 0);
                pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "win2", true, 0);
            }
        })));
    }

    public void playEnter() {
        // Attaching to the "aaa" bone makes the ring follow the wheel skeleton's motion.
        wheelSpine.attachToBoneWithOffset("aaa", numberWheel, 0, 0);
        wheelSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "in", false);
        pointerSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "in", false);
        contentSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "in", false);
        labelSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "in", false);
        // The listener fires for every completed entry on track 0; only "in" moves the sequence
        // on.
        wheelSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                String anim = entry.getAnimation().getName();
                if (anim != null) {
                    if (anim.equals("in")) {

                        pointerSpine.setVisible(true);
                        pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhizhen1", false, 0);
                        pointerSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "zhizhen2", true, 0);
                        contentSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show2", true);
                        labelSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", true);
                        wheelSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show2", true);

                        // Clearing here keeps the looping show2 completions from starting the spin
                        // sequence again.
                        wheelSpine.getSkeletonWidget().getAnimationState().clearListeners();

                        // spinTurns(3) sets the rotation to 3*360*3 = 3240 and turns back to 0
                        // over 3 s, which matches the 3 s delay before playWin.
                        numberWheel.spinTurns(3);

                        wheelSpine.addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playWin();
                            }
                        }), Actions.delay(3.0F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playExit();
                            }
                        })));
                    }
                }
            }
        });
        wheelSpine.act(0.01f);
        background.addAction(Actions.alpha(0.7f, 0.1f));
        EventBus.getInstance().playMusicLooped(1, 2, false);
    }

    @Override
    public void act(float delta) {
        // This uses SlotGame's own delta time instead of the value the parent passes in, so the
        // view's timing does not depend on what the stage hands down.
        super.act(SlotGame.getInstance().getDeltaTime());
    }

    // Picks the winning slot and its amount; higher ids pay from the jackpot table.
    private void setupWheel(ThemeData theme) {
        // One random value for each of the five labels; the regular branch below overwrites the
        // winning slot.
        long[] rewards = generateRewards(5);
        int winnerIndex;
        if (BingoTheme.wheelPos.length > 0) {
            int i = BingoTheme.wheelIndex;
            // An index that is negative or past the end falls back to the last entry, so wheels
            // beyond the table reuse it.
            if (i >= BingoTheme.wheelPos.length || BingoTheme.wheelIndex < 0) i = BingoTheme.wheelPos.length - 1;
            // Worked example: with 12 validIds and wheelPos[i] = 9, 12 - 9 = 3 < 5 takes the
            // jackpot branch; with wheelPos[i] = 4, 8 >= 5 takes the regular one.
            if (BingoTheme.validIds.length - BingoTheme.wheelPos[i] < 5) {
                int id = BingoTheme.validIds[BingoTheme.wheelPos[i] - 1];
                // Because of id - 118, this branch needs ids of 118 or more. winnerIndex takes the
                // id itself, which rotateToSlot handles through its branch for values above 117.
                winAmount = BingoTheme.jackpot[id - 118];
                winnerIndex = id;
            } else {
                // The computed win goes into a random slot from 0 to 4, so the label the ring
                // stops on shows the amount actually paid.
                winnerIndex = BingoTheme.random.nextInt(5);
                winAmount = (BingoTheme.validIds[BingoTheme.wheelPos[i] - 1]) * SlotGameState.instance.getBetUnit();
                rewards[winnerIndex] = winAmount;
            }
            // The index advances once per wheel in both branches.
            BingoTheme.wheelIndex++;
        } else {
            // Without a table, the ring stops on slot 1 and winAmount stays 0.
            winnerIndex = 1;
        }
        numberWheel = new NumberRingActor(AssetLoader.loadAnimation(theme.getManager(), theme.path + "candyBingoWheel.json"), winnerIndex, rewards);
    }

    private long[] generateRewards(int count) {
        long[] rewards = new long[count];
        for (int i = 0; i < count; i++) {
            // nextInt(9) picks indices 0 to 8, so validIds needs at least nine entries; each value
            // is scaled by the current bet unit.
            rewards[i] = BingoTheme.validIds[(BingoTheme.random.nextInt(9))] * SlotGameState.instance.getBetUnit();
        }
        return rewards;
    }

    @Override
    public void dispose() {
    }
}
