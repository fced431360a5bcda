package com.valtavik.godlike.slot.freespin.bonus;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

/**
 * Free-spin intro. The transition's "close" reveals the scatter and button, a tap plays "choice",
 * and then "open" removes the view.
 */
public class FreeSpinStartView extends ooOOO00o_2 {
    private final ooOOO00o_2 rootGroup;
    private final OOoOO0_2 tapToStartImage;
    private final ooOOO00o_2 freeButton;
    private final SpineActor2 scatterSpine;
    private final SpineActor2 scatterChoiceSpine;
    private final OOOOO0O_2 dimMask;
    private final SpineActor2 transitionSpine;
    protected long startTime;

    public FreeSpinStartView(OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2 parentGroup, final String animationName) {
        rootGroup = AssetLoader.loadAnimation(parentGroup, animationName);
        Ooooo((OOoOO0_2) rootGroup);
        tapToStartImage = Ooooo("tapToStart");
        freeButton = (ooOOO00o_2) Ooooo("btfree");

        // Scatter spine animation
        scatterSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/scatter.json",
                SlotGameState.bonusConfig.theme);
        freeButton.Ooooo(0, scatterSpine);
        scatterSpine.setPosition(freeButton.getWidth() / 2.0f + 2.0f,
                freeButton.getHeight() / 2.0f);
        // Only the end of "in" switches the scatter to a looping "show". The completion of other
        // animations is ignored here.
        scatterSpine.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("in")) {
                    scatterSpine.setAnimation("show", true);
                }
            }
        }, true);

        // Scatter choice spine animation
        scatterChoiceSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/scatter_choice.json",
                SlotGameState.bonusConfig.theme);
        freeButton.Ooooo(1, scatterChoiceSpine);
        scatterChoiceSpine.setPosition(freeButton.getWidth()/2f + 2f, freeButton.getHeight()/2f);
        // Any completion on this spine starts the exit. Only "choice" is ever set on it, and only
        // from onTapped.
        scatterChoiceSpine.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                scatterSpine.setAnimation("out", false);
                playOpenAnimation();
            }
        }, true);

        // Semi-transparent black mask
        NinePatch defaultPatch = GameAssets.Patches.getDefaultPatch();
        dimMask = new OOOOO0O_2(defaultPatch);
        dimMask.setSize(EventBus.getInstance().getMainViewportWidth(),
                EventBus.getInstance().getMainViewportHeight());
        EventBus.getInstance().centerActor(dimMask, true, true);
        dimMask.setColor(0f, 0f, 0f, 0.5f);
        // Index 0 puts the mask behind every other child of the root group.
        rootGroup.Ooooo(0, dimMask);
        // The root group stays hidden until the "close" transition finishes and playShowAnimation
        // runs.
        rootGroup.setVisible(false);

        // Transition spine
        transitionSpine = AssetLoader.loadSpineWithPath(
                "themes/wastedland6/spines/zhuanchang.json",
                "themes/wastedland6/spines/zhuanchang.atlas",
                parentGroup);
        // Existing listeners are cleared so that only the handler below reacts to "close" and
        // "open" completions.
        transitionSpine.getSkeletonWidget().getAnimationState().clearListeners();
        transitionSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("close")) {
                    // Play ambient idle
                    transitionSpine.setAnimation("idle", true);
                    scatterSpine.setAnimation("in", false);
                    playShowAnimation();
                    EventBus.hideDialog("FREESPINEENTER");
                } else if (trackEntry.getAnimation().getName().equals("open")) {
                    // Hide
                    EventBus.hideDialog("FreeSpinBegin");
                    // The view is removed only after "open" ends, so the transition covers the
                    // switch.
                    remove();
                }
            }
        });
        Vector2 reelCenter = SlotGameState.bonusConfig.theme.reelPosCenter;
        transitionSpine.setPosition(reelCenter.x, reelCenter.y - 14f);
        Ooooo(0, transitionSpine);
        // This animation drives the whole sequence. Nothing is shown until it completes.
        transitionSpine.setAnimation("close", false);
        EventBus.getInstance().playSound(1, 27);

        freeButton.clearListeners();
        freeButton.addListener(new ooOOO000_2() {
            @Override
            public boolean Ooooo(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2 event, float x, float y, int pointer, int button) {
                if (super.Ooooo(event, x, y, pointer, button)) {
                    onTapped();
                    return true;
                }
                return false;
            }
        });
        // The view starts fully transparent.
        setColor(1f, 1f, 1f, 0f);
        addAction(Ooooo_2.OoOOO00(0.5f));

        SlotGameState.bonusConfig.reset();
        // Timed from construction, so the autoplay 10 s includes the "close" transition.
        startTime = System.currentTimeMillis();
    }

    private void onTapped(){
        // Touch is disabled after the first tap. Later taps and the per-frame autoplay call in
        // act() are then ignored, so "choice" and its sounds play once.
        if(!isTouchable()){
            return;
        }
        scatterChoiceSpine.setAnimation("choice", false);
        EventBus.getInstance().playSound(1, 30);
        EventBus.getInstance().playSound(1, 32);
        setTouchable(oooOoo.disabled);
    }

    public void playOpenAnimation() {
        rootGroup.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.ooOOO000(0.5f),
                Ooooo_2.Ooooo(() -> {
                    // Only when the cache is ready are both the remaining count and the total
                    // raised by the scatter count. With 3 scatters, each grows by 3.
                    if (GameConfig.cacheReady) {
                        // Calculate free spins from scatter count
                        int scatterCount = AssetMap.getInstance().getScatterCount();
                        SlotGameState bc = SlotGameState.bonusConfig;
                        bc.freeSpinCount += scatterCount;
                        bc.freeSpinTotal += scatterCount;
                    }
                    // Phase 1 is set even when no spins were added. BonusHeartIcon reads it to
                    // decide whether to bank the heart win.
                    SlotGameState.bonusConfig.bonusPhase = 1;

                    // Play transition open
                    transitionSpine.playAnimation("open");
                    EventBus.getInstance().playSound(1, 28);
                    EventBus.getInstance().playMusic(1, 1);
                })
        ));
    }

    protected void playShowAnimation(){
        rootGroup.setVisible(true);

        // Animate free spin button
        freeButton.setScale(0.4f);
        // Clearing first lets a repeated call restart from scale 0.4 instead of stacking
        // sequences.
        freeButton.clearActions();
        freeButton.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.OoOOO00(1.5f, 1.5f, 0.3667f),
                Ooooo_2.OoOOO00(0.8f, 0.8f, 0.25f),
                Ooooo_2.OoOOO00(1f, 1f, 0.2f)
        ));

        // Animate "tap to start" text
        tapToStartImage.setScale(0f);
        tapToStartImage.clearActions();
        tapToStartImage.addAction(Ooooo_2.Ooooo(1.2f, Ooooo_2.OOoOO0(
                        Ooooo_2.OoOOO00(1.1f, 1.1f, 0.3f),
                        Ooooo_2.OoOOO00(1f, 1f, 0.15f),
                        Ooooo_2.OOoOO0(
                                Ooooo_2.OOoOO0(
                                        Ooooo_2.Ooooo(0.1f, Ooooo_2.OoOOO00(1.05f, 1.05f, 0.4f)),
                                        Ooooo_2.Ooooo(0.1f, Ooooo_2.OoOOO00(0.95f, 0.95f, 0.3f))
                                )
                        )
                )
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Auto-tap after 10 seconds in autoplay
        if (SlotGameState.isAutoPlay() && System.currentTimeMillis() - startTime > 10000) {
            // This runs every frame once past the limit. The touchable guard in onTapped lets only
            // the first call act.
            onTapped();
        }
    }
}
