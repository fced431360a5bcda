/*
 * Click listener for the guide dialog's anchor: a click installs a close callback on the dialog
 * and closes it, and that callback removes this listener from the anchor and sends GuideSpinClose.
 */
package com.valtavik.godlike.slot.ui.spin;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.valtavik.godlike.slot.audio.EventBus;

class GuideCloseListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {

  final GuideSpinDialog dialog;

  GuideCloseListener(GuideSpinDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void clicked(InputEvent event, float x, float y) {
    dialog.closeCallback =
        () -> {
          dialog.anchor.removeListener(this);
          EventBus.sendMessage("GuideSpinClose");
        };
    dialog.close();
  }
}
