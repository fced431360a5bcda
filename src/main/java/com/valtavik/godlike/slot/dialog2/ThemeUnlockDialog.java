/*
 * Announces slot themes newly unlocked by player level as a spine popup beside a wheel panel, with
 * a play button that enters the shown game. A sorted copy of the game list and the cursor
 * nextIndex track which themes have been passed. The constructor moves the cursor past everything
 * already unlocked, and removes the dialog when the highest unlock level is already behind the
 * player. Later, showNextGame presents the game at the cursor, and setting awaitingClose lets act
 * do so once the main layer has nothing pending.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;

import java.util.Arrays;

public class ThemeUnlockDialog extends Group {

    private final SpineActor2 unlockSpine;
    /**
     * This is a cloned array, so sorting it by unlock level does not reorder the shared game list.
     */
    private final DataSlotGame[] games = StreamUtils2.slotGames.clone();
    private final Actor wheelPanel;
    private DataSlotGame currentGame;
    private int nextIndex = 0;
    private final boolean skipped;
    private boolean collecting = false;

    public ThemeUnlockDialog(Actor wheelPanel) {
        SlotUtils.copyGroupState(this, AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/ThemeUnlock/dialogThemeUnlock.json"));
        // The dialog adds itself to the wheel panel's parent, so wheelPanel must already belong to
        // a group.
        wheelPanel.getParent().addActor((Actor) this);
        this.wheelPanel = wheelPanel;
        this.unlockSpine = AssetLoader.loadSpineFromManager("dialogs/spines/ztjstc.json", app.gfx.loader.AssetLoader.getManager());
        SlotUtils.copyActorAndRemove((Actor) unlockSpine, findActor("rootSpine"));
        //<editor-fold desc="play按钮">
        Group buttonGroup = (Group) findActor("buttonGroup");
        Image upButton = (Image) buttonGroup.findActor("buttonUp");
        Image downButton = (Image) buttonGroup.findActor("buttonDown");
        upButton.setTouchable(Touchable.enabled);
        upButton.addListener(new ClickListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                upButton.setVisible(true);
                downButton.setVisible(false);
            }

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Pressing swaps the up image for the down one, and release swaps them back.
                upButton.setVisible(false);
                downButton.setVisible(true);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The button is disabled after the first click so the game is entered only once;
                // currentGame must have been set by showNextGame.
                upButton.setTouchable(Touchable.disabled);
                PlayerPrefs.instance.markThemePlayed(currentGame.id);
                SlotGameState.instance.slotGame = currentGame;
                SlotGameState.instance.allowStop = true;
                if (PlayerPrefs.instance.getAllThemeFrequency() == 1 && PlayerPrefs.instance.getPlayTime() == 1) {
                    EventReporter.reportGuiding("themeFirstExit");
                }
                EventBus.getInstance().enterGame(currentGame, 5);
            }
        });
        unlockSpine.attachToBone("play", buttonGroup);
        //</editor-fold>
        setVisible(false);
        Arrays.sort(games, (o1, o2) -> Integer.compare(o1.unlocklevel, o2.unlocklevel));
        int playerLevel = PlayerProfile.getInstance().getLevel();
        // After sorting, the cursor moves past every game at or below the player's level: levels
        // 1, 5, 5, 10 at player level 5 leave nextIndex at 3.
        while (nextIndex < games.length) {
            if (games[nextIndex].unlocklevel <= playerLevel) {
                nextIndex++;
            } else {
                break;
            }
        }
        int newThemeLevel = 0;
        // Scanning from the end finds the highest level that is strictly above its predecessor.
        // With levels 1, 5, 5, 10 that is 10; if every game shares one level, it stays 0.
        for (int i = games.length - 1; i > 0; i--) {
            if (games[i - 1].unlocklevel < games[i].unlocklevel) {
                newThemeLevel = games[i].unlocklevel;
                break;
            }
        }
        // With newThemeLevel 10, a player at level 12 gets a skipped dialog that removes itself,
        // while a player at level 10 keeps it.
        this.skipped = newThemeLevel < playerLevel;
        if (skipped) {
            remove();
        }
    }

    public void advanceToUnlockLevel() {
        int playerLevel = PlayerProfile.getInstance().getLevel();
        while (nextIndex < games.length && games[nextIndex].unlocklevel < playerLevel) {
            nextIndex++;
        }
    }

    public boolean hasNewUnlock() {
        int playerLevel = PlayerProfile.getInstance().getLevel();
        // This is true only for the last game in the run of unlocked ones. With levels 1, 5, 5, 10
        // at player level 5, index 1 gives false because index 2 is also unlocked, and index 2
        // gives true.
        return nextIndex < games.length && games[nextIndex].unlocklevel <= playerLevel
                && (nextIndex + 1 >= games.length || games[nextIndex + 1].unlocklevel > playerLevel);
    }

    public DataSlotGame nextGame() {
        advanceToUnlockLevel();
        // Unlike showNextGame, this leaves the cursor on the returned game.
        if (nextIndex < games.length && games[nextIndex].unlocklevel <= PlayerProfile.getInstance().getLevel()) {
            return games[nextIndex];
        }
        return null;
    }

    public boolean isCollecting() {
        return collecting;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void showNextGame() {
        currentGame = null;
        if (nextIndex < games.length && games[nextIndex].unlocklevel <= PlayerProfile.getInstance().getLevel()) {
            currentGame = games[nextIndex++];
        }
        if (currentGame != null) {
            boolean excludeNotch = !EventBus.getInstance().isPortrait();
            // Landscape uses scale 1.125 and offsets of -100 and -80; portrait uses 0.825 with +50
            // and -120. Both are anchored top right, just past the panel parent's width plus the
            // side margin.
            setScale(excludeNotch ? 1.125f : 0.825f);
            setPosition(wheelPanel.getParent().getWidth() + EventBus.getInstance().getSideMargin(true) + (excludeNotch ? -100 : 50), wheelPanel.getY() + (excludeNotch ? -80 : -120), Align.topRight);
            if (currentGame.iconSpine != null) {
                SpineActor2 iconSpine = GameAssets.INSTANCE.loadIconSpine(currentGame);
                iconSpine.setScale(0.88f, 0.88f);
                unlockSpine.attachToBone("icon", iconSpine);
                iconSpine.setTrack(-1);
            } else {
                Actor icon = AssetLoader.loadTexture(currentGame.iconPath);
                icon.setScale(0.25f, 0.25f);
                unlockSpine.attachToBone("icon", icon);
            }
            SlotUtils.playSpineAnimation(unlockSpine,"in", "show", true);
            // The parent's z-index is captured before the sequence so the last step can restore it
            // after the popup hides.
            int zIndex = getParent().getZIndex();
            clearActions();
            // The popup shows at once and holds for 8 seconds. It hides after the out animation's
            // duration, and meanwhile its parent sits one below the main layer actor.
            addAction(Actions.sequence(
                    Actions.show(),
                    Actions.run(() -> {
                        getParent().setZIndex(EventBus.getInstance().getMainLayer().getActor().getZIndex() - 1);
                    }),
                    Actions.delay(8f),
                    Actions.run(() -> unlockSpine.playAnimation("out")),
                    Actions.delay(unlockSpine.getSkeletonWidget().getAnimationDuration("out")),
                    Actions.hide(),
                    Actions.run(() -> getParent().setZIndex(zIndex))
            ));
        }
    }

    public void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    private boolean awaitingClose = false;

    public void setAwaitingClose(boolean awaitingClose) {
        this.awaitingClose = awaitingClose;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (awaitingClose) {
            // Once the main layer has nothing pending, both flags clear and at most one new theme
            // is shown; until then, the check repeats every frame.
            if (EventBus.getInstance().getMainLayer().pendingCount() <= 0) {
                collecting = false;
                awaitingClose = false;
                if (hasNewUnlock()) {
                    showNextGame();
                }
            }
        }
    }
}
