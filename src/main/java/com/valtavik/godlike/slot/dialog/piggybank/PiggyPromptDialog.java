/*
 * Prompt that shows the saved coins in slot "textnumber1" with a confirm button and a close
 * button. Confirm loads the "Piggy" assets behind an overlay. On state 1 it opens the large or
 * small bank dialog, chosen by ignoreInput, and hides itself silently. Close only hides silently,
 * and hideSilently always sends "BackToStateShow" before the base hide.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;
import com.valtavik.godlike.slot.dialogs.popup.SpineDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class PiggyPromptDialog extends SpineDialog {
    protected Group confirmButton;
    protected Group closeButton;
    protected Label priceLabel;
    public PiggyPromptDialog(boolean ignoreInput){
        super(ignoreInput, AssetLoader.getManager());
    }
    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        atlasPath = PiggyBankAssets.horizontalSpineAtlasPath;
        // The preference flag is set every time content is prepared, before any button exists.
        PlayerPrefs.instance.setPiggyBankFreeCoinDialog(true);
    }

    @Override
    public void hideSilently() {
        EventBus.sendMessage("BackToStateShow");
        super.hideSilently();
    }

    @Override
    public void buildContent(float finalScale, float round0) {
        super.buildContent(finalScale, round0);
        confirmButton = createEffectGroupWithSkin(PiggyBankAssets.collectUpPath, PiggyBankAssets.collectDownPath,
                1f, 1f, () -> {
            AssetDownloader.loadAssetWithOverlay(confirmButton, new Vector2(0, 5), "Piggy", assetState -> {
                // Only state 1 opens the bank. Any other state leaves the prompt open.
                if (assetState == 1) {
                    EventBus.getInstance().showDialogAt(0,
                            ignoreInput ? new PiggyBankLargeDialog() : new PiggyBankSmallDialog(), false);
                    hideSilently();
                }
            });
        }, AssetLoader.getManager());
        mainSpine.attachActorToSlot("anniu", confirmButton, 0f, -4f);
        closeButton = createEffectGroupWithTag("dialogs/main/common1080/x.png", "dialogs/main/common1080/x2.png",
                1f, 1f, ()->{this.hideSilently();}, AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist");
        mainSpine.attachActor("close", closeButton);
        priceLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel(PiggyBankAssets.freeWinFontPath, SlotUtils.formatWithThousands(PlayerProfile.getInstance().lobbyState.getCoins()), AssetLoader.getManager());
        priceLabel.setSize(0, 0);
        priceLabel.setAlignment(Align.center);
        mainSpine.attachActorToSlot("textnumber1", priceLabel, 0, 69);
    }
}
