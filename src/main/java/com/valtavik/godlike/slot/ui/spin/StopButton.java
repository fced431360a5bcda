/*
 * Stop-spin button driven by an int state that chooses between the overlay (1) and the highlight
 * (0). Outside Bonus mode a per-frame action copies SlotGameState.stopRequested into that state,
 * while attachTo and setState set it directly. At state 0, showIdle, showOverlay and
 * restoreOverlay do nothing.
 */
package com.valtavik.godlike.slot.ui.spin;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.BillboardButton;

public class StopButton extends BillboardButton {

  // -1 until first set; 1 shows the overlay and enables the button, 0 blocks the state changes
  private int state = -1;

  public StopButton(com.badlogic.gdx.scenes.scene2d.Group ctx) {
    this(ctx, "stopButton");
  }

  @Override
  protected void showIdle() {
    if (state == 0) {
      return;
    }
    super.showIdle();
  }

  @Override
  public void attachTo(com.badlogic.gdx.scenes.scene2d.Group ctx, int i) {
    ctx.addActor(mainActor);
    // Sub-state 0 enables the button with the overlay, 1 shows idle, 2 forces state 0; any other
    // value only adds mainActor.
    if (i == 0) {
      setState(1);
    } else if (i == 1) {
      showIdle();
    } else if (i == 2) {
      setState(0);
    }
  }

  @Override
  protected void onTouchDown() {
    // In Normal mode the stop request and auto-spin reset happen even at state 0; with
    // stopRequested true, the per-frame action moves state to 1 on the next frame outside Bonus.
    if (SlotGameState.instance.spinMode.equals(GameMode.Normal) || state != 0) {
      SlotGameState.stopRequested = true;
      SlotGameState.instance.resetAutoSpin();
    }
    if (isEnabled() || state != 0) {
      EventBus.sendMessage("SpinStop");
    }
  }

  @Override
  protected void restoreOverlay() {
    if (state == 0) {
      return;
    }
    super.restoreOverlay();
  }

  @Override
  protected void showOverlay() {
    if (state == 0) {
      return;
    }
    super.showOverlay();
  }

  public StopButton(com.badlogic.gdx.scenes.scene2d.Group ctx, String string) {
    super(ctx, string);

    mainActor.addAction(
        new Action() {
          @Override
          public boolean act(float delta) {
            if (SlotGameState.instance.spinMode != GameMode.Bonus) {
              StopButton.this.setState(SlotGameState.stopRequested ? 1 : 0);
            }
            return false;
          }
        });
    // Starts disabled; within this class only setState(1) enables it.
    setEnabled(false);
  }

  public void setState(int newState) {
    // Repeated values are ignored, so the per-frame action redraws only on a change; the first
    // call with 0 or 1 always applies because state starts at -1.
    if (newState == this.state) {
      return;
    }
    this.state = newState;
    if (newState == 1) {
      showOverlay();
      setEnabled(true);
    } else {
      showHighlight();
    }
  }
}
