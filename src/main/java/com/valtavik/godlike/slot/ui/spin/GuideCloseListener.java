package com.valtavik.godlike.slot.ui.spin;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2;

import com.valtavik.godlike.slot.audio.EventBus;

class GuideCloseListener extends OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2 {

  final GuideSpinDialog dialog;

  GuideCloseListener(GuideSpinDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void OOoOO0(OOOOO0O_2 event, float x, float y) {
    // Assigned before close() so it is in place when close runs. It detaches this listener and
    // sends GuideSpinClose.
    dialog.closeCallback =
        () -> {
          dialog.anchor.removeListener(this);
          EventBus.hideDialog("GuideSpinClose");
        };
    dialog.close();
  }
}
