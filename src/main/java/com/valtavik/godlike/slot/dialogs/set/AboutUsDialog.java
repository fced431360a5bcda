/*
 * Builds the about panel from the aboutUs.json layout, sized to the main viewport. It adds click
 * animations to the close actor and the "pp" and "tservice" actors, adds a contact sprite button,
 * and fills in the version label. Each handler only forwards to a singleton (EventBus,
 * EventTracker or the game's settings), so the panel keeps no state beyond the two fields set in
 * init.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.SpriteButton;

public class AboutUsDialog extends AssetPanel {
    protected Label versionLabel;
    protected SpriteButton contactButton;


    public AboutUsDialog() {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch(), null, "dialogs/main/set/aboutUs.json", true);
        init();
        ThemeData themeMsg = SlotGameState.instance.themeData;
        // Without theme data the panel stays at full scale; only a theme that is explicitly not
        // landscape shrinks the content to 80%.
        if (themeMsg != null && !themeMsg.landscape) {
            content.setScale(0.8f);
        }
    }

    private void init() {
        // These actor names must match the names in the layout file.
        SlotUtils.addClickAnimation(findActor("closeBt"), 0.9f, () -> EventBus.getInstance().canHandleBack());
        SlotUtils.addClickAnimation(findActor("pp"), 0.9f, () -> EventTracker.getInstance().clearCache());
        SlotUtils.addClickAnimation(findActor("tservice"), 0.9f, () -> EventTracker.getInstance().pause());
        // Contact
        contactButton = new SpriteButton(content, "contact");
        contactButton.setPressScale(0.9f);
        contactButton.setClickHandler(() -> SlotGame.getInstance().getSettings().resume());

        versionLabel = content.findActor("version");
        versionLabel.setAlignment(Align.center);
        // The version text is a literal, so it changes only when this line is edited.
        versionLabel.setText("Version 1.3.4");
    }

}
