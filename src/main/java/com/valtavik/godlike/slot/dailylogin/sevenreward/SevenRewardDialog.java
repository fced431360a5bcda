/*
 * Loads the shared seven-login spine, plays "in" then "show", and places a reward's items on the
 * "tubiao" bone. layoutRewards either joins several items in a row with plus icons or shows a
 * single item at full scale. The "reward" actor from the content is only a height reference and is
 * removed once layout is done.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class SevenRewardDialog extends SevenLoginBase {

    Actor rewardNode;

    public SevenRewardDialog(String resfile) {
        this(resfile, true);
    }

    /**
     * Call this at most once per dialog, because it removes rewardNode at the end.
     */
    protected void layoutRewards(DataLoginReward reward) {
        Array<Actor> rewards = buildRewardItems(reward);

        if (rewards.size > 1) {
            itemSpacing = 25;
            Group group = new Group();

            float px = 0;
            // Example with two 130-wide items and a plus icon w wide: item 0 at x 0, plus at 155,
            // item 1 at 180 + w, group width 310 + w. The widths are unscaled even though the
            // items are drawn at 0.8.
            for (int i = 0; ; ++i) {
                final Actor ac = rewards.get(i);
                ac.setX(px);

                ac.setY(rewardNode.getHeight() / 2, Align.center);

                px += ac.getWidth();
                ac.setOrigin(Align.center);
                ac.setScale(0.8F);
                group.addActor(ac);

                if (i >= rewards.size - 1) {
                    break;
                }

                px += itemSpacing;
                Actor plus = createPlusIcon();
                plus.setX(px);
                plus.setY(rewardNode.getHeight() / 2, Align.center);
                group.addActor(plus);

                px += plus.getWidth() + itemSpacing;
            }

            group.setWidth(px);
            group.setHeight(rewardNode.getHeight());
            // Centering the group on 0,0 makes the bone offset place the middle of the row.
            group.setPosition(0, 0, Align.center);

            mainSpine.attachToBoneWithOffset("tubiao", group, 0, -30);
        } else if (rewards.size == 1){
            Actor ac = rewards.get(0);
            ac.setOrigin(Align.center);
            ac.setScale(1);

            ac.setPosition(0, 0, Align.center);
            mainSpine.attachToBoneWithOffset("tubiao", ac, 0, -10);
        }
        rewardNode.remove();
    }

    @Override
    protected Group createCardItem(String card) {
        char[] cardChars = card.toCharArray();
        try {
            // Adds the last character's distance from '0' to cardScore, for example 3 when the
            // string ends in "3"; an exception is ignored.
            PlayerProfile.instance.cardScore += cardChars[cardChars.length - 1] - '0';
        } catch (Exception e) {
            //ignore
        }
        return super.createCardItem(card);
    }

    public SevenRewardDialog(String resfile, boolean autoHide) {
        super(resfile, autoHide);

        // After this line the flag is false whatever was passed, so the base hideIfAuto does not
        // close these dialogs.
        this.autoHide = false;
        loadMainSpine("dialogs/spines/SevenLogin/2_dljl_js.json", true);
        SlotUtils.playSpineAnimationThen(mainSpine, "in", "show", true, null);

        rewardNode = findActor("reward");
    }
}
