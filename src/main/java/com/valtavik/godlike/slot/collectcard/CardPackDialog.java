/*
 * Builds the card-pack dialog: a pack Spine animation with five chest Spines, a wildcard Spine, an
 * open-all button and a close button, each attached to a named bone of the pack. Each chest shows
 * its count from CardBookData.packageLevels and takes touches only when that count is above zero.
 * Touching a chest goes through its click listener, a server request and a result listener, which
 * hides this dialog and calls setupChest again with the count set to zero. selectedCards collects
 * the 1-based numbers of chests that had packages, and the open-all path reads them through
 * getSelectedCards.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class CardPackDialog extends CardDialog {
    /**
     * Holds the 1-based chest numbers that setupChest adds for each call with a count above zero;
     * levels {2, 0, 1, 0, 0} at construction give [1, 3].
     */
    Array<Integer> selectedCards = new Array<>(5);
    /**
     * Indexed by chest index 0 to 4 and passed as the second argument of queueAnimation in
     * setupChest, so its length must cover all five chests.
     */
    private final String[] colorSuffixes = {"lv", "lan", "cheng", "zi", "huang"};

    /**
     * Loaded from the fallback manager; the chests, the wildcard, the close and open-all buttons
     * and the count labels all hang off its bones.
     */
    protected SpineActor2 packSpine = AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/sykb.json", app.gfx.loader.AssetLoader.getFallbackManager());
    protected SpineActor2 wildcardSpine;

    FlipCardActor openAllButton;
    SpriteButton closeButton;

    public CardPackDialog(CollectCardScreen owner) {
        super(owner, app.gfx.loader.AssetLoader.getFallbackManager(), "main/CollectCardPack/showCardPackage.json", "DialogCardPackage");
        this.addAsset("main/CollectCardPack/spines/sykb.json");

        packSpine.setPosition(640, 360);
        SlotUtils.playSpineAnimation(packSpine, "in", "show", true);
        // Inserted at index 0 so the pack is drawn behind the actors already loaded into content
        // from the layout file.
        content.addActorAt(0, packSpine);

        // 建立與設定寶箱
        SpineActor2 chest1 = AssetLoader.loadSpineFromManager("main/loadingAsserts/skkb.json", app.gfx.loader.AssetLoader.getFallbackManager());
        // Each chest gets its own listener class, which sends the open request with a group from 1
        // to 5; 0.32 and 0.33 are the press and release scales, and 0.33 matches the scale that
        // setupChest applies.
        chest1.addListener(new ChestOneClickListener(this, 0.32f, 0.33f, chest1));
        // Chest index 0 here is chest number 1 in the server request and in selectedCards.
        setupChest(chest1, CardBookData.packageLevels, 0);
        SpineActor2 chest2 = AssetLoader.loadSpineFromManager("main/loadingAsserts/skkb.json", app.gfx.loader.AssetLoader.getFallbackManager());
        chest2.addListener(new ChestTwoClickListener(this, 0.32f, 0.33f, chest2));
        setupChest(chest2, CardBookData.packageLevels, 1);
        SpineActor2 chest3 = AssetLoader.loadSpineFromManager("main/loadingAsserts/skkb.json", app.gfx.loader.AssetLoader.getFallbackManager());
        chest3.addListener(new ChestThreeClickListener(this, 0.32f, 0.33f, chest3));
        setupChest(chest3, CardBookData.packageLevels, 2);
        SpineActor2 chest4 = AssetLoader.loadSpineFromManager("main/loadingAsserts/skkb.json", app.gfx.loader.AssetLoader.getFallbackManager());
        chest4.queueAnimation("idlex", "zi", false);
        chest4.addListener(new ChestFourClickListener(this, 0.32f, 0.33f, chest4));
        setupChest(chest4, CardBookData.packageLevels, 3);
        SpineActor2 chest5 = AssetLoader.loadSpineFromManager("main/loadingAsserts/skkb.json", app.gfx.loader.AssetLoader.getFallbackManager());
        chest5.addListener(new ChestFiveClickListener(this, 0.32f, 0.33f, chest5));
        setupChest(chest5, CardBookData.packageLevels, 4);

        // 萬用卡 spine
        wildcardSpine = AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/wildcard.json", app.gfx.loader.AssetLoader.getFallbackManager());
        wildcardSpine.addListener(new ScaleTouchListener(0.95f, 1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Keeps a second replace dialog from stacking when the wildcard is clicked while
                // one is already showing.
                if (!EventBus.getInstance().isDialogShowing("DialogWildCardReplace")) {
                    EventBus.getInstance().showDialog(new ReplaceWildCardDialog(CardPackDialog.this.owner) {
                        @Override
                        public void onHidden() {
                            super.onHidden();
                            // Re-reads CardBookData.wildcards after the replace dialog closes, so
                            // the count and touch state follow any change it made.
                            CardPackDialog.this.refreshWildState();
                        }
                    });
                }
            }
        });
        // wildNum is taken out of content and put into the wildcard bone group at 40, 70, so the
        // count label follows the bone.
        Group boneGroup = packSpine.attachToBone("wildcard", wildcardSpine);
        Actor wildNum = (Group) content.findActor("wildNum");
        wildNum.setPosition(40, 70);
        boneGroup.addActor(wildNum);
        wildcardSpine.setSize(300, 300);
        // Sets the wildcard's animation, count and touchability from the current
        // CardBookData.wildcards.
        refreshWildState();

        packSpine.attachToBone("wildzi", findActor("wildtips"));

        // 一鍵開啟
        openAllButton = new OpenAllButton(this, content.findActor("openAllButton2"), content.findActor("openText2"), content.findActor("openAllButton1"), content.findActor("openText1"), 0.9f, chest1, chest2, chest3, chest4, chest5); // 是0.9不是0.99
        openAllButton.buildContent(0, 3);
        // When CardBookData.hasPackageLevel() returns true, the open-all button is hidden and
        // ignores touches, which leaves only the single chests.
        if (CardBookData.hasPackageLevel()) {
            openAllButton.setVisible(false);
            openAllButton.setTouchable(Touchable.disabled);
        }

        // 关闭按钮
        closeButton = new SpriteButton(content, "close");
        SpriteButton closeBtn = closeButton;
        closeBtn.setPressScale(0.9f);
        closeBtn.setClickHandler(() -> hide());
        // Attached to the "close" bone so the button moves with the pack; a click calls hide().
        packSpine.attachToBone("close", closeButton);

        packSpine.attachToBone("anniu", openAllButton);
    }

    /**
     * Copies selectedCards into a plain int array in insertion order for CollectCardPackDialog; an
     * empty list gives an empty array.
     */
    public int[] getSelectedCards() {
        int[] ids = new int[selectedCards.size];
        for (int i = 0; i < selectedCards.size; i++) {
            ids[i] = selectedCards.get(i);
        }
        return ids;
    }

    /**
     * If wildcards is non-null and non-empty, the wildcard plays "show", its label shows the array
     * length (3 wildcards give 3) and it takes touches. Otherwise the label is hidden, the
     * wildcard plays "idle" and it ignores touches.
     */
    public void refreshWildState() {
        Group wildNum = (Group) content.findActor("wildNum");
        if (CardBookData.wildcards != null && CardBookData.wildcards.length > 0) {
            wildcardSpine.setAnimation("show", true);
            setStarNumber(wildNum, CardBookData.wildcards.length);
            wildcardSpine.setTouchable(Touchable.enabled);
        } else {
            wildNum.setVisible(false);
            wildcardSpine.setAnimation("idle", false);
            wildcardSpine.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Fills in chest index 0 to 4 from packageLevels[index]. It sets the label in content actor
     * "starNum" + (index + 1), attaches the chest to bone "" + (index + 1), and moves the label
     * into that bone group. For index 2 with count 4, starNum3 shows 4, the chest joins bone "3",
     * queues "idlex" with "cheng", becomes touchable, and 3 is added to selectedCards. With count
     * 0 it queues "idleh" and ignores touches. The result listeners call it again once a chest is
     * emptied.
     */
    public void setupChest(SpineActor2 chest, int[] packageLevels, int index) {
        final int count = packageLevels[index];
        Group starNum = (Group) content.findActor("starNum" + (index + 1));
        setStarNumber(starNum, count);
        chest.setScale(0.33f);

        Group boneGroup = packSpine.attachToBone("" + (index + 1), chest);
        starNum.setPosition(40, 70);
        boneGroup.addActor(starNum);
        chest.setSize(500, 500);

        if (count > 0) {
            chest.queueAnimation("idlex", colorSuffixes[index], false);
            chest.setTouchable(Touchable.enabled);
            selectedCards.add(index + 1);
        } else {
            chest.queueAnimation("idleh", colorSuffixes[index], false);
            chest.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Expects a Group with a child Label named "text"; a zero count writes 0 and hides the whole
     * group, and any other count only sets the text.
     */
    public void setStarNumber(Group star, int count) {
        Label starNumText = (Label) star.findActor("text");
        if (count == 0) {
            starNumText.setText(0); // 等于 0 但是 Group 不可见
            star.setVisible(false);
        } else {
            starNumText.setText(count);
        }
    }

    /**
     * Turns off touch on content before the hide animation starts, so no chest or button can send
     * another request while it runs; the callback is handed to ActionEffects.hideAnimated.
     */
    public void hideWithCallback(Runnable callback) {
        System.out.println("eat shit hide");

        content.setTouchable(Touchable.disabled);
        ActionEffects.hideAnimated(content, callback);
        remapGrid(false);
    }
}
