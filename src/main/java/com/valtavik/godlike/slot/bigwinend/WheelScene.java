/*
 * Runs the bonus wheel dialog. show builds the wheel spines, attaches the wheel group and the spin
 * spine to bones of the main spine, and wires the button. A click starts rotateTo toward the slot
 * at bonusMath.wheelPos and sends the request that FreeSpinHandler answers. When the wheel
 * settles, showWinFrame plays the win frame and then calls hide. hide runs an exit animation and
 * schedules onHidden, which either pays a bet multiple and opens the end dialog or returns control
 * to the background. Every branch is chosen from reelWeights[wheelPos] of the shared
 * BonusReelMath.
 */
package com.valtavik.godlike.slot.bigwinend;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;

public class WheelScene extends CoinRewardDialog {


    SpineActor2 spinSpine;
    Group coreGroup;

    SpineActor2 winSpine;

    Actor spinButton;
    SlotGameScreen parentData;
    BonusReelMath bonusMath;

    public WheelScene(SlotGameScreen parent){
        super(app.gfx.loader.AssetLoader.getFallbackManager() , parent.theme.layoutBonus,false);
        parentData = parent;

        coreGroup = (Group) findActor("coreGroup");
        // The cast throws ClassCastException if the session math is of another type.
        bonusMath =  (BonusReelMath) (SlotGameState.instance.sessionState);
        if(background != null){
            background.setVisible(false);
        }

        autoHide = false;

        // The constructor calls show itself, so mainSpine exists before hide or onHidden can run.
        show();
    }
    @Override
    public void hide(){
        // Input is blocked while the exit animation plays.
        content.setTouchable(Touchable.disabled);
        final var num = bonusMath.reelWeights[bonusMath.wheelPos];
        // The negative weights sit at wheel positions 3, 7, 11 and 15 of the 16-entry table and
        // take the prize path.
        if(num == -1 || num == -2 || num == -3 || num == -4){
            // On the prize path the win frame, the spin spine and the wheel group fade and shrink
            // for the length of "out2".
            mainSpine.playAnimation("out2");
            final var dur = mainSpine.getSkeletonWidget().getAnimationDuration("out2");
            playShowEffect(winSpine, dur);
            playShowEffect(spinSpine, dur);
            playShowEffect(coreGroup, dur);
            addAction(Actions.delay(dur, Actions.run(this::onHidden)));

        }else{
            mainSpine.playAnimation("out");
            addAction(Actions.delay(mainSpine.getSkeletonWidget().getAnimationDuration("out"), Actions.run(this::onHidden)));

        }
    }
    @Override
    public void onHidden(){
        super.onHidden();

        final var num = bonusMath.reelWeights[bonusMath.wheelPos];
        if(num == -1){
            // Example: wheelPos 3 gives -1, so the win is 1,000,000 x total bet. -2 pays 50,000
            // and -3 pays 5,000, while -4 falls through to the default 1,000.
            SlotGameState.instance.bonusWin = bonusMath.isAvailable(-1) * SlotGameState.instance.getTotalBet();
            parentData.attachLayout(AssetMap.getInstance().createEndDialog());
            // Payload 2 tells ThemeBackgroundScene to play its exit without enlarging the bonus
            // spine.
            EventBus.sendMessage("ChangeBgOtherTwo",2);
            EventBus.sendMessage("TwoOperation",2);
        }else if(num == -2){
            SlotGameState.instance.bonusWin = bonusMath.isAvailable(-2) * SlotGameState.instance.getTotalBet();
            parentData.attachLayout(AssetMap.getInstance().createEndDialog());
            EventBus.sendMessage("ChangeBgOtherTwo",2);
            EventBus.sendMessage("TwoOperation",2);
        }else if(num == -3){
            SlotGameState.instance.bonusWin = bonusMath.isAvailable(-3) * SlotGameState.instance.getTotalBet();
            parentData.attachLayout(AssetMap.getInstance().createEndDialog());
            EventBus.sendMessage("ChangeBgOtherTwo",2);
            EventBus.sendMessage("TwoOperation",2);
        }else if(num == -4){
            SlotGameState.instance.bonusWin = bonusMath.isAvailable(-4) * SlotGameState.instance.getTotalBet();
            parentData.attachLayout(AssetMap.getInstance().createEndDialog());
            EventBus.sendMessage("ChangeBgOtherTwo",2);
            EventBus.sendMessage("TwoOperation",2);
        }else{
            // Payload 1 enlarges the bonus spine, and "TwoOperation" follows 1 s later.
            EventBus.sendMessage("ChangeBgOtherTwo",1);
            EventBus.sendMessageTimedWith(1f, "TwoOperation",1);
        }
    }

