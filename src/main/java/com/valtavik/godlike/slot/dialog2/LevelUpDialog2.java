/*
 * Shows a level-up reward dialog: its layout is loaded from an animation JSON, copied onto the
 * dialog, placed just below an anchor actor and filled with the level and reward numbers.
 * playCollectAnimation refreshes those numbers, drops old coin effects, lifts the parent just
 * under the main layer, shows the dialog and runs one timed sequence on a holder actor. That
 * sequence flies coins from the gold icon to a target, announces the player update, hides the
 * dialog and finally restores the parent's z-index to the value given through setSavedZIndex,
 * which stays 0 if it is never called.
 */
package com.valtavik.godlike.slot.dialog2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog.vip.VipSkinHelper;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.data.proguard.DataLevelBean;

import java.util.Iterator;

public class LevelUpDialog2 extends CoinRewardDialog {

    private Label levelLabel;
    private Image bgImage;
    private Group goldRewardGroup;
    private Label rewardLabel;
    private Image goldImage;
    private Label vipPointsLabel;
    private long rewardCoins;
    private Actor effectGroup;
    private int savedZIndex;
    /**
     * Chooses both the placement rule in initViews and the offset arguments passed to the coin
     * particles.
     */
    private final boolean anchorCentered;
    private final Actor anchor;

    public LevelUpDialog2(boolean anchorCentered, Actor anchor) {
        super(null);
        this.anchorCentered = anchorCentered;
        this.anchor = anchor;
        // The inherited background is hidden so that only the loaded layout shows.
        background.setVisible(false);

        Group root = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/UpGrade/dialogUpGradeShow.json");
        // The loaded group's state is copied onto this dialog, so findActor in initViews searches
        // the copied children.
        SlotUtils.copyGroupState(this, root);
        initViews();
    }

    public void applyBackground() {
        VipSkinHelper.setRegionImage("main/vipRoom/skin/levelUpBg.png", bgImage);
    }

    public void updateRewardText() {
        // Reads the level table at the current level minus one, which is also where the VIP points
        // come from.
        DataLevelBean dataLevelBean = StreamUtils2.getLevelBean(PlayerProfile.getInstance().getLevel() - 1);

        double coins = dataLevelBean.award_coin;
        double power = 1;
        // The multiplier applies only when isBuffExpired(3) returns true; otherwise power stays 1.
        if (PlayerProfile.getInstance().isBuffExpired(3)) {
            power = PlayerProfile.getInstance().levelCoinBuff.multi;
        }
        // The cast drops any fraction, e.g. award 1000 times multiplier 1.5 gives 1500, and 333
        // times 1.5 gives 499.
        rewardCoins = (long) (coins * power);

        levelLabel.setText("LEVEL " + PlayerProfile.instance.level);
        rewardLabel.setText("REWARD:      " + PlayerProfile.formatNumber(rewardCoins));
        vipPointsLabel.setText("VIP POINTS:      " + dataLevelBean.vip_point);

        levelLabel.setX(bgImage.getWidth() / 2, Align.center);

        // The 4 is the gap between the icon and the text, so centering the group on the next line
        // centers icon and text together.
        goldRewardGroup.setWidth(goldImage.getWidth() + 4 + rewardLabel.getPrefWidth());
        goldRewardGroup.setX(bgImage.getWidth() / 2, Align.center);

        vipPointsLabel.setWidth(vipPointsLabel.getPrefWidth());
        // The VIP line starts 8 units right of the reward group's left edge.
        vipPointsLabel.setX(goldRewardGroup.getX() + 8);
    }

    public void initViews() {

        Group scaleGroup = findActor("scaleGroup");

        if (anchorCentered) {
            // Both branches put the dialog's top edge 5 units below the anchor's y; only the x
            // reference differs, the anchor's center here and its left edge below.
            setPosition(anchor.getX(Align.center), anchor.getY() - 5, Align.top);
            // Origin at the top center, so any scaling grows downward from the anchor.
            setOrigin(getWidth() / 2, getHeight());
        } else {
            setPosition(anchor.getX(), anchor.getY() - 5, Align.top);
            setOrigin(getWidth() / 2, getHeight());
        }

        bgImage = scaleGroup.findActor("bg");
        levelLabel = scaleGroup.findActor("level");
        goldRewardGroup = scaleGroup.findActor("goldReward");
        goldImage = goldRewardGroup.findActor("gold");
        goldImage.setDrawable(new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/coin.png")));
        rewardLabel = goldRewardGroup.findActor("reward");
        vipPointsLabel = scaleGroup.findActor("vipPoints");

        // An empty actor that only carries the action sequence, so clearing its actions cancels a
        // pending run without touching the dialog's own actions.
        effectGroup = new Actor();
        addActor(effectGroup);

        updateRewardText();
    }

    public void playCollectAnimation(final Actor coinTarget) {
        updateRewardText();

        effectGroup.clearActions();
        // drop coin effects left over from a previous run
        Iterator<Actor> it = getChildren().iterator();
        while (it.hasNext()) {
            Actor actor = it.next();
            if (actor instanceof EffectActor) {
                it.remove();
            } else if (actor instanceof SpineActor2) {
                it.remove();
            }
        }
        EventReporter.reportItemCollected(6, "coin", "coin", rewardCoins);
        // Puts the parent one step below the main layer actor in draw order.
        getParent().setZIndex(EventBus.getInstance().getMainLayer().getActor().getZIndex() - 1);
        DialogTransition.getInstance().show(this);

        // The delays run one after another: the coin burst at 1.4 s, the update message at 2.3 s,
        // hide at 4.3 s and z-index restore at 4.6 s.
        effectGroup.addAction(sequence(
                delay(1.4f, run(() -> {
                    Vector2 start = goldImage.localToActorCoordinates(this, new Vector2(goldImage.getWidth() / 2, goldImage.getHeight() / 2));
                    Vector2 end = coinTarget.localToActorCoordinates(this, new Vector2(coinTarget.getWidth() / 2, coinTarget.getHeight() / 2));
                    for (int i = 0; i < 12; i++) {
                        // Twelve particles start 0.1 s apart, from 0 to 1.1 s.
                        float delay = i * 0.1f;
                        if (anchorCentered) {
                            addActor(createCoinParticle(start.x, start.y, end.x, end.y, -100, 20, 180, -100, 0.9f, delay));
                        } else {
                            addActor(createCoinParticle(start.x, start.y, end.x, end.y, 0, 0, -60, 60, 0.9f, delay));
                        }
                    }
                    getSoundEffect(5);

                    addActor(createCoinSpine(start.x, start.y, 2, true));

                    // Added to the dialog itself, not to effectGroup, so the clearActions above
                    // does not cancel it.
                    addAction(delay(0.9f, run(() -> {
                        addActor(createCoinGroup(end.x, end.y, 0.1f, 12));
                    })));
                })),
                delay(0.9f, run(() -> {
                    EventBus.sendMessage("PlayerInfoUpdated");
                })),
                delay(2f, run(() -> {
                    DialogTransition.getInstance().hide(this);
                })),
                delay(0.3f, run(() -> {
                    getParent().setZIndex(savedZIndex);
                }))
        ));

    }

    /**
     * Must be set before the sequence's last step, which writes this value back to the parent.
     */
    public void setSavedZIndex(int savedZIndex) {
        this.savedZIndex = savedZIndex;
    }
}
