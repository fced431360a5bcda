/*
 * Level-up info panel built from a prepared layout group. The constructor copies that group's
 * state and looks up the background and four text rows by name, then fills them. refreshContent
 * checks two buffs and picks one of two rows for each. It then sets the row labels, sizes the
 * panel to the background, and anchors the panel just below the given actor.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog.vip.VipSkinHelper;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class LevelUpPanel
extends Group {
    Actor anchorActor;
    Image background;
    Group expTextGroup;
    Group expMultiTextGroup;
    Group boosterTextGroup;
    Group boosterMultiTextGroup;
    /**
     * When false, refreshContent skips the rows and only re-anchors the panel below the actor.
     */
    boolean refreshEnabled;

    public LevelUpPanel(Group stageContext, Actor actor) {
        // The findActor lookups below expect this copy to have brought over children named "bg"
        // and "textGroup1" through "textGroup4".
        SlotUtils.copyGroupState(this, stageContext);
        this.anchorActor = actor;
        this.background = (Image)this.findActor("bg");
        this.expTextGroup = (Group)this.findActor("textGroup1");
        this.expMultiTextGroup = (Group)this.findActor("textGroup2");
        this.boosterTextGroup = (Group)this.findActor("textGroup3");
        this.boosterMultiTextGroup = (Group)this.findActor("textGroup4");
        this.refreshEnabled = true;
        this.refreshContent();
    }

    public void loadBackground() {
        VipSkinHelper.setRegionImage("main/vipRoom/skin/expBg.png", this.background);
    }

    public void refreshContent() {
        if (this.refreshEnabled) {
            // All four rows are hidden first, so only the two rows chosen below end up visible.
            this.expTextGroup.setVisible(false);
            this.expMultiTextGroup.setVisible(false);
            this.boosterTextGroup.setVisible(false);
            this.boosterMultiTextGroup.setVisible(false);
            // Buff 2 chooses between the two experience rows and buff 3 between the two coin rows;
            // when a check returns true, the second row of its pair is shown.
            boolean bl = PlayerProfile.getInstance().isBuffExpired(2);
            boolean bl2 = PlayerProfile.getInstance().isBuffExpired(3);
            Group stageContext = !bl ? this.expTextGroup : this.expMultiTextGroup;
            Group stageContext2 = !bl2 ? this.boosterTextGroup : this.boosterMultiTextGroup;
            stageContext.setVisible(true);
            stageContext2.setVisible(true);
            // The background width is changed only in this case; otherwise it keeps whatever width
            // it already had.
            if (bl) {
                this.background.setWidth(555.0f);
            }
            if (bl2) {
                this.background.setHeight(337.5f);
            }
            // The panel takes the background's size, so the centring below uses the background's
            // dimensions.
            this.setSize(this.background.getWidth(), this.background.getHeight());
            this.background.setPosition(this.getWidth() / 2.0f, this.getHeight() / 2.0f, Align.center);
            // Align.center centres each row. The y values move up when bl2 is true, to fit the 337.5
            // height.
            stageContext.setPosition(this.getWidth() / 2.0f, !bl2 ? 187.5f : 255.0f, Align.center);
            // The coin row sits at 70.5 normally and at 100.5 when buff 3 reports true, keeping
            // its gap below the upper row.
            stageContext2.setPosition(this.getWidth() / 2.0f, !bl2 ? 70.5f : 100.5f, Align.center);
            Label numberText = (Label)stageContext.findActor("text1");
            Label numberText2 = (Label)stageContext.findActor("text2");
            if (!bl) {
                numberText.setText(StreamUtils2.getLocalization("levelup_exp_title"));
                // Shows the experience still needed: for example, 1200 to next level minus 900
                // held gives 300.
                numberText2.setText(PlayerProfile.formatNumber(Long.valueOf(PlayerProfile.instance.getExpToNext() - PlayerProfile.instance.exp)));
            } else {
                numberText.setText("MORE XP!");
                // The "##.##" pattern prints at most two decimals, so a multiplier of 1.5 reads
                // "X1.5 EXP".
                numberText2.setText("LEVEL UP FASTER WITH X" + PlayerProfile.formatWithPattern(Double.valueOf(PlayerProfile.getInstance().doubleExpBuff.multi), "##.##") + " EXP");
            }
            Label numberText3 = (Label)stageContext2.findActor("text3");
            Label numberText4 = (Label)stageContext2.findActor("text4");
            if (!bl2) {
                numberText3.setText(StreamUtils2.getLocalization("levelup_reward_title"));
                numberText4.setText(PlayerProfile.formatNumber(Long.valueOf(StreamUtils2.getLevelBean(PlayerProfile.getInstance().getLevel()).award_coin)) + " COINS");
            } else {
                numberText3.setText("LEVEL-UP BOOSTER!");
                numberText4.setText("YOU NEXT REWARD WILL BE");
                Label numberText5 = (Label)stageContext2.findActor("text5");
                Label numberText6 = (Label)stageContext2.findActor("text6");
                // The boosted amount is the level's coin award times the buff multiplier; for
                // example, 10000 times 2.0 gives 20000 COINS, while text6 keeps the base 10000.
                numberText5.setText(PlayerProfile.formatNumber(Double.valueOf((double)StreamUtils2.getLevelBean(PlayerProfile.getInstance().getLevel()).award_coin * PlayerProfile.getInstance().levelCoinBuff.multi)) + " COINS");
                numberText6.setText(PlayerProfile.formatNumber(Long.valueOf(StreamUtils2.getLevelBean(PlayerProfile.getInstance().getLevel()).award_coin)) + " COINS");
            }
        }
        // Anchor the panel below its actor, aligned to the top.
        this.setPosition(EventBus.getInstance().isPortrait() ? this.anchorActor.getX() : this.anchorActor.getX(Align.center), this.anchorActor.getY() - 10.0f, Align.top);
        // With the origin at the top, any scaling grows the panel downward from its anchor point.
        this.setOrigin(Align.top);
    }
}
