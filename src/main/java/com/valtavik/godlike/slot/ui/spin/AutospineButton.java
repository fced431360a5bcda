package com.valtavik.godlike.slot.ui.spin;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Stop-button variant that shows SlotGameState autoSpinCount. Each show override rewrites one
 * count label after the base call.
 */
class AutospineButton extends StopButton {
  AutospineButton(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2 ctx) {
    super(ctx, "autospineButton");
  }

  @Override
  protected void showIdle() {
    super.showIdle();
    ((oooOoo) highlightActor.Ooooo("text2")).ooOOO00o(SlotGameState.instance.autoSpinCount);
  }

  @Override
  protected void onTouchDown() {
    super.onTouchDown();
    EventBus.hideDialog("EndAuto2");
  }

  @Override
  protected void showHighlight() {
    super.showHighlight();
    ((oooOoo) overlayActor.Ooooo("text3")).ooOOO00o(SlotGameState.instance.autoSpinCount);
  }

  /**
   * SpinButtonManager calls this right after it sets a new count, so all three labels match before
   * the next show.
   */
  public void refreshLabels() {
    ((oooOoo) activeActor.Ooooo("text1")).ooOOO00o(SlotGameState.instance.autoSpinCount);
    ((oooOoo) highlightActor.Ooooo("text2")).ooOOO00o(SlotGameState.instance.autoSpinCount);
    ((oooOoo) overlayActor.Ooooo("text3")).ooOOO00o(SlotGameState.instance.autoSpinCount);
  }

  @Override
  protected void showOverlay() {
    super.showOverlay();
    ((oooOoo) activeActor.Ooooo("text1")).ooOOO00o(SlotGameState.instance.autoSpinCount);
  }
}
