/*
 * Dialog shown when free spins end. It lays out a total-win label and a spin-count label on the
 * spine bones textnumber1 and textnumber2. The constructor nudges both labels upward when they
 * exist. onHidden stops the music and plays sound (1, 5), and fadeTo dims and clears the backdrop
 * the same way the begin dialog does.
 */
package com.valtavik.godlike.slot.freespin4;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;

public class FreeSpinEndDialog extends ScatterDialog {
	
	public FreeSpinEndDialog(int drawOnBottom, String spineFile, String atlasFile,
			com.badlogic.gdx.assets.AssetManager stage, String message) {
		super(drawOnBottom, spineFile, atlasFile, stage, message);
		
		if (totalWinLabel != null) {
			totalWinLabel.moveBy(0, 3);
			totalWinLabel.invalidate();
		}
		
		// textSpinNum is looked up by name in content and may be absent, so it is moved only when
		// found.
		Actor spinLabel = content.findActor("textSpinNum");
		if (spinLabel != null) {
			spinLabel.moveBy(0, 4);
		}
	}
	
	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	public void onHidden() {
		super.onHidden();
		
		MusicPlayer.stop();
		EventBus.getInstance().playSound(1, 5);
		
	}
	
	@Override
	protected void onCreated() {
		spinNumLabel.setSize(0, 0);
		// The total-win label sits 4 units below textnumber1, while the zero-sized spin label
		// follows textnumber2 with no offset.
		bgSpine.attachToBoneWithOffset("textnumber1", totalWinLabel, 0, -4);
		bgSpine.attachToBone("textnumber2", spinNumLabel);
		
		freeModeEndPending = false;
	}
	
	@Override
	protected void fadeTo(boolean show, float duration) {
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
