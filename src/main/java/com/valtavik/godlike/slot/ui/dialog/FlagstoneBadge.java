package com.valtavik.godlike.slot.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.StreamUtils2;

/**
 * The flagstone beside the level label: the icon of the game the player unlocks next by level.
 * Until that game's icon pack ("icons/flagstone_<id>.zip") is on the device, the plain flagstone
 * picture stands in. It starts hidden and greyed.
 */
public class FlagstoneBadge extends Group {

    private static final String DEFAULT_PICTURE = "icons/flagstone_44.png";
    private static final Color LOCKED_COLOR = new Color(0.5F, 0.5F, 0.5F, 1.0F);

    private Actor picture;
    private DataSlotGame pictureGame;
    private boolean customSkin;
    private boolean unlocked;

    /**
     * The badge puts itself into the label's parent, right after the label.
     */
    public FlagstoneBadge(Label levelLabel) {
        float side = levelLabel.getHeight() * 1.5F;
        setSize(side, side);
        setOrigin(Align.center);
        setPosition(levelLabel.getX() + levelLabel.getWidth(), levelLabel.getY(Align.center), Align.left);
        if (levelLabel.getParent() != null) {
            levelLabel.getParent().addActorAfter(levelLabel, this);
        }
        setVisible(false);
        setUnlocked(false);
    }

    public void setShown(boolean shown) {
        if (shown) {
            refreshPicture();
        }
        setVisible(shown);
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        if (picture != null) {
            picture.setColor(unlocked ? Color.WHITE : LOCKED_COLOR);
        }
    }

    /**
     * True while the badge shows the next game's own icon rather than the plain flagstone.
     */
    public boolean isCustomSkin() {
        return customSkin;
    }

    /**
     * The game with the lowest unlock level above the player's level, or null when every game is
     * unlocked or the game list is not loaded.
     */
    public DataSlotGame getSlotGame() {
        DataSlotGame[] games = StreamUtils2.slotGames;
        if (games == null) {
            return null;
        }
        int level = PlayerProfile.getInstance().getLevel();
        DataSlotGame next = null;
        for (DataSlotGame game : games) {
            if (game != null && game.unlocklevel > level && (next == null || game.unlocklevel < next.unlocklevel)) {
                next = game;
            }
        }
        return next;
    }

    private boolean hasIconPack(DataSlotGame game) {
        // Status 0: the pack is on the device and up to date.
        return !game.download || AssetDownloader.getDownloadStatus("icons/flagstone_" + game.id + ".zip") == 0;
    }

    private void refreshPicture() {
        DataSlotGame game = getSlotGame();
        boolean custom = game != null && hasIconPack(game);
        if (picture != null && custom == customSkin && (!custom || game == pictureGame)) {
            return;
        }
        Actor next;
        try {
            next = custom ? GameAssets.INSTANCE.getIconTexture(game) : AssetLoader.loadTexture(DEFAULT_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (picture != null) {
            picture.remove();
        }
        picture = next;
        pictureGame = custom ? game : null;
        customSkin = custom;
        // Fitted into the badge, keeping the picture's proportions.
        float width = Math.max(1.0F, picture.getWidth());
        float height = Math.max(1.0F, picture.getHeight());
        picture.setScale(Math.min(getWidth() / width, getHeight() / height));
        picture.setOrigin(Align.center);
        picture.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, Align.center);
        picture.setColor(unlocked ? Color.WHITE : LOCKED_COLOR);
        addActor(picture);
    }
}
