/*
 * Popup that guides the player to the spin area, anchored on the actor passed in. onBeforeExit
 * loads the dialog layout, matches a Spine animation to its bg actor and places the dialog over
 * the anchor; activate registers a GuideCloseListener on the anchor, so a click there closes the
 * dialog.
 */
package com.valtavik.godlike.slot.ui.spin;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.tutorial.Popup;

class GuideSpinDialog extends Popup {

  GuideSpinDialog(SpinButtonManager manager, com.badlogic.gdx.scenes.scene2d.Actor actor) {
    super(actor);
  }

  @Override
  public void onBeforeExit() {
    parentActor =
        AssetLoader.loadAnimation(
            app.gfx.loader.AssetLoader.getManager(),
            "dialogs/main/Guide/dialogGameGuide3.json");
    SpineActor spine = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/jkjt.json");
    SlotUtils.copySpineTransform(spine, parentActor.findActor("bg"));
    spine.playTimes(-1);
    // Places the dialog 220 units left of the anchor's horizontal centre and 250 above its top
    // edge.
    parentActor.setPosition(anchor.getX(Align.center) - 220, anchor.getY(Align.top) + 250);
    parentActor.setScale(1.5f);
  }

  @Override
  public void activate() {
    super.activate();
    GuideCloseListener listener = new GuideCloseListener(this);
    anchor.addListener(listener);
  }
}
