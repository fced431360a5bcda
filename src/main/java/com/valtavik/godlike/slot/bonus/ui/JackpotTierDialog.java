/*
 * Shows the won jackpot tier's amount on a spine popup, records that win in the shared game state,
 * and then tells the game server. The constructor lets SpinePopup build the popup, stores the tier
 * index, and only then calls showTier. showTier attaches a counting label to the skeleton and
 * works out the amount from the tier's multiple of the total bet. It adds that amount to the
 * free-spin total or sets it as the last win, then sends a request whose reply refreshes the
 * player profile and the spin total.
 */
package com.valtavik.godlike.slot.bonus.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.qs.utils.json.PythonDict;

class JackpotTierDialog extends SpinePopup {
    /**
     * Tier from 0 to 3, used to index numberMulti.
     */
    final int tierIndex;

    JackpotTierDialog(JackpotReelPanel panel, String ready, String languageSpine, String fs, String btnSpineName, AssetManager sg, Runnable msgCallBack, Runnable clickCallBack, int i) {
        super(ready, languageSpine, fs, btnSpineName, sg, msgCallBack, clickCallBack);
        this.tierIndex = i;
        showTier();
    }

    // SpinePopup's constructor calls this before tierIndex is set, so the content is added by showTier.
    @Override
    protected void setupContent() {
    }

    private void showTier() {
        Label textNumber = AssetLoader.loadSpriteLabel("themes/richcave15/fonts/Rockwell_124-export.fnt", this.assetManager);
        BitmapFont bitmapFont = textNumber.getStyle().font;
        bitmapFont.setUseIntegerPositions(false);
        // Zero ascent and a cap height equal to the line height change the label's vertical layout
        // before the label is attached to the "textnumber" bone.
        bitmapFont.getData().ascent = 0.0f;
        bitmapFont.getData().capHeight = bitmapFont.getData().lineHeight;
        textNumber.setAlignment(Align.center);
        this.spineActor.attachToBoneWithOffset("textnumber", textNumber, 0.0f, 2.0f);
        // The tier's amount as the jackpot panel shows it: its multiple of the total bet.
        long score = SlotGameState.instance.themeData.numberMulti[this.tierIndex] * SlotGameState.instance.getTotalBet();
        // The label counts up to the score. For example, a multiple of 50 at a total bet of 200
        // shows 10000.
        this.nextPopup = SlotUtils.convertToCenteredLabel(textNumber);
        this.nextPopup.animateTo(score);
        // During free spins the win is added to the running total; otherwise pending prizes are
        // cleared and the win becomes the last win.
        if (SlotGameState.instance.freeSpinCount > 0) {
            SlotGameState.instance.accumulatedWin += score;
        } else {
            SlotGameState.instance.prizeQueue.clear();
            SlotGameState.instance.lastWin = score;
        }
        // addWin runs in both branches.
        SlotGameState.instance.addWin(score);
        GameServerApi.sendDefaultThemeSpecial(new DefaultResponseListener() {
            @Override
            public void onSuccess(String socket, PythonDict json) {
                PlayerProfile.getInstance().loadProfile(json.getd("character"));
                SlotGameState.instance.spinTotalWin = json.getLong("spintotalwin");
                EventReporter.reportMainSpin();
                // "win" is optional in the reply, and a feature-spin report is sent only when it
                // is present.
                if (json.containsKey("win")) {
                    long winAmount = json.getLong("win");
                    EventReporter.reportFeatureSpin(2, winAmount);
                }
            }

            @Override
            public void onError(String socketName, int code, String msg, ServerError err) {
                // Errors get only the default listener handling.
                super.onError(socketName, code, msg, err);
            }
        });
    }
}
