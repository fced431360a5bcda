/*
 * Auto-spin variant of the stop button that shows SlotGameState's autoSpinCount in its labels:
 * showIdle writes it to text2 on highlightActor, showHighlight to text3 on overlayActor,
 * showOverlay to text1 on activeActor, and refreshLabels to all three.
 */
package com.valtavik.godlike.slot.ui.spin;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;

class AutospineButton extends StopButton {
  AutospineButton(com.badlogic.gdx.scenes.scene2d.Group ctx) {
    super(ctx, "autospineButton");
  }

  @Override
  protected void showIdle() {
    // The count is written even when StopButton's state 0 makes the super call return early.
    super.showIdle();
    ((Label) highlightActor.findActor("text2")).setText(SlotGameState.instance.autoSpinCount);
  }

  @Override
  protected void onTouchDown() {
    super.onTouchDown();
    // Sent after StopButton's stop handling so SpinButtonManager picks the next button from the
    // updated state.
    EventBus.sendMessage("EndAuto2");
  }

  @Override
  protected void showHighlight() {
    super.showHighlight();
    ((Label) overlayActor.findActor("text3")).setText(SlotGameState.instance.autoSpinCount);
  }

  public void refreshLabels() {
    ((Label) activeActor.findActor("text1")).setText(SlotGameState.instance.autoSpinCount);
    ((Label) highlightActor.findActor("text2")).setText(SlotGameState.instance.autoSpinCount);
    ((Label) overlayActor.findActor("text3")).setText(SlotGameState.instance.autoSpinCount);
  }

  @Override
  protected void showOverlay() {
    super.showOverlay();
    ((Label) activeActor.findActor("text1")).setText(SlotGameState.instance.autoSpinCount);
  }
}
