/*
 * Builds the lobby tile for one slot game inside the given Group and keeps its download controls
 * up to date. The constructor places a static texture when the game has no spine icon, otherwise a
 * spine icon whose readiness depends on the asset download status, and then calls buildDecorations
 * to stack overlays chosen from the game's fields. updateDownloadProgress is meant to be called
 * repeatedly; it reads ThemeManager each time and relies on the button and progress bar that
 * buildDecorations created. Spine paths seen with download status 2 collect in a list shared by
 * all tiles until disposePendingIcons unloads them.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel;
import com.valtavik.godlike.slot.effects.actors.NinePatchPanel;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.mailbox.InboxDialog;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.ThemeStore;
import com.valtavik.godlike.slot.network.util.ThemeManager;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;

import java.util.Iterator;

public class GameTile {
   /**
    * Shared by every tile; the constructor adds to it and disposePendingIcons empties it.
    */
   private static Array<String> pendingIconPaths = new Array<>();
   public Group container;
   private final float width;
   private final float height;
   public final DataSlotGame game;
   public ProgressBarWidget downloadProgress;
   public SpineActor2 gameIcon;
   public SpineActor downloadAnim;
   /**
    * False only for a game that needs a download whose status is not 0; while false,
    * buildDecorations adds nothing and updateDownloadProgress does nothing.
    */
   public boolean iconReady;
   public final String iconPath;
   /**
    * Starts true and is cleared by buildDecorations when the level lock applies, which keeps the
    * download button hidden on locked tiles.
    */
   private boolean unlocked;
   /**
    * Replaced in setGameIcon by whether the icon skeleton has an "idle_s" animation.
    */
   public boolean idleAnimated;
   public Group jackpotAnim;
   private CountUpLabel jackpotLabel;

   public GameTile(Group container, DataSlotGame game, SpineActor2 icon) {
      this.unlocked = true;
      this.idleAnimated = true;
      this.container = container;
      this.game = game;
      this.width = container.getWidth();
      this.height = container.getHeight();
      // Built from the game id and used as the key for the download status lookup.
      this.iconPath = "icons/flagstone_" + game.id + ".zip";
      container.getX();
      container.getWidth();
      // With no spine icon the tile is always ready, and gameIcon stays null because setGameIcon
      // is never called.
      if (SlotUtils.isBlank(game.iconSpine)) {
         this.iconReady = true;
         Actor iconTexture = GameAssets.INSTANCE.getIconTexture(game);
         iconTexture.setPosition(this.width / 2.0F, this.height / 2.0F, Align.center);
         iconTexture.setScale(0.5F);
         container.addActor(iconTexture);
      } else {
         int status = AssetDownloader.getDownloadStatus(this.iconPath);
         // Example: download true and status 2 gives false, so the tile gets no decorations;
         // download false gives true whatever the status.
         this.iconReady = !(game.download && status != 0);
         // The spine path is stored, not iconPath, since that is the name disposePendingIcons
         // looks up in the fallback manager.
         if (status == 2) {
            pendingIconPaths.add(game.iconSpine);
         }

         this.setGameIcon(icon);
      }

      // Runs after the icon is added, so the overlays sit above it in draw order.
      this.buildDecorations();
   }

   /**
    * Every path leaves the list whether or not manager.isLoaded passes, so each pending path is
    * tried once.
    */
   public static void disposePendingIcons() {
      com.badlogic.gdx.assets.AssetManager manager = app.gfx.loader.AssetLoader.getFallbackManager();
      Iterator<String> iterator = new Array.ArrayIterator<>(pendingIconPaths);

      while (iterator.hasNext()) {
         String path = iterator.next();
         if (manager.isLoaded(path)) {
            manager.unload(path);
         }

         iterator.remove();
      }
   }

   private void updateButtonVisibility() {
      // The button needs all four conditions, and any of them failing hides it. The progress bar
      // shows exactly when the game is queued or downloading now. Because of that, the two are
      // never visible at the same time.
      this.downloadAnim.setVisible(this.unlocked
            && !"installed".equals(ThemeStore.instance.states[this.game.id])
            && ThemeManager.getInstance().getCurrentThemeId() != this.game.id
            && !ThemeManager.getInstance().isQueued(this.game.id));
      this.downloadProgress.setVisible(ThemeManager.getInstance().isQueued(this.game.id)
            || ThemeManager.getInstance().getCurrentThemeId() == this.game.id);
   }

   public void updateDownloadProgress() {
      if (this.iconReady) {
         int isFix = this.game.isFix;
         // This guard matches the cases where buildDecorations created downloadAnim and
         // downloadProgress: a ready tile, isFix not 1 or 2, and download set.
         if (isFix != 1 && isFix != 2 && this.game.download) {
            this.updateButtonVisibility();
            // The active download gets live progress and a queued one is held at 0. In any other
            // state the bar keeps its last value, though updateButtonVisibility has hidden it.
            if (ThemeManager.getInstance().getCurrentThemeId() == this.game.id) {
               this.downloadProgress.setProgress(ThemeManager.getInstance().getCurrentProgress());
            } else if (ThemeManager.getInstance().isQueued(this.game.id)) {
               this.downloadProgress.setProgress(0.0F);
            }
         }
      }
   }

   public void setGameIcon(SpineActor2 icon) {
      // The old icon is taken off the container before the new one is added, so calling this again
      // swaps icons rather than stacking them.
      Actor previous = this.gameIcon;
      if (previous != null) {
         previous.remove();
      }

      if (icon != null) {
         this.gameIcon = icon;
      } else {
         this.gameIcon = GameAssets.INSTANCE.loadIconSpine(this.game);
      }

      this.idleAnimated = this.gameIcon.getSkeletonWidget().findAnimationIndex("idle_s") >= 0;
      // Only featured games that have "idle_s" loop it; every other icon gets setTrack(-1)
      // instead.
      if (this.game.feature && this.idleAnimated) {
         this.gameIcon.setAnimation("idle_s", true);
      } else {
         this.gameIcon.setTrack(-1);
      }

      this.gameIcon.setName(this.container.getName());
      // With zero size, centre alignment puts the skeleton's origin exactly at the tile centre.
      this.gameIcon.setSize(0.0F, 0.0F);
      this.gameIcon.setPosition(this.width / 2.0F, this.height / 2.0F, Align.center);
      this.container.addActor(this.gameIcon);
   }

   public void animateJackpot(boolean show) {
      Actor anim = this.jackpotAnim;
      // Tiles without a jackpot, or not ready, never create jackpotAnim, so this call does nothing
      // for them.
      if (anim == null) {
         return;
      }

      // Clearing first stops an unfinished fade from an earlier call from overriding this one.
      anim.clearActions();
      if (show) {
         // The label width changes as the value counts, so it is re-centred before each show.
         this.jackpotLabel.setX(this.jackpotAnim.getWidth() / 2.0F - this.jackpotLabel.getPrefWidth() / 2.0F);
         this.jackpotAnim.setColor(1.0F, 1.0F, 1.0F, 0.0F);
         this.jackpotAnim.setVisible(true);
         this.jackpotAnim.addAction(Actions.fadeIn(0.2F));
      } else {
         // fade out, hide, then re-center the label for the next show
         this.jackpotAnim.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.visible(false),
               Actions.run(() -> this.jackpotLabel.setX(this.jackpotAnim.getWidth() / 2.0F - this.jackpotLabel.getPrefWidth() / 2.0F))));
      }
   }

   public void buildDecorations() {
      // Each call adds fresh actors to the container; the constructor already makes one call.
      if (!this.iconReady) {
         return;
      }

      int isFix = this.game.isFix;
      // isFix 1 and 2 return early, so those tiles get no lock, jackpot, badge or download
      // controls. isFix 3 adds its marker and carries on.
      if (isFix == 1) {
         Actor renovation = AssetLoader.loadTexture("icons/renovation.png");
         renovation.setX(this.width - 60.0F);
         this.container.addActor(renovation);
         return;
      }

      if (isFix == 2) {
         Actor comingSoon = AssetLoader.loadTexture("icons/comingSoon.png");
         comingSoon.setX(this.width / 2.0F, Align.center);
         comingSoon.setY(this.height - 45.0F);
         this.container.addActor(comingSoon);
         return;
      }

      if (isFix == 3) {
         SpineActor2 newGame = AssetLoader.loadSpineFromManager("icons/iconNewGame.json", app.gfx.loader.AssetLoader.getManager());
         newGame.setX(this.width / 2.0F, Align.center);
         newGame.setY(this.height - 33.0F);
         newGame.setAnimation("show", true);
         this.container.addActor(newGame);
      }

      int level = PlayerProfile.getInstance().getLevel();
      // Example: at level 5 with unlocklevel 10, the tile locks unless it is a push-map slot or
      // the inbox holds a coupon for it.
      if (level < this.game.unlocklevel && !LobbyScreen.isPushMapSlot(this.game) && !InboxDialog.hasSlotCoupon(this.game.id)) {
         this.unlocked = false;
         Actor lock = AssetLoader.loadTexture("icons/bigLock.png");
         lock.setPosition(this.width - 30.0F, 40.0F, Align.center);
         this.container.addActor(lock);
      }

      if (this.game.hasJackpot) {
         this.jackpotAnim = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "icons/jackpot.json");
         this.jackpotAnim.setX(this.width / 2.0F, Align.center);
         this.jackpotAnim.setY(this.height - 45.0F);
         this.jackpotLabel = SlotUtils.convertToLabel((Label) this.jackpotAnim.findActor("text"));
         long jackpot = this.game.jackpot;
         // The count runs between the jackpot scaled by jackpot_min and by jackpot_max, truncated
         // to long. Example: jackpot 1000, min 0.8 and max 1.2 give 800 to 1200.
         this.jackpotLabel.configure((long) (jackpot * this.game.jackpot_min), (long) (jackpot * this.game.jackpot_max), 50);
         this.jackpotLabel.setDisplayedValue((long) (this.game.jackpot * this.game.jackpot_min));
         this.jackpotLabel.setDecimals(8);
         this.jackpotLabel.refresh();
         this.jackpotLabel.setX(this.jackpotAnim.getWidth() / 2.0F - this.jackpotLabel.getPrefWidth() / 2.0F);
         this.jackpotLabel.moveBy(0.0F, -1.0F);
         this.container.addActor(this.jackpotAnim);
         // Added hidden; animateJackpot fades it in and out.
         this.jackpotAnim.setVisible(false);
      }

      if (this.game.isHot || this.game.isNew) {
         // When both flags are set, the hot badge wins and the new badge is not shown.
         SpineActor badge = AssetLoader.loadSkeletonWrapperDefault(this.game.isHot ? "icons/huo.json" : "icons/new.json");
         badge.playTimes(-1);
         badge.setPosition(this.game.isHot ? 30.0F : 35.0F, this.height - 60.0F, Align.center);
         this.container.addActor(badge);
      }

      // Both actors start visible; updateDownloadProgress sets their visibility on its first call.
      if (this.game.download) {
         SpineActor download = AssetLoader.loadSkeletonWrapperDefault("icons/download.json");
         download.playTimes(-1);
         this.downloadAnim = download;
         this.downloadAnim.setPosition(this.width - 30.0F, 40.0F, Align.center);
         this.downloadProgress = new ProgressBarWidget();
         this.downloadProgress.setPosition(this.width / 2.0F, this.height / 2.0F, Align.center);
         this.container.addActor(this.downloadAnim);
         this.container.addActor(this.downloadProgress);
      }
   }

   public void addTextLabel(Label label) {
      this.container.addActor(label);
   }

   public void addEffect(NinePatchPanel effect) {
      this.container.addActor(effect);
   }
}
