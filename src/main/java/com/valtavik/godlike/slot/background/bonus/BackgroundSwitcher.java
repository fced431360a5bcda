/*
 * Swaps a reel frame's base background image for its bonus image and back. The constructor finds
 * both images in the frame group and hides the bonus one. onAction then shows the bonus image at
 * once when stopCount is positive. onTouch cross-fades between the two on named game events, and
 * onViewportChanged refits each image after the parent class has handled the resize.
 */
package com.valtavik.godlike.slot.background.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

// 背景资源切换
public class BackgroundSwitcher extends ReelFrame {
    protected Image baseBg, bonusBg;

    public BackgroundSwitcher(Group reelFrame) {
        super(reelFrame);
        baseBg = (Image) reelsFrame.findActor("bg");
        bonusBg = (Image) reelsFrame.findActor("bgBonus");
        // The bonus image is looked up under "bgBonus" first and under "bonus" only when that name
        // is not found.
        if (bonusBg == null) {
            bonusBg = (Image) reelsFrame.findActor("bonus");
        }
        if (bonusBg != null) {
            // The bonus image starts hidden so the base one shows first; the visibility checks in
            // onTouch depend on this starting state.
            bonusBg.setVisible(false);
        }
    }

    @Override
    public void onAction(int stopCount) {
        // A zero or negative stopCount leaves both backgrounds as they are.
        if (stopCount > 0) {
            setChildVisible(baseBg, false);
            setChildVisible(bonusBg, true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModeEnter":
            case "ChangeBg2":
                if (baseBg != null && bonusBg != null) {
                    // No fade runs when the bonus image is already visible, for example after
                    // onAction showed it, so a repeated enter event does not fade again.
                    if (!bonusBg.isVisible()) {
                        ActionEffects.crossFade(baseBg, 1.5f, bonusBg, 1.5f, 0.5f);
                    }
                }
                // The event counts as handled even when nothing faded or an image is missing.
                return true;
            case "BonusModeExit":
            case "BonusModeExitPre":
            case "ChangeBg1":
                // The fade back runs only when the base image is hidden, which keeps repeated exit
                // events from fading again.
                if (baseBg != null && bonusBg != null && !baseBg.isVisible()) {
                    ActionEffects.crossFade(bonusBg, 1.5f, baseBg, 1.5f, 1.5f);
                }
                return true;
            default:
                // Any other event name is left unhandled.
                return false;
        }
    }

    @Override
    public void onViewportChanged(float rawX, float rawY, float scaleX, float scaleY) {
        super.onViewportChanged(rawX, rawY, scaleX, scaleY);
        if (bonusBg != null) {
            EventBus.getInstance().fitActor(bonusBg, true, true);
        }
        if (baseBg != null) {
            EventBus.getInstance().fitActor(baseBg, true, true);
        }
    }
}
