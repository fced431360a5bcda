/*
 * Builds the level-up reward popup. The constructor computes the coin award from level data, fills
 * the level, reward and VIP labels, attaches them to slots of the main spine, and wires a collect
 * button. Coins are credited either by clicking collect or by a 5-second timer; the shared
 * collected flag lets only the first of the two credit coins, and either path hides the dialog 4
 * seconds later. hide() fades out a dark backdrop, and onHidden may queue follow-up dialogs by
 * level, then enters the VIP room. A "lizi" spine event spawns the particle effects.
 */
package com.valtavik.godlike.slot.dialog2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.texture.Effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import java.util.HashMap;

/**
 * Level up reward dialog showing the achieved level and coin bonus.
 * Dismisses automatically after a short delay or when collected.
 */
public class LevelUpDialog extends CoinRewardDialog {

    /**
     * Fixed in the constructor; the same amount is deducted there and re-added on collection.
     */
    long awardCoins;
    /**
     * Shared guard between the click handler and the auto-collect timer.
     */
    boolean collected = false;
    private final SpineActor2 collectButton;
    /**
     * Dark overlay drawn just above the background; faded in on show and out on hide.
     */
    Image bgDark;

    public LevelUpDialog(boolean isLandscape) {
        super(isLandscape ? "dialogs/main/LevelUp/dialogLevelUpLandscape.json" : "dialogs/main/LevelUp/dialogLevelUpPortrait.json");
        assetPath = "dialogLevelUp";

        // Level data is fetched with getLevel() - 1, e.g. 9 when the player is at level 10.
        var levelBean = StreamUtils2.getLevelBean(PlayerProfile.getInstance().getLevel() - 1);
        // The multiplier is levelCoinBuff.multi when isBuffExpired(3) is true, otherwise 1; e.g.
        // award_coin 1000 with multi 2 gives 2000, and the long cast drops any fraction.
        double coinMultiplier = PlayerProfile.getInstance().isBuffExpired(3) ? PlayerProfile.getInstance().levelCoinBuff.multi : 1;
        this.awardCoins = (long) (levelBean.award_coin * coinMultiplier);
        EventReporter.reportItemCollected(6, "coin", "coin", awardCoins);

        setSoundNames(SoundAssets.levelUpSounds);

        EventBus.sendMessage("PlayerInfoUpdated");
        
        // Deducts the award now and shows the reduced balance; both collect paths add awardCoins
        // back before the coin burst.
        PlayerProfile.getInstance().updateCoins(-awardCoins, true);
        refreshCoinLabel(PlayerProfile.getInstance().getCoins());

        // Off so the dialog closes only through the delayed hide scheduled on collection.
        autoHide = false;

        bgDark = (Image) content.findActor("bgDark");
        // Sized 2 larger than content and centred so it covers the content edges; setPositions
        // later resizes it to the target size.
        bgDark.setSize(content.getWidth() + 2,content.getHeight() + 2);
        bgDark.setPosition(content.getWidth() / 2, content.getHeight() / 2, Align.center);
        addActorAfter(background, bgDark);
        // Starts transparent so show() can fade it in.
        bgDark.getColor().a = 0;

        // --- setup spine --------------------
        var spinePath = isLandscape ? "dialogs/spines/shengjijiemian1.json" : "dialogs/spines/shengjijiemian2.json";
        var atlasPath = "dialogs/spines/shengjijiemian1.atlas";
        setMainSpineDefault(spinePath, atlasPath, findActor("spineGroup"));

        if (isLandscape) {
            mainSpine.setScale(0.8f);
        }

        var text1 = (Label) findActor("text1");
        var text2 = (Label) findActor("text2");
        text1.setText(PlayerProfile.getInstance().getLevel());
        // Levels under 100 in landscape get scale 1.2 and levels above 999 get 0.8 in either
        // orientation; e.g. level 50 in portrait keeps the default scale.
        if (PlayerProfile.getInstance().getLevel() < 100 && isLandscape) {
            text1.setFontScale(1.2f);
        } else if (PlayerProfile.getInstance().getLevel() > 999) {
            text1.setFontScale(0.8f);
        }
        text2.setText(PlayerProfile.formatNumber(awardCoins));
        var text3 = (Label) findActor("text3");
        var text4 = (Label) findActor("text4");
        var text5 = (Label) findActor("text5");
        var text6 = (Label) findActor("text6");

        text3.setText(StreamUtils2.getLocalization("levelup_dialog_text1"));

        var vipPointMap = new HashMap<Integer, Object>();
        vipPointMap.put(1, levelBean.vip_point);


        var text4Map = new HashMap<Integer, Object>();
        // From level 9 the third reward image is replaced and text5 shows the lounge multiplier,
        // defaulting to 50 when no purchase benefit exists for lounge_point.
        if (PlayerProfile.getInstance().getLevel() >= 9) {
            // show sumo info
            Image reward3 = (Image) content.findActor("reward3");
            var newImage = new Image(SlotUtils.loadAtlasRegionFromDefault(
                    "dialogs/main/LevelUp/LevelUp.plist",
                    "dialogs/main/LevelUp/dialogLevelUp/reward_3_new.png"
            ));
            if (!isLandscape) {
                newImage.setScale(0.75f);
            }
            SlotUtils.copyActorAndRemove(newImage, reward3);

            if (StreamUtils2.getPurchaseBenefit(levelBean.lounge_point) != null) {
                text4Map.put(1, (int) StreamUtils2.getPurchaseBenefit(levelBean.lounge_point).multiplier);
            }else {
                text4Map.put(1, 50);
            }

            text5.setText(StreamUtils2.formatLocalization("levelup_dialog_text3_2", text4Map));
        }else {
            // free_coin is divided by 100 and shown in millions from 1,000,000 up; e.g.
            // 250,000,000 gives 2,500,000, formatted with "##.#" as "2.5M".
            var freeCoinLvlText = levelBean.free_coin / 100d;
            if (freeCoinLvlText >= 1000000d) {
                text4Map.put(1, PlayerProfile.formatWithPattern(freeCoinLvlText / 1000000d, "##.#") + "M");
            } else {
                text4Map.put(1, PlayerProfile.formatNumber(freeCoinLvlText));
            }
            text5.setText(StreamUtils2.formatLocalization("levelup_dialog_text3_1", text4Map));
        }

        var text5Map = new HashMap<Integer, Object>();
        // One twelfth of free_coin; from one million upward it is shown as whole millions, e.g.
        // 36,000,000 / 12 = 3,000,000 gives "3M".
        double FreeCoinThePlastDay = levelBean.free_coin / 12L;
        if (FreeCoinThePlastDay >= 1000000d) {
            text5Map.put(1, PlayerProfile.formatWithPattern(FreeCoinThePlastDay / 1000000d, "####") + "M");
        } else {
            text5Map.put(1, PlayerProfile.formatNumber(FreeCoinThePlastDay));
        }

        text4.setText(StreamUtils2.formatLocalization("levelup_dialog_text2", vipPointMap));
        text6.setText(StreamUtils2.formatLocalization("levelup_dialog_text4", text5Map));


        var rewardContainer = (Group) findActor("reward2Group");
        // Picks the child at vipLevel - 1, so VIP level 1 maps to child 0; vipLevel must be at
        // least 1.
        var currentVipRoomActor = rewardContainer.getChild(PlayerProfile.instance.vipLevel-1);


        mainSpine.attachActor("textnumber1", text1);
        mainSpine.attachActor("textnumber2", text2);

        mainSpine.attachActorToSlot("reward_1", findActor("reward1"), 0f, -2f);
        mainSpine.attachActor("reward_2", currentVipRoomActor);
        mainSpine.attachActorToSlot("reward_3", findActor("reward3"), 0f, -2f);
        mainSpine.attachActorToSlot("reward_4", findActor("reward4"), 1f, 0f);

        mainSpine.attachActorToSlot("wenzi_1", text3, 2f, -1f);
        mainSpine.attachActorToSlot("wenzi_2", text4, 0f, -2f);
        mainSpine.attachActorToSlot("wenzi_3", text5, 0f, -6f);
        mainSpine.attachActorToSlot("wenzi_4", text6, 0f, -3f);
        // On the spine's "lizi" event, spawns a ribbon burst at screen centre that is removed
        // after 2 s, and a second effect at top centre whose -1 duration keeps it until the dialog
        // goes away.
        mainSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if ("lizi".equals(event.getData().getName())) {
                    // play particle effect:
                    spawnParticle(new Vector2(EventBus.getInstance().getLayoutWidth() / 2, EventBus.getInstance().getLayoutHeight() / 2), "dialogs/particle/LevelUp/baocaidai", 2f);
                    spawnParticle(new Vector2(EventBus.getInstance().getLayoutWidth() / 2, EventBus.getInstance().getLayoutHeight()), "dialogs/particle/LevelUp/lz", -1f);
                }
            }
        });


        // coin collect button
        collectButton = createButton("collect", mainSpine, "dialogs/spines/Common/anniubig_green.json", null);
        collectButton.setScale(2f/3f);


        collectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!collected) {
                    PlayerProfile.getInstance().updateCoins(awardCoins, true);
                    // Converts the button's origin into dialog coordinates so the coin burst
                    // starts at the button.
                    var source = collectButton.localToActorCoordinates(LevelUpDialog.this, new Vector2(0, 0));
                    playCoinBurstDefault(source.x, source.y, 180, -200, 200, -50, 0.9f, 20, PlayerProfile.instance.getCoins());

                    addAction(delay(4, run(LevelUpDialog.this::hide)));
                    collected = true;
                }
            }
        });

        addAsset(isLandscape ? "dialogs/spines/shengjijiemian1.json" : "dialogs/spines/shengjijiemian2.json");
        addAsset("dialogs/particle/LevelUp/baocaidai");
        addAsset("dialogs/particle/LevelUp/lz");

        // schedule auto-collect after 5s
        scheduleAutoCollect();
    }

    /** Schedules automatic collection after 5 seconds */
    private void scheduleAutoCollect() {
        // Runs the same steps as the click handler after 5 seconds; whichever runs first sets
        // collected and the other does nothing.
        var collectAction = new DelayAction();
        collectAction.setDuration(5f);
        collectAction.setAction(run(() -> {
            if (!collected) {
                PlayerProfile.getInstance().updateCoins(awardCoins, true);
                var source = collectButton.localToActorCoordinates(LevelUpDialog.this, new Vector2(0, 0));
                playCoinBurstDefault(source.x, source.y, 180, -200, 200, -50, 0.9f, 20, PlayerProfile.instance.getCoins());
                addAction(delay(4, run(LevelUpDialog.this::hide)));
                collected = true;
            }
        }));
        addAction(collectAction);
    }

    /**
     * Checks whether a tier exists at the given level.
     *
     * @param currentLevel level to check
     * @return true if a tier exists for this level
     */
    private boolean hasTierAt(int currentLevel) {
        // Linear scan that stops early on the first level above the target; e.g. tiers 5, 10, 20
        // and level 12 return false on reaching 20.
        var tiers = LevelUpData.getInstance().tiers;
        for (var tier : tiers) {
            var checkLevel = tier.level;
            if (checkLevel == currentLevel) {
                return true;
            }
            // since tiers are sorted by level ascending, stop if beyond
            if (checkLevel > currentLevel) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void hide() {
        super.hide();
        // The backdrop waits 0.2 s, then fades out over 0.2 s.
        bgDark.addAction(sequence(delay(0.2f), alpha(0f, 0.2f)));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        var level = PlayerProfile.getInstance().getLevel();
        // If the level-up feature is not open, dialog 11 is shown at level 15 or at any level that
        // matches a tier.
        if (!LevelUpData.getInstance().isLevelUpOpen()) {
            if (level == 15 || hasTierAt(level)) {
                DialogManager.getInstance().show(11);
            }
        }

        // Outside debug mode, dialog 10 is shown at level 10 and at every level from 20 up.
        if (!GlobalState.debugMode) {
            if (level == 10 || level >= 20) {
                DialogManager.getInstance().show(10);
            }
        }

        // Runs whatever the level, after any dialogs above were requested.
        VipManager.getInstance().enterVipRoom(1);
        EventBus.sendMessage("BackToStateShow");
    }

    @Override
    public void show() {
        super.show();
        getSound(0);

        // Fades the backdrop in over 0.2 s, the reverse of hide().
        bgDark.addAction(alpha(1f, 0.2f));

        SlotUtils.playSpineAnimation(mainSpine, "in", "show", true);
    }

    /**
     * A negative duration never schedules removal, so the effect stays until the dialog itself is
     * removed.
     */
    private void spawnParticle(Vector2 position, String particlePath, float duration) {
        var effect = new EffectActor(new Effect(
                AssetLoader.loadLazyResFromManager(particlePath, app.gfx.loader.AssetLoader.getManager())));
        // Inserted right after bgDark so the particles draw above the backdrop but below the rest
        // of the dialog.
        addActorAfter(bgDark, effect);
        effect.setPosition(position.x, position.y, Align.center);
        if (duration >= 0) {
            effect.addAction(delay(duration, run(effect::remove)));
        }
    }

    @Override
    public void setPositions(float targetWidth, float targetHeight, float actualWidth, float actualHeight) {
        super.setPositions(targetWidth, targetHeight, actualWidth, actualHeight);
        // Keeps the backdrop covering the full target area on every layout pass.
        bgDark.setSize(targetWidth, targetHeight);
        bgDark.setPosition(actualWidth / 2, actualHeight / 2, Align.center);
    }    
}
