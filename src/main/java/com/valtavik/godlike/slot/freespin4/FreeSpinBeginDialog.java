/*
 * Dialog built by FreeSpinDialogProvider.canDismiss from the theme's dialogFreeBegin text. When it
 * hides it sends FreeModeEnterPre, which FreeSpinGameScreen turns into the transition animation,
 * then stops the music and plays sound (1, 5).
 */
package com.valtavik.godlike.slot.freespin4;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;

public class FreeSpinBeginDialog extends ScatterDialog {
	
	public FreeSpinBeginDialog(String spineFile, String atlasFile, String buttonSpineFile,
			com.badlogic.gdx.assets.AssetManager stage, String message) {
		super(0, spineFile, atlasFile, buttonSpineFile, stage, message);
		
		if (spinNumLabel != null)
			spinNumLabel.moveBy(-2, 5);
	}
	
	@Override
	public void onHidden() {
		super.onHidden();
		
		EventBus.sendMessage("FreeModeEnterPre");
		
		MusicPlayer.stop();
		EventBus.getInstance().playSound(1, 5);
	}
	
	@Override
	protected void onCreated() {
		sendBeginEvent = false;
		// The label is shrunk to zero size and attached to the textnumber1 bone, 7 units down, so
		// it follows the spine's animation.
		spinNumLabel.setSize(0, 0);
		bgSpine.attachToBoneWithOffset("textnumber1", spinNumLabel, 0, -7);
	}
	
	@Override
	protected void fadeTo(boolean show, float duration) {
		// With no background this does nothing. On show the backdrop fades to alpha 0.78; on hide
		// it waits 0.2 seconds and then fades to 0. Listeners are cleared in both cases.
		if (background == null)
			return;
		
		if (show) {
			background.clearListeners();
			background.addAction(Actions.alpha(0.78f, duration));
		} else {
			background.clearListeners();
			background.addAction(Actions.sequence(Actions.delay(0.2f),
					Actions.alpha(0f, duration)));
		}
	}
}
