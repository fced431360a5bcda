/*
 * Main spin button that tells a tap from a long press. A tap sends SpinPress; holding while idle
 * plays a sound at 0.5 s and sends SpinList at 1.0 s, which SpinButtonManager answers by expanding
 * the auto-spin count panel. Two per-frame actions on mainActor run the timers from boolean flags
 * that the BillboardButton hooks set and clear.
 */
package com.valtavik.godlike.slot.ui.spin;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.ui.BillboardButton;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

public class NormalButton extends BillboardButton {

  /**
   * Set by restoreIdle and cleared by restoreOverlay; only while it is true does the long-press
   * timer run.
   */
  private boolean idleReady = false;
  /**
   * Set by updateState; while true neither SpinPress nor SpinList is sent.
   */
  private boolean spinLocked = false;
  /**
   * True once a long press has fired, blocking taps and further long presses; SpinButtonManager
   * clears it when a spin begins.
   */
  public boolean spinDone = false;
  private boolean holdActive = false;

  private final SpineActor spine;

  NormalButton(com.badlogic.gdx.scenes.scene2d.Group ctx) {
    super(ctx, "normalButton");
    spine = AssetLoader.loadSkeletonWrapperDefault("common/spines/spin_sg.json");
    mainActor.addActor(spine);
    SlotUtils.alignCenterTo(spine, mainActor);
    // Starts the skeleton's first animation; restoreIdle stops it and ReplayAction starts it
    // again.
    spine.setAnimation(spine.getSkeleton().getData().getAnimations().get(0).getName(), true);
    mainActor.addAction(new PressHoldAction());
    mainActor.addAction(new ReplayAction());
  }

  private void sendSpinList() {
    if (!spinLocked && ((SlotScreen) EventBus.getInstance()).isReadyToSpin()) {
      EventBus.getInstance().playSound(0, 7);
      EventBus.sendMessage("SpinList");
    }
  }

  @Override
  protected void updateState() {
    super.updateState();
    spinLocked = true;
  }

  @Override
  protected void restoreIdle() {
    super.restoreIdle();
    idleReady = true;
    spinLocked = false;
    spinDone = false;
    holdActive = false;
    spine.stop();
  }

  @Override
  protected void restoreOverlay() {
    super.restoreOverlay();
    idleReady = false;
    holdActive = true;
  }

  @Override
  protected void onTouchDown() {
    if (!isEnabled()) return;
    if (!spinDone && !spinLocked) {
      if (((SlotScreen) EventBus.getInstance()).isReadyToSpin()) {
        EventBus.sendMessage("SpinPress");
      }
    }
  }

  /** Long-press tracker: calls playSound(0, 6) once at 0.5s and sends the spin list at 1.0s. */
  private class PressHoldAction extends Action {

    private float elapsed = 0f;

    @Override
    public boolean act(float delta) {
      if (idleReady && !spinDone) {
        float previous = elapsed;
        elapsed += delta;
        // Comparing old and new totals fires the sound only on the frame that crosses 0.5 s: with
        // 0.3 s frames the totals run 0.3, 0.6 (sound), 0.9, 1.2 (SpinList).
        if (previous < 0.5f && elapsed >= 0.5f) {
          EventBus.getInstance().playSound(0, 6);
        }
        if (elapsed >= 1.0f) {
          // Reset before sending so a later hold starts from zero; spinDone then halts the timer
          // until restoreIdle.
          elapsed = 0f;
          sendSpinList();
          spinDone = true;
        }
      } else {
        elapsed = 0f;
      }
      // Returning false keeps the action attached for as long as mainActor lives.
      return false;
    }
  }

  /** Replays the first Spine animation 3s after holdActive was set. */
  private class ReplayAction extends Action {

    private float elapsed = 0f;

    @Override
    public boolean act(float delta) {
      if (holdActive) {
        elapsed += delta;
        if (elapsed >= 3.0f) {
          elapsed = 0f;
          spine.setAnimation(spine.getSkeleton().getData().getAnimations().get(0).getName(), true);
          holdActive = false;
        }
      } else {
        elapsed = 0f;
      }
      return false;
    }
  }
}
