/*
 * Shows a coin reward popup built on a spine loaded from a prefix-named file, with a multiplier
 * label and a shop button attached to spine slots and a close button. Every asset path is formed
 * from the prefix, so any asset set that follows the same file naming can be shown. The shop
 * button hides the popup and opens the shop. getSoundEffect is called with 0 when touch is
 * enabled, 1 on hide and 2 when the shop button is pressed.
 */
package com.valtavik.godlike.slot.shop.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class RewardPopupDialog extends CoinRewardDialog {

	public RewardPopupDialog(boolean landscape, String prefix, int multi) {

		super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), landscape, app.gfx.loader.AssetLoader.getFallbackManager());

		String fileName = prefix + "heng.json";
		loadMainSpine(fileName, landscape);

		// text
		Label multiLabel = AssetLoader.loadLabel(prefix + "multi.fnt", multi + "X", assetManager);
		multiLabel.setFontScale(1.9f);
		mainSpine.attachActorToSlot("textnumber1", multiLabel, -340.0f, -220.0f);

		// shop button
		Group buyBtn = createButton(prefix, () -> {

			// close and open the shop
			onHidden();
			TopLayer.openShop(landscape, 1);
		});
		mainSpine.attachActor("anniu1", buyBtn);

		// close button
		Group closeBtn = new Group();
		Actor btn1 = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas1080.plist", "dialogs/main/common1080/x.png"));
		Actor btn2 = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas1080.plist", "dialogs/main/common1080/x2.png"));
		closeBtn.setSize(btn1.getWidth(), btn1.getHeight());
		closeBtn.addActor(btn1);
		closeBtn.addActor(btn2);
		// Two stacked images of the same size with the second hidden, the same two-state pattern
		// createButton uses.
		btn2.setVisible(false);

		addContent(closeBtn);

		mainSpine.attachActor("close", closeBtn);

		content.addActor((Actor) mainSpine);

		if (!landscape) {
			// Portrait popups are scaled to 90%.
			content.setScale(0.9f);
		}
	}

	private Group createButton(String prefix, Runnable runnable) {
		Group g = new Group();

		Actor btn1 = AssetLoader.loadTextureFromManager(prefix + "button1.png", assetManager);
		Actor btn2 = AssetLoader.loadTextureFromManager(prefix + "button2.png", assetManager);
		g.setSize(btn1.getWidth(), btn1.getHeight());
		g.addActor(btn1);
		g.addActor(btn2);
		btn2.setVisible(false);

		// Pressing swaps to the second image and plays sound 2, releasing swaps back, and the
		// runnable runs on click.
		SlotUtils.addClickListener(g, () -> {
			btn1.setVisible(false);
			btn2.setVisible(true);
			getSoundEffect(2);
		}, () -> {
			btn1.setVisible(true);
			btn2.setVisible(false);
		}, runnable);

		return g;
	}

	@Override
	public void hide() {
		super.hide();
		getSoundEffect(1);
	}

	@Override
	public void enableTouch() {
		super.enableTouch();

		getSoundEffect(0);
		// The "in" animation plays when touch is enabled, then "show" loops.
		SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
	}
}
