package com.valtavik.godlike.slot.dialogs.popup;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog.vip.VipSkinHelper;
import com.valtavik.godlike.slot.model.GameConfig2;
import com.valtavik.godlike.slot.model.PlayerProfile;

/**
 * Panel placed under an anchor actor. Each of its two rows picks a variant from isBuffExpired for
 * buff 2 and buff 3.
 */
public class LevelUpPanel
extends ooOOO00o_2 {
    OOoOO0_2 anchorActor;
    OOOOO0O_2 background;
    ooOOO00o_2 expTextGroup;
    ooOOO00o_2 expMultiTextGroup;
    ooOOO00o_2 boosterTextGroup;
    ooOOO00o_2 boosterMultiTextGroup;
    boolean refreshEnabled;

    public LevelUpPanel(ooOOO00o_2 stageContext, OOoOO0_2 actor) {
        // The named children looked up below come from the group state copied here.
        SlotUtils.copyGroupState(this, stageContext);
        this.anchorActor = actor;
        this.background = (OOOOO0O_2)this.Ooooo("bg");
        this.expTextGroup = (ooOOO00o_2)this.Ooooo("textGroup1");
        this.expMultiTextGroup = (ooOOO00o_2)this.Ooooo("textGroup2");
        this.boosterTextGroup = (ooOOO00o_2)this.Ooooo("textGroup3");
        this.boosterMultiTextGroup = (ooOOO00o_2)this.Ooooo("textGroup4");
        // Enabled before the first refresh so the text is filled in on construction.
        this.refreshEnabled = true;
        this.refreshContent();
    }

    public void loadBackground() {
        VipSkinHelper.setRegionImage("main/vipRoom/skin/expBg.png", this.background);
    }

    public void refreshContent() {
        // When disabled, only the anchoring below runs.
        if (this.refreshEnabled) {
            this.expTextGroup.setVisible(false);
            this.expMultiTextGroup.setVisible(false);
            this.boosterTextGroup.setVisible(false);
            this.boosterMultiTextGroup.setVisible(false);
            boolean bl = PlayerProfile.getInstance().isBuffExpired(2);
            boolean bl2 = PlayerProfile.getInstance().isBuffExpired(3);
            ooOOO00o_2 stageContext = !bl ? this.expTextGroup : this.expMultiTextGroup;
            ooOOO00o_2 stageContext2 = !bl2 ? this.boosterTextGroup : this.boosterMultiTextGroup;
            stageContext.setVisible(true);
            stageContext2.setVisible(true);
            // Only these cases resize the background; otherwise it keeps its current size. The
            // panel then takes the background's size.
            if (bl) {
                this.background.setWidth(555.0f);
            }
            if (bl2) {
                this.background.setHeight(337.5f);
            }
            this.setSize(this.background.getWidth(), this.background.getHeight());
            this.background.setPosition(this.getWidth() / 2.0f, this.getHeight() / 2.0f, 1);
            // Align 1 centres each row. The y values move up when bl2 is true, to fit the 337.5
            // height.
            stageContext.setPosition(this.getWidth() / 2.0f, !bl2 ? 187.5f : 255.0f, 1);
            stageContext2.setPosition(this.getWidth() / 2.0f, !bl2 ? 70.5f : 100.5f, 1);
            oooOoo numberText = (oooOoo)stageContext.Ooooo("text1");
            oooOoo numberText2 = (oooOoo)stageContext.Ooooo("text2");
            if (!bl) {
                numberText.Ooooo(GameConfig2.getLocalization("levelup_exp_title"));
                // Remaining XP is expToNext minus exp, e.g. 1200 - 450 = 750.
                numberText2.Ooooo(PlayerProfile.formatNumber(Long.valueOf(PlayerProfile.instance.getExpToNext() - PlayerProfile.instance.exp)));
            } else {
                numberText.Ooooo("MORE XP!");
                numberText2.Ooooo("LEVEL UP FASTER WITH X" + PlayerProfile.formatNumber(Double.valueOf(PlayerProfile.getInstance().doubleExpBuff.multi), "##.##") + " EXP");
            }
            oooOoo numberText3 = (oooOoo)stageContext2.Ooooo("text3");
            oooOoo numberText4 = (oooOoo)stageContext2.Ooooo("text4");
            if (!bl2) {
                numberText3.Ooooo(GameConfig2.getLocalization("levelup_reward_title"));
                numberText4.Ooooo(PlayerProfile.formatNumber(Long.valueOf(GameConfig2.getLevelBean(PlayerProfile.getInstance().getLevel()).award_coin)) + " COINS");
            } else {
                numberText3.Ooooo("LEVEL-UP BOOSTER!");
                numberText4.Ooooo("YOU NEXT REWARD WILL BE");
                oooOoo numberText5 = (oooOoo)stageContext2.Ooooo("text5");
                oooOoo numberText6 = (oooOoo)stageContext2.Ooooo("text6");
                // The boosted figure is award_coin times the multiplier, e.g. 10000 × 1.5 = 15000
                // coins. text6 shows the unboosted amount.
                numberText5.Ooooo(PlayerProfile.formatNumber(Double.valueOf((double)GameConfig2.getLevelBean(PlayerProfile.getInstance().getLevel()).award_coin * PlayerProfile.getInstance().levelCoinBuff.multi)) + " COINS");
                numberText6.Ooooo(PlayerProfile.formatNumber(Long.valueOf(GameConfig2.getLevelBean(PlayerProfile.getInstance().getLevel()).award_coin)) + " COINS");
            }
        }
        // Anchor the panel below its actor, aligned to the top.
        this.setPosition(EventBus.getInstance().isLandscape() ? this.anchorActor.getX() : this.anchorActor.getX(1), this.anchorActor.getY() - 10.0f, 2);
        // The origin is set at the top, so scaling pivots on the anchored edge.
        this.setOrigin(2);
    }
}