    @Override
    public void show(){
        super.show();
        EventBus.getInstance().playMusicLooped(1,0, true);
        mainSpine = AssetLoader.loadSpineWithTheme(parentData.theme.path + "spines/zhuanpan.json", parentData.theme);
        content.addActorAt(0, mainSpine);
        // Align.center places the spine's centre on the given point
        mainSpine.setPosition(content.getWidth()/2, content.getHeight()/2, Align.center);

        spinSpine = AssetLoader.loadSpineWithTheme(parentData.theme.path + "spines/zhuanpan_spin.json", parentData.theme);

        winSpine = AssetLoader.loadSpineWithTheme(parentData.theme.path + "spines/zhuanpan_zhongjiang.json", parentData.theme);

        // Attaching to bones makes the wheel group and the spin spine follow the skeleton's "pan"
        // and "spin" bones.
        mainSpine.attachToBone("pan", coreGroup);
        mainSpine.attachToBone("spin", spinSpine);
        spinButton = findActor("button");

        SlotUtils.addClickAnimation(spinButton,1, ()->{
            spinButton.setTouchable(Touchable.disabled);
            spinSpine.setAnimation("out", false);
            SlotUtils.playSpineAnimation(mainSpine,"show2","show1",true);
                // Each of the 16 slots spans 22.5 degrees (360 / 16). Example: wheelPos 3 gives
                // 67.5 degrees.
                rotateTo(bonusMath.wheelPos * 22.5f, coreGroup.findActor("round"));
                // The request goes out while the wheel turns. The stop angle comes from the
                // wheelPos already held locally.
                GameServerApi.sendDefaultThemeSpecial(new FreeSpinHandler(this));
        });
        SlotUtils.playSpineAnimation(mainSpine,"in","show1",true);
        spinSpine.setAnimation("show", true);

        mainSpine.getSkeletonWidget().toFront();
    }


    public void showWinFrame(){
        // The win frame is drawn 120 units above the "frame" bone.
        mainSpine.attachToBoneWithOffset("frame", winSpine, 0, 120);
        winSpine.setAnimation("show", true );
        // hide runs one win-animation length plus 2 s after the frame appears.
        addAction(Actions.delay(winSpine.getSkeletonWidget().getCurrentDuration() + 2.f,Actions.run(this::hide)));

    }


    // Spins the wheel up, slows it down near the target and settles it on the given angle
    public void rotateTo(float angle, Actor spin) {
        EventBus.getInstance().playSound(1,12);
        EventBus.getInstance().playMusicLooped(1,1,false);
        spin.clearActions();
        spin.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            float elapsed = 0;
            float speed = 0.1f;
            boolean decelerating = false;
            float decel = 0;


            // This is half a turn before the final angle. Example: angle 67.5 gives (67.5 - 180 +
            // 360) % 360 = 247.5.
            final float target = (angle - 180.f + 360.f) % 360.f;
            float diff = 0;
            float correction = 0;
            float settleTime = 0;
            @Override
            public boolean act(float delta) {

                elapsed += delta;
                // Speed is changed per frame, not per second. Over the first 1.5 s it rises by 0.1
                // each frame.
                if (elapsed <= 1.5f) {
                    speed += 0.1f;
                } else {
                    // After 3 s speed drops by 0.1 per frame down to 4. The wheel then waits until
                    // its rotation is within 4 degrees of target.
                    if (elapsed >= 3.f && !decelerating) {
                        if (speed > 4) {
                            speed = speed - 0.1f;
                        } else {
                            if(spin.getRotation() <= target + 4 && spin.getRotation() >= target - 4) {
                                decelerating = true;
                                // Snapping to target removes up to 4 degrees of error before the
                                // run-out.
                                spin.setRotation(target);
                                // With deceleration v²/360 per frame, the sum of the remaining
                                // steps is about v²/(2·decel) = 180 degrees. So the wheel stops
                                // near target - 180, which equals angle.
                                decel = speed * speed / 2 / 180;
                            }
                        }
                    }
                }

                if (decelerating) {
                    if(speed > 0){
                        speed = speed - decel;
                    }
                    else{
                        speed = 0;
                        settleTime += delta;
                        if(settleTime > 0){
                            // A leftover error larger than 0.1 degrees is nudged away 0.1 degrees
                            // per frame. The sign is chosen so that subtracting correction shrinks
                            // diff.
                            diff = spin.getRotation() - angle;
                            if(diff > 0.1f || diff < -0.1f){
                                if(diff < -0.1f){correction = -0.1f;}
                                else if(diff > 0.1f){correction = 0.1f;}
                            }else{
                                // Once the rotation is within 0.1 degrees it snaps exactly to
                                // angle and the win frame starts. Returning true ends the action.
                                spin.setRotation(angle);
                                showWinFrame();
                                return true;
                            }
                        }

                    }
                }
                // Adding 360 before % keeps the rotation in [0, 360) while the wheel turns
                // clockwise.
                spin.setRotation((spin.getRotation() - speed - correction + 360.f) % 360.f);
                return false;
            }
        });
    }
    /**
     * The actor fades out and shrinks to 75% over the same duration, with both effects running in
     * parallel.
     */
    private void playShowEffect(Actor widget, float dur){
        widget.addAction(Actions.parallel(Actions.fadeOut(dur), Actions.scaleTo(0.75f,0.75f, dur)));
    }
}
