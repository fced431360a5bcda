/*
 * Runs the intro overlay that opens a round of free spins. The constructor plays the transition
 * spine's "close". When it completes, the transition idles, the scatter plays "in" and then loops
 * "show", the button and tap text pop in, and "FREESPINEENTER" is sent. A tap, or an automatic tap
 * after ten seconds while a reply is pending, plays "choice" on the choice spine. When that
 * animation completes, playOpenAnimation fades the overlay and adds the scatter count to the free
 * spins when the cache is ready. It also sets bonusPhase to 1 and plays "open". When "open"
 * completes, "FreeSpinBegin" is sent and the view removes itself. Disabling touch on the first tap
 * makes onTapped act only once.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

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

public class FreeSpinStartView extends Group {
    private final Group rootGroup;
    private final Actor tapToStartImage;
    private final Group freeButton;
    private final SpineActor2 scatterSpine;
    private final SpineActor2 scatterChoiceSpine;
    private final Image dimMask;
    private final SpineActor2 transitionSpine;
    /**
     * Set at the end of the constructor; act measures the ten-second auto-tap from it.
     */
    protected long startTime;

    public FreeSpinStartView(com.badlogic.gdx.assets.AssetManager parentGroup, final String animationName) {
        rootGroup = AssetLoader.loadAnimation(parentGroup, animationName);
        addActor((Actor) rootGroup);
        // findActor searches recursively, so these names resolve inside rootGroup, which was added
        // just above.
        tapToStartImage = findActor("tapToStart");
        freeButton = (Group) findActor("btfree");

        // Scatter spine animation
        scatterSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/scatter.json",
                SlotGameState.instance.themeData);
        // Index 0 places the scatter behind the button's own children, and the choice spine at
        // index 1 sits above it.
        freeButton.addActorAt(0, scatterSpine);
        scatterSpine.setPosition(freeButton.getWidth() / 2.0f + 2.0f,
                freeButton.getHeight() / 2.0f);
        scatterSpine.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                // Only "in" leads to the looping "show"; other completions, such as "out", are
                // ignored.
                if (trackEntry.getAnimation().getName().equals("in")) {
                    scatterSpine.setAnimation("show", true);
                }
            }
        }, true);

        // Scatter choice spine animation
        scatterChoiceSpine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/scatter_choice.json",
                SlotGameState.instance.themeData);
        freeButton.addActorAt(1, scatterChoiceSpine);
        scatterChoiceSpine.setPosition(freeButton.getWidth()/2f + 2f, freeButton.getHeight()/2f);
        scatterChoiceSpine.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                // Any completed animation on the choice spine, such as the "choice" set by
                // onTapped, sends the scatter out and starts the exit.
                scatterSpine.setAnimation("out", false);
                playOpenAnimation();
            }
        }, true);

        // Semi-transparent black mask
        NinePatch defaultPatch = GameAssets.Patches.getDefaultPatch();
        dimMask = new Image(defaultPatch);
        dimMask.setSize(EventBus.getInstance().getMainViewportWidth(),
                EventBus.getInstance().getMainViewportHeight());
        EventBus.getInstance().centerActor(dimMask, true, true);
        dimMask.setColor(0f, 0f, 0f, 0.5f);
        // Index 0 puts the half-transparent black mask behind all of rootGroup's content, covering
        // the whole main viewport.
        rootGroup.addActorAt(0, dimMask);
        // Kept hidden until the "close" transition completes and playShowAnimation reveals it.
        rootGroup.setVisible(false);

        // Transition spine
        transitionSpine = AssetLoader.loadSpineWithPath(
                "themes/wastedland6/spines/zhuanchang.json",
                "themes/wastedland6/spines/zhuanchang.atlas",
                parentGroup);
        // Existing listeners are cleared so that only the handler below reacts to "close" and
        // "open".
        transitionSpine.getSkeletonWidget().getAnimationState().clearListeners();
        transitionSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("close")) {
                    // Play ambient idle
                    transitionSpine.setAnimation("idle", true);
                    scatterSpine.setAnimation("in", false);
                    playShowAnimation();
                    EventBus.sendMessage("FREESPINEENTER");
                } else if (trackEntry.getAnimation().getName().equals("open")) {
                    // Hide
                    EventBus.sendMessage("FreeSpinBegin");
                    // Removing this view ends the intro once "open" has finished and the free
                    // spins begin.
                    remove();
                }
            }
        });
        Vector2 reelCenter = SlotGameState.instance.themeData.reelPosCenter;
        transitionSpine.setPosition(reelCenter.x, reelCenter.y - 14f);
        addActorAt(0, transitionSpine);
        transitionSpine.setAnimation("close", false);
        EventBus.getInstance().playSound(1, 27);

        // The button's loaded listeners are replaced so that only this tap handler reacts.
        freeButton.clearListeners();
        freeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Reacts only when ClickListener accepts the press; returning true keeps the touch
                // for this listener.
                if (super.touchDown(event, x, y, pointer, button)) {
                    onTapped();
                    return true;
                }
                return false;
            }
        });
        // The view starts fully transparent and fades in over 0.5 seconds alongside the "close"
        // transition.
        setColor(1f, 1f, 1f, 0f);
        addAction(Actions.fadeIn(0.5f));

        SlotGameState.instance.startFreeSpin();
        startTime = System.currentTimeMillis();
    }

    private void onTapped(){
        // Touch is disabled after the first run, which blocks double taps and the auto-tap that
        // act repeats every frame.
        if(!isTouchable()){
            return;
        }
        scatterChoiceSpine.setAnimation("choice", false);
        EventBus.getInstance().playSound(1, 30);
        EventBus.getInstance().playSound(1, 32);
        setTouchable(Touchable.disabled);
    }

    public void playOpenAnimation() {
        rootGroup.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.run(() -> {
                    // Without the cache, no free spins or streak are added, but the phase change
                    // and "open" transition still happen.
                    if (GameConfig.cacheReady) {
                        // Calculate free spins from scatter count
                        int scatterCount = AssetMap.getInstance().getScatterCount();
                        SlotGameState bc = SlotGameState.instance;
                        // For example, with freeSpinCount at 0 and 3 scatters, the count becomes 3
                        // and winStreak rises by 3.
                        bc.freeSpinCount += scatterCount;
                        bc.winStreak += scatterCount;
                    }
                    SlotGameState.instance.bonusPhase = 1;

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
        freeButton.clearActions();
        freeButton.addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f, 0.3667f),
                Actions.scaleTo(0.8f, 0.8f, 0.25f),
                Actions.scaleTo(1f, 1f, 0.2f)
        ));

        // Animate "tap to start" text
        tapToStartImage.setScale(0f);
        tapToStartImage.clearActions();
        tapToStartImage.addAction(Actions.delay(1.2f, Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.3f),
                        Actions.scaleTo(1f, 1f, 0.15f),
                        Actions.forever(
                                Actions.sequence(
                                        Actions.delay(0.1f, Actions.scaleTo(1.05f, 1.05f, 0.4f)),
                                        Actions.delay(0.1f, Actions.scaleTo(0.95f, 0.95f, 0.3f))
                                )
                        )
                )
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Auto-tap after 10 seconds in autoplay
        if (SlotGameState.isPendingReply() && System.currentTimeMillis() - startTime > 10000) {
            onTapped();
        }
    }
}
