/*
 * Base for the seven-login dialogs: it builds the item groups that show each part of a reward and
 * controls how the dialogs close. buildRewardItems turns one DataLoginReward into an array of 130
 * by 130 groups, each an atlas image from findRegion above a label in one shared font. findRegion
 * loads the SevenLogin atlas on first use and blocks until it is ready. claimed is shared with
 * subclasses so that auto hide and claim buttons act only once. closeAndRun stops the spine, fades
 * it and hands the action to hideAnimated.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import texture.atlas.Atlas;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;

public class SevenLoginBase extends CoinRewardDialog {
    /**
     * Gap on each side of a plus icon between items; layoutRewards sets it to 25 when there is
     * more than one item.
     */
    protected float itemSpacing = 5f;

    protected boolean claimed;

    public SevenLoginBase(String resfile) {
        super(resfile);
        assetPath = "dialogSevenBase";
    }

    @Override
    public void hideIfAuto() {
        // claimed is set first, so a later auto hide or a tap on a claim button does nothing.
        if (autoHide && !claimed) {
            claimed = true;
            closeAndRun(() -> {
                onHidden();
            });
        }
    }

    @Override
    public void playCloseAnimation() {
        getSoundEffect(1);
        mainSpine.setTouchable(Touchable.disabled);
        // Touch is disabled first so taps during the 0.4 second fade reach nothing.
        fadeTo(false, 0.4F);
    }

    protected Image createPlusIcon() {
        return new Image(findRegion("jiahao"));
    }

    protected Group createGameFeverItem(String game_fever) {
        Group group = new Group();
        group.setSize(130f, 130f);

        int free = 0;
        // Ids not listed here keep 0, so the label reads "0H".
        switch (game_fever) {
            case "101001":
                free = 168;
                break;
            case "101002":
                free = 120;
                break;
            case "101003":
                free = 72;
                break;
            case "101004":
                free = 24;
                break;
            case "101005":
                free = 6;
                break;
            case "101006":
                free = 3;
                break;
            case "101007":
                free = 1;
                break;
        }
        Actor header = new RegionActor(findRegion("gamefever"));
        // Every item puts its header's top 20 units above the group's top edge, so the image
        // extends past the 130 box.
        header.setPosition(group.getWidth() / 2, group.getHeight() + 20, Align.top);
        group.addActor(header);

        com.badlogic.gdx.scenes.scene2d.ui.Label text = AssetLoader.loadLabel("fonts/SevenReward/Neuron-HeavyItalic_52_1.fnt", free + "H", assetManager);
        text.setAlignment(Align.center);
        text.setOrigin(Align.center);
        // The label's bottom sits 30 units under the group; coin and crown items instead center
        // their label at y 0.
        text.setPosition(group.getWidth() / 2, -30, Align.bottom);

        group.addActor(text);

        return group;
    }

    protected Group createCoinItem(long coin) {
        Group group = new Group();
        group.setSize(130f, 130f);

        Actor header = new RegionActor(findRegion("coin"));

        // Coins and VIP room values use the rounded abbreviation, while the crown count uses
        // formatAbbreviated.
        com.badlogic.gdx.scenes.scene2d.ui.Label text = AssetLoader.loadLabel("fonts/SevenReward/Neuron-HeavyItalic_52_1.fnt", SlotUtils.formatAbbreviatedRounded(coin, true), assetManager);
        text.setAlignment(Align.center);
        text.setOrigin(Align.center);

        header.setPosition((group.getWidth() / 2), group.getHeight() + 20, Align.top);
        text.setPosition((group.getWidth() / 2), 0, Align.center);

        group.addActor(header);
        group.addActor(text);

        return group;
    }

    protected Group createVipItem(long val) {
        Group group = new Group();
        group.setSize(130f, 130f);

        Actor header = new RegionActor(findRegion("vip"));

        com.badlogic.gdx.scenes.scene2d.ui.Label text = AssetLoader.loadLabel("fonts/SevenReward/Neuron-HeavyItalic_52_1.fnt", SlotUtils.formatAbbreviatedRounded(val, true), assetManager);
        text.setAlignment(Align.center);
        text.setOrigin(Align.center);

        header.setPosition(group.getWidth() / 2, group.getHeight() + 20, Align.top);
        text.setPosition(group.getWidth() / 2, -30, Align.bottom);

        group.addActor(header);
        group.addActor(text);

        return group;
    }

    protected Group createCrownItem(int crown) {
        Group group = new Group();
        group.setSize(130f, 130f);

        Actor header = new RegionActor(findRegion("crown"));

        com.badlogic.gdx.scenes.scene2d.ui.Label text = AssetLoader.loadLabel("fonts/SevenReward/Neuron-HeavyItalic_52_1.fnt", SlotUtils.formatAbbreviated(crown), assetManager);
        text.setAlignment(Align.center);
        text.setOrigin(Align.center);

        header.setPosition(group.getWidth() / 2, group.getHeight() + 20, Align.top);
        text.setPosition(group.getWidth() / 2, 0, Align.center);

        group.addActor(header);
        group.addActor(text);

        return group;
    }

    protected Group createLevelUpItem(String level) {
        Group group = new Group();
        group.setSize(130f, 130f);

        // Unlike the other items, this header is an Image, not a RegionActor.
        Actor header = new Image(findRegion("levelup"));
        header.setPosition(group.getWidth() / 2, group.getHeight() + 20, Align.top);
        group.addActor(header);

        int free = 0;
        // Only the ending of the string is checked; any other ending shows "0H".
        if (level.endsWith("001")) {
            free = 12;
        } else if (level.endsWith("002")) {
            free = 6;
        } else if (level.endsWith("003")) {
            free = 3;
        } else if (level.endsWith("004")) {
            free = 1;
        }

        com.badlogic.gdx.scenes.scene2d.ui.Label text = AssetLoader.loadLabel("fonts/SevenReward/Neuron-HeavyItalic_52_1.fnt", free + "H", assetManager);
        text.setAlignment(Align.center);
        text.setOrigin(Align.center);

        text.setPosition(group.getWidth() / 2, -30, Align.bottom);

        group.addActor(text);

        return group;
    }

    public TextureAtlas.AtlasRegion findRegion(String name) {
        // Without an asset manager it only logs the name and returns null.
        if (assetManager == null) {
            EventLogger.log("findRegionCommonAtlas: " + name + "  image.plist not loaded!");
            return null;
        } else {
            String itemName = "dialogs/main/SevenLogin/css/sevenLoginPlist.plist";
            // load the atlas synchronously on first use
            if (!assetManager.isLoaded(itemName)) {
                assetManager.load(itemName, Atlas.class);
                addAsset(itemName);
                assetManager.finishLoading();
            }

            Atlas batlas = (Atlas) assetManager.get(itemName);
            // ".png" is stripped, so "coin" and "coin.png" find the same region under the css
            // folder.
            return batlas.findRegion("dialogs/main/SevenLogin/css/" + name.replace(".png", ""));
        }
    }

    protected Group createCardItem(String card) {
        Group group = new Group();
        group.setSize(130f, 130f);

        // For a string ending in "31", the header uses region "card3" and the label reads "X1".
        char[] cardChars = card.toCharArray();
        Actor header = new RegionActor(findRegion("card" + cardChars[cardChars.length - 2]));
        header.setPosition(group.getWidth() / 2, group.getHeight() + 20, Align.top);
        group.addActor(header);

        com.badlogic.gdx.scenes.scene2d.ui.Label text = AssetLoader.loadLabel("fonts/SevenReward/Neuron-HeavyItalic_52_1.fnt", "X" + cardChars[cardChars.length - 1], assetManager);
        text.setAlignment(Align.center);
        text.setOrigin(Align.center);
        text.setPosition(group.getWidth() / 2, -30, Align.bottom);

        group.addActor(text);

        return group;
    }

    public SevenLoginBase(String resfile, boolean autoHide) {
        // Unlike the one-argument constructor, this passes null first and forwards autoHide.
        super(null, resfile, autoHide);
        assetPath = "dialogSevenBase";
    }

    public Array<Actor> buildRewardItems(DataLoginReward reward) {
        Array<Actor> rewards = new Array<>();

        // The order of these checks is the left-to-right order of the row: coin, crown for
        // vip_point, level up, game fever, card, VIP room, wild. A reward with none of them gives
        // an empty array.
        if (reward.award_coin > 0) {
            rewards.add(createCoinItem(reward.award_coin));
        }
        if (reward.vip_point > 0) {
            rewards.add(createCrownItem(reward.vip_point));
        }

        if (reward.level_up != null) {
            rewards.add(createLevelUpItem(reward.level_up));
        }

        if (reward.game_fever != null) {
            rewards.add(createGameFeverItem(reward.game_fever));
        }
        if (reward.card_Package != null) {
            rewards.add(createCardItem(reward.card_Package));
        }
        if (reward.vip_Room > 0) {
            rewards.add(createVipItem(reward.vip_Room));
        }
        if (reward.wild_card > 0) {
            rewards.add(createWildItem(reward.wild_card));
        }
        return rewards;
    }

    protected Actor createWildItem(int v) {
        Group group = new Group();
        group.setSize(130f, 130f);

        Actor header = new RegionActor(findRegion("wild"));
        header.setPosition(group.getWidth() / 2, group.getHeight() + 20, Align.top);
        group.addActor(header);

        com.badlogic.gdx.scenes.scene2d.ui.Label text = AssetLoader.loadLabel("fonts/SevenReward/Neuron-HeavyItalic_52_1.fnt", "X" + v, assetManager);
        text.setAlignment(Align.center);
        text.setOrigin(Align.center);
        text.setPosition(group.getWidth() / 2, -30, Align.bottom);

        group.addActor(text);

        return group;
    }

    @Override
    public void closeAndRun(Runnable action) {
        mainSpine.stop();
        playCloseAnimation();

        // clearActions drops actions still queued on mainSpine so they do not run alongside the
        // hide animation.
        mainSpine.clearActions();
        ActionEffects.hideAnimated(mainSpine, action);
    }
}
