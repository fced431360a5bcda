package com.valtavik.godlike.slot.shop.dialog;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.reel.view.SlotTopPanel;

/**
 * Reward popup whose spine, label font and shop-button images all come from the asset prefix.
 */
public class RewardPopupDialog extends CoinRewardDialog {

	public RewardPopupDialog(boolean landscape, String prefix, int multi) {

		super(EventBus.getInstance().getMainStage(), EventBus.getInstance().getOverlayStage(), landscape, OoOOO00_2.ooOOO000());

		// The prefix is joined directly, so it must carry its own separator. For example, "a/"
		// gives "a/heng.json", "a/multi.fnt" and "a/button1.png".
		String fileName = prefix + "heng.json";
		showWithSound(fileName, landscape);

		// text
		oooOoo multiLabel = AssetLoader.loadLabel(prefix + "multi.fnt", multi + "X", assetManager);
		multiLabel.ooOOO000(1.9f);
		mainSpine.attachActor("textnumber1", multiLabel, -340.0f, -220.0f);

		// shop button
		ooOOO00o_2 buyBtn = createButton(prefix, () -> {

			// close and open the shop
			O0000Oo0();
			SlotTopPanel.openShop(landscape, 1);
		});
		mainSpine.attachActor("anniu1", buyBtn);

		// close button
		ooOOO00o_2 closeBtn = new ooOOO00o_2();
		OOoOO0_2 btn1 = new OOOOO0O_2(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas1080.plist", "dialogs/main/common1080/x.png"));
		OOoOO0_2 btn2 = new OOOOO0O_2(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas1080.plist", "dialogs/main/common1080/x2.png"));
		closeBtn.setSize(btn1.getWidth(), btn1.getHeight());
		closeBtn.Ooooo(btn1);
		closeBtn.Ooooo(btn2);
		btn2.setVisible(false);

		addContent(closeBtn);

		mainSpine.attachActor("close", closeBtn);

		O00oOooO.Ooooo((OOoOO0_2) mainSpine);

		// Portrait layouts are drawn at 90% scale.
		if (!landscape) {
			O00oOooO.setScale(0.9f);
		}
	}

	private ooOOO00o_2 createButton(String prefix, Runnable runnable) {
		ooOOO00o_2 g = new ooOOO00o_2();

		OOoOO0_2 btn1 = AssetLoader.loadTextureFromManager(prefix + "button1.png", assetManager);
		OOoOO0_2 btn2 = AssetLoader.loadTextureFromManager(prefix + "button2.png", assetManager);
		g.setSize(btn1.getWidth(), btn1.getHeight());
		g.Ooooo(btn1);
		g.Ooooo(btn2);
		// Only the first image is shown at rest. The listener below swaps them while the button is
		// pressed.
		btn2.setVisible(false);

		// Press shows the second image and plays sound 2. Release restores the first image. The
		// runnable is the click action.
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
	public void O00000oo() {
		super.O00000oo();
		getSoundEffect(1);
	}

	@Override
	public void O0000Ooo() {
		super.O0000Ooo();

		getSoundEffect(0);
		SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
	}
}
