/*
 * Zeus bonus reel board that supplies sounds, lock effects and an intro animation to the base
 * BonusBoardView hooks. hide starts a line spine whose show and show2 animations play in turn;
 * when show2 ends the reels fade in, the locks update, and a second later the tap button and
 * dimmer appear and music starts. Lock refresh and release each load a new skeleton and hand it to
 * the lock at that index.
 */
package com.valtavik.godlike.slot.bonus.effect.spine;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.BonusBoardView;
import com.valtavik.godlike.slot.bonus.effect.BonusWinEffect;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

public class ZeusReelLayer extends BonusBoardView {
    public ZeusReelLayer(Group dst, ThemeData data, com.badlogic.gdx.assets.AssetManager src) {
        super(dst, data, src, "themes/ultimatezeus1/spines/suoxx.json", "themes/ultimatezeus1/spines/refresh.json");
        bonusFrame = new BonusWinEffect((Group) gameDataTable.findActor("win"), "themes/ultimatezeus1/spines/qiuk.json");
    }

    @Override
    protected void lockReelAt(final int i) {
        // The sound id grows with the reel index and caps at index 4: i=1 plays 7, while i=4 and
        // i=9 both play 10; an index of 0 or below plays nothing.
        if (i > 0) {
            int reelIndex =Math.min(i, 4);
            EventBus.getInstance().playSound(1, reelIndex + 6 );
        }
    }

    @Override
    protected void showBonusResult() {
        EventBus.getInstance().playSound(1, 5);
    }

    @Override
    public void onBonusShown() {
        EventBus.getInstance().playSound(1, 4);
    }

    @Override
    protected void refreshLock(final int n) {
        locks[n].playShowSequence(AssetLoader.loadSkeletonWithTheme("themes/ultimatezeus1/spines/sd_zha.json", SlotGameState.instance.themeData));
    }

    @Override
    public void hide(ThemeData data) {
        super.hide(data);
        SpineActor line = AssetLoader.loadSkeletonWrapper("themes/ultimatezeus1/spines/zeus_line.json", data.getManager());
        // Any listener already on this animation state is dropped so only the one below reacts to
        // completions.
        line.getAnimationState().clearListeners();
        line.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(final AnimationState.TrackEntry trackEntry) {
                final String s = trackEntry.getAnimation().getName();
                if (s.equals("show")) {
                    line.setAnimation("show2", false);
                    return;
                }
                if (s.equals("show2")) {
                    ZeusReelLayer.this.reels.getActor().setVisible(true);
                    // White tint at alpha 0 so the fade-in starts from fully transparent instead
                    // of whatever alpha the actor last had.
                    ZeusReelLayer.this.reels.getActor().setColor(1.0F, 1.0F, 1.0F, 0.0F);
                    ZeusReelLayer.this.reels.getActor().addAction(Actions.sequence(Actions.fadeIn(1.0f),

                            Actions.run(() -> ZeusReelLayer.this.updateLocks(true)),
                            Actions.delay(1.0f),

                            Actions.run(() ->{
                                ZeusReelLayer.this.tapButton.setVisible(true);
                                ZeusReelLayer.this.dimmer.setVisible(true);
                                EventBus.getInstance().playMusic(1, 3);
                                // onBonusReady runs only if the bonus phase is 2 when this final
                                // step fires, two seconds after show2 ends.
                                if (SlotGameState.instance.bonusPhase == 2) ZeusReelLayer.this.onBonusReady();
                            })
                    ));
                    // Removed as soon as the fade is scheduled; the actions belong to the reels
                    // actor, so they keep running.
                    line.remove();
                }
            }
        });
        // Centered on the reel background's center before being added, so the line plays over the
        // reels.
        line.setPosition(this.bgReels.getX(Align.center), this.bgReels.getY(Align.center));
        line.setAnimation("show", false);
        addChild(line);
    }

    @Override
    protected void releaseLock(final int n) {
        locks[n].playHideSequence(AssetLoader.loadSkeletonWithTheme("themes/ultimatezeus1/spines/broken.json", SlotGameState.instance.themeData));
    }

    @Override
    protected void showBonusIntro() {
        EventBus.getInstance().playMusic(1, 4);
    }
}
