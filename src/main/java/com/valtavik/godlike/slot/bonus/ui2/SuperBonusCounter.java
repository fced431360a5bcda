/*
 * Tracks super bonus progress from 0 to 10, shown as ten "Collection_" images in a UI group, with
 * an optional bet-level lock. A spin that starts a free game outside free spins calls
 * tryIncrement; each change of count plays a collect animation on the newly filled slot and pushes
 * the count into the FreeSpinFlow stage. refresh reloads the count from the current record without
 * animating. "ChangeBg1" resets a full counter, and the lock image is shown when the total bet is
 * below unlockLevels[5], but only when the theme's A/B value 4 equals 1.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class SuperBonusCounter {
    private final Image lockImage;
    private final Group container;

    private final ThemeData themeData;

    /**
     * Ten fixed slots, looked up by the names Collection_1 to Collection_10.
     */
    private final Image[] collectionItems = new Image[10];
    private final SpineActor2 collectSpine;

    private int superBonusCount;

    public int getSuperBonusCount() {
        return superBonusCount;
    }

    public SuperBonusCounter(Group container, AssetManager stage, ThemeData themeData) {
        this.container = container;
        this.themeData = themeData;
        for (int i = 0; i < 10; i++) {
            collectionItems[i] = container.findActor("Collection_" + (i + 1));
        }
        // The field already holds 0 here, so no collect animation is attempted. That matters
        // because collectSpine is not assigned until further down.
        setSuperBonusCount(0);

        // Two looping decorative spines are centred on the "scatter" and "super_bonu" actors.
        SpineActor2 spineActor2 = AssetLoader.loadSpineFromManager("themes/18evil/spines/ysjmb.json", stage);
        getContainer().addActor(spineActor2);
        Actor target = getContainer().findActor("scatter");
        spineActor2.setPosition(target.getX() + target.getWidth() / 2,
                target.getY() + target.getHeight() / 2);
        spineActor2.setAnimation("tbg", true);

        SpineActor2 superSpineActor2 = AssetLoader.loadSpineFromManager("themes/18evil/spines/ysjmb.json", stage);
        getContainer().addActor(superSpineActor2);
        target = getContainer().findActor("super_bonu");
        superSpineActor2.setPosition(target.getX() + target.getWidth() / 2,
                target.getY() + target.getHeight() / 2);
        superSpineActor2.setAnimation("zsg", true);


        collectSpine = AssetLoader.loadSpineFromManager("themes/18evil/spines/ysjmb.json", stage);
        // The collect spine removes itself from the container when it completes;
        // playCollectAnimation re-adds it for each collect.
        collectSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                getContainer().removeActor(collectSpine);
            }
        });

        lockImage = container.findActor("lock");
        // When the A/B value is not 1, the lock image's visibility is left as the layout set it.
        if (PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1) {
            updateLock();
        }
    }

    private void updateLock() {
        long count = SlotGameState.instance.getTotalBet();
        long target = ((RapidWinFeature) SlotGameState.instance.sessionState).getUnlockLevels()[5];
        // For example, a bet of 500 against a target of 1000 shows the lock.
        lockImage.setVisible(count < target);
    }

    public Group getContainer() {
        return container;
    }

    public void refresh() {
        // The field is set directly rather than through setSuperBonusCount, so reloading never
        // plays a collect animation.
        superBonusCount = SlotGameState.instance.currentRecord.getInteger("superbonuscount");
        showCollectionItems(superBonusCount);
        ((FreeSpinFlow) AssetMap.getInstance()).setStage(superBonusCount);

        if (SlotGameState.instance.freeSpinFlag == 1) {
            getContainer().setVisible(false);
        }
    }

    public void setSuperBonusCount(int num) {
        // The animation plays only on a change. Going from 3 to 4 animates slot 4; a reset from 10
        // to 0 shows nothing because playCollectAnimation ignores 0.
        if (superBonusCount != num) {
            playCollectAnimation(num);
        }
        superBonusCount = num;
        ((FreeSpinFlow) AssetMap.getInstance()).setStage(superBonusCount);
        showCollectionItems(getSuperBonusCount());
    }

    public void showCollectionItems(int num) {
        // A count above 10 returns early and leaves all slot visibility unchanged.
        if (num > 10) {
            return;
        }
        for (int i = 0; i < num; i++) {
            collectionItems[i].setVisible(true);
        }
        for (int i = num; i < 10; i++) {
            collectionItems[i].setVisible(false);
        }
    }

    public void onEvent(GameEvent event) {
        switch (event.name) {
            case "BetLevelChanged":
                if (PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1) {
                    updateLock();
                }
                break;
            case "ChangeBg1":
                // The counter is reset only when it is full; a partial count carries over.
                if (getSuperBonusCount() == 10) {
                    setSuperBonusCount(0);
                }

                getContainer().setVisible(true);
                break;
            case "SpinStopped":
                SlotGameState state = SlotGameState.instance;

                // Counts a spin whose scatters start a free game, outside free spins.
                if (state.scatterState == 1 && state.freeSpinFlag == 0) {
                    tryIncrement();
                }
                break;
            case "FreeModeEnter":
                getContainer().setVisible(false);
                break;
        }
    }

    public void tryIncrement() {

        long count = SlotGameState.instance.getTotalBet();
        long target = ((RapidWinFeature) SlotGameState.instance.sessionState).getUnlockLevels()[5];
        // An increment is blocked only while the lock rule is active and the bet is below the
        // target. The count is also capped at 10.
        if (count < target && PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1) {
            return;
        }

        if (getSuperBonusCount() < 10) {
            setSuperBonusCount(getSuperBonusCount() + 1);
        }
    }

    public void playCollectAnimation(int count) {
        if (count > 0) {
            getContainer().addActor(collectSpine);

            // The spine is centred on slot count-1, the slot just filled.
            collectSpine.setPosition(collectionItems[count - 1].getX() + collectionItems[count - 1].getWidth() / 2,
                    collectionItems[count - 1].getY() + collectionItems[count - 1].getHeight() / 2);
            // The tenth collect uses "dbd"; every other count uses "xbd".
            String animation = count == 10 ? "dbd" : "xbd";
            collectSpine.setAnimation(animation, false);
        }
    }


}
