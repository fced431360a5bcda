package com.valtavik.godlike.slot.loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.background.bonus.GameTile;
import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.dialog.bonuscenter.BonusCenter;
import com.valtavik.godlike.slot.dialog.bonuscenter.BonusCenterDialog;
import com.valtavik.godlike.slot.dialog.payandfree.PayAndFreeData;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankLargeDialog;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankSmallDialog;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.dialog.video.VideoDialog;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialogs.popup.DailyMissionDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.gradingreward.GradingRewardDialog;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.mailbox.InboxDialog;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PiggyBank;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.Quest;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.network.util.ResultCallback;
import com.valtavik.godlike.slot.network.util.ThemeManager;
import com.valtavik.godlike.slot.ui.ActionCleaner;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.ui.dialog.MenuBackground;
import com.valtavik.godlike.slot.ui.dialog.reward.OldRewardDialog;
import com.valtavik.godlike.slot.ui.top.TopLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lobby: the theme tiles of the slot list, the top bar and the bottom entries (push map, card
 * album, VIP room). Every return from a theme or feature screen builds a new one.
 */
public class LobbyScreen extends EventBus {
    /**
     * Gap between tiles and around the tile grid.
     */
    private static final float TILE_GAP = 30;
    /**
     * How the next lobby is entered; reported once when that lobby is built.
     */
    private static int entryMode = 0;
    private final boolean fromLoading;
    private final Group root;
    private final Image background;
    private final Group particleGroup;
    private final Group slotGroup;
    private final Group bottomBar;
    private final Group cardBadge;
    private final Label cardBadgeText;
    private final Group bonusBadge;
    private final TopLayer topLayer;
    private final List<GameTile> tiles = new ArrayList<>();
    private boolean entering = false;
    private boolean disposed = false;

    public LobbyScreen(boolean portrait, String layoutPath) {
        this(portrait, layoutPath, false, entryMode);
    }

    /**
     * fromLoading is true only for the first lobby after login, which queues the login popups;
     * type is the entry mode reported for this lobby.
     */
    public LobbyScreen(boolean portrait, String layoutPath, boolean fromLoading, int type) {
        super(portrait);
        this.fromLoading = fromLoading;
        EventReporter.showPopup("lobby", type);
        entryMode = 0;
        // Themes entered from the lobby play outside the push map's quest.
        PlayerProfile.getInstance().setOnline(false);

        root = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), layoutPath);
        mainStage.addActor(root);
        background = (Image) root.findActor("bg");
        particleGroup = (Group) root.findActor("particle");
        slotGroup = (Group) root.findActor("slotGroup");
        bottomBar = (Group) root.findActor("bottomBar");
        Group cardButton = (Group) bottomBar.findActor("btCard");
        cardBadge = (Group) cardButton.findActor("cardBadge");
        cardBadgeText = (Label) cardBadge.findActor("text");
        bonusBadge = (Group) bottomBar.findActor("bonusBadge");
        applyMenuPack();

        buildTiles();

        // The entries scale around their centres when pressed.
        for (Actor entry : bottomBar.getChildren()) {
            entry.setOrigin(entry.getWidth() / 2, entry.getHeight() / 2);
        }
        SlotUtils.addClickAnimation(bottomBar.findActor("btPushMap"), 0.9F, this::openPushMap);
        SlotUtils.addClickAnimation(cardButton, 0.9F, this::openCardAlbum);
        SlotUtils.addClickAnimation(bottomBar.findActor("btVip"), 0.9F, this::openVipRoom);
        SlotUtils.addClickAnimation(bottomBar.findActor("btBonus"), 0.9F, () -> showDialog(new BonusCenterDialog()));

        topLayer = !portrait ? TopLayer.createLandscape() : TopLayer.createPortrait();
        addLayer(topLayer);
    }

    public static void setEntryMode(int mode) {
        entryMode = mode;
    }

    /**
     * A slot of the running push-map quest is playable whatever the player's level.
     */
    public static boolean isPushMapSlot(DataSlotGame game) {
        Quest quest = PlayerProfile.getInstance().quest;
        if (quest == null || quest.questId == null || quest.slotIds == null) {
            return false;
        }
        for (int id : quest.slotIds) {
            if (id == game.id) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLocked(DataSlotGame game) {
        return PlayerProfile.getInstance().getLevel() < game.unlocklevel && !isPushMapSlot(game)
                && !InboxDialog.hasSlotCoupon(game.id);
    }

    // Files of the downloaded lobby pack replace the built-in background when present.
    private void applyMenuPack() {
        com.badlogic.gdx.assets.AssetManager packManager = app.gfx.loader.AssetLoader.getFallbackManager();
        String picture = portrait ? MenuBackground.pendingPathB : MenuBackground.pendingPathC;
        if (picture != null) {
            background.setDrawable(AssetLoader.loadTextureFromManager(picture, packManager).getDrawable());
        }
        if (MenuBackground.pendingPathD != null) {
            SpineActor2 menuSpine = AssetLoader.loadSpineFromManager(MenuBackground.pendingPathD, packManager);
            menuSpine.setPosition(root.getWidth() / 2, root.getHeight() / 2);
            menuSpine.playAnimationByIndex(0, true);
            root.addActorAfter(background, menuSpine);
        }
        if (MenuBackground.pendingPathA != null) {
            Actor particle = AssetLoader.loadSpriteFromManager(MenuBackground.pendingPathA, packManager);
            particle.setPosition(particleGroup.getWidth() / 2, particleGroup.getHeight());
            particleGroup.addActor(particle);
        }
    }

    /**
     * One tile per game of the slot list, by their order field, three to a row in a vertical
     * scroll. The layout's "tile" image gives the tile size and frame.
     */
    private void buildTiles() {
        Image frame = (Image) slotGroup.findActor("tile");
        frame.remove();
        DataSlotGame[] games = StreamUtils2.slotGames == null ? new DataSlotGame[0] : StreamUtils2.slotGames.clone();
        Arrays.sort(games, (a, b) -> Integer.compare(a.order, b.order));
        float tileWidth = frame.getWidth();
        float tileHeight = frame.getHeight();
        int columns = Math.max(1, (int) ((slotGroup.getWidth() - TILE_GAP) / (tileWidth + TILE_GAP)));
        int rows = (games.length + columns - 1) / columns;
        // The grid is centred across the slot group; the first game sits top left.
        float left = (slotGroup.getWidth() - columns * tileWidth - (columns - 1) * TILE_GAP) / 2;
        Group content = new Group();
        content.setSize(slotGroup.getWidth(), Math.max(slotGroup.getHeight(), rows * (tileHeight + TILE_GAP) + TILE_GAP));
        for (int i = 0; i < games.length; i++) {
            final DataSlotGame game = games[i];
            Group container = new Group();
            container.setName("tile" + game.id);
            container.setSize(tileWidth, tileHeight);
            container.setOrigin(tileWidth / 2, tileHeight / 2);
            container.setPosition(left + (i % columns) * (tileWidth + TILE_GAP),
                    content.getHeight() - (i / columns + 1) * (tileHeight + TILE_GAP));
            Image tileFrame = new Image(frame.getDrawable());
            tileFrame.setSize(tileWidth, tileHeight);
            container.addActor(tileFrame);
            content.addActor(container);
            final GameTile tile = new GameTile(container, game, null);
            tiles.add(tile);
            // A download theme's tile waits for its icon pack before it shows its download state.
            if (!tile.iconReady) {
                AssetDownloader.downloadAsset(tile.iconPath, status -> {
                    if (status == 1) {
                        tile.iconReady = true;
                        tile.setGameIcon(null);
                        tile.buildDecorations();
                    }
                });
            }
            SlotUtils.addClickAnimation(container, 0.95F, () -> onTileClicked(tile));
        }
        ScrollPane scroll = new ScrollPane(content);
        scroll.setName("slotScroll");
        scroll.setScrollingDisabled(true, false);
        scroll.setOverscroll(false, true);
        scroll.setSize(slotGroup.getWidth(), slotGroup.getHeight());
        slotGroup.addActor(scroll);
    }

    private void onTileClicked(GameTile tile) {
        DataSlotGame game = tile.game;
        // Tiles under renovation or coming soon have no theme to enter.
        if (entering || game.isFix == 1 || game.isFix == 2) {
            return;
        }
        if (isLocked(game)) {
            shake(tile.container);
            return;
        }
        if (game.download) {
            requestTheme(game);
            return;
        }
        enterTheme(game);
    }

    /**
     * A download theme is fetched and installed by ThemeManager, its progress on the tile, and opens once installed;
     * a failed download shows the download notice, whose retry asks again. A tap while it downloads or waits in the
     * queue does nothing.
     */
    private void requestTheme(final DataSlotGame game) {
        ThemeManager themes = ThemeManager.getInstance();
        if (themes.getCurrentThemeId() == game.id || themes.isQueued(game.id)) {
            return;
        }
        ResultCallback result = new ResultCallback() {
            @Override
            public void onResult(int success, int status, String message) {
                if (success == 1) {
                    enterTheme(game);
                } else {
                    showDialog(new NoticeDialog(11, () -> requestTheme(game)));
                }
            }
        };
        themes.requestTheme(game, result, result);
    }

    private void enterTheme(DataSlotGame game) {
        entering = true;
        slotGroup.setTouchable(Touchable.disabled);
        PlayerPrefs.instance.markThemePlayed(game.id);
        SlotGameState.instance.slotGame = game;
        SlotGameState.instance.allowStop = true;
        enterGame(game, 2);
    }

    private void shake(Actor actor) {
        if (actor.hasActions()) {
            return;
        }
        actor.addAction(Actions.sequence(Actions.moveBy(12, 0, 0.05F), Actions.moveBy(-24, 0, 0.1F),
                Actions.moveBy(12, 0, 0.05F)));
    }

    private void openPushMap() {
        Quest quest = PlayerProfile.getInstance().quest;
        if (quest == null || quest.questId == null) {
            shake(bottomBar.findActor("btPushMap"));
            return;
        }
        AssetDownloader.downloadAsset("pushMap", status -> {
            if (status == 1 && !entering) {
                entering = true;
                SlotGame.getInstance().setScreen(new LoadingScreen2(1));
            }
        });
    }

    private void openCardAlbum() {
        // The album opens from level 9, as the card packs do.
        if (PlayerProfile.getInstance().getLevel() < 9) {
            shake(bottomBar.findActor("btCard"));
            return;
        }
        AssetDownloader.downloadAsset("CollectCardPack", status -> {
            if (status == 1) {
                SlotGame.getInstance().enterCardScene(() -> {
                    if (!entering) {
                        entering = true;
                        SlotGame.getInstance().setScreen(new CollectCardScreen());
                    }
                });
            }
        });
    }

    private void openVipRoom() {
        if (VipManager.getInstance().getRoomState() == 0) {
            shake(bottomBar.findActor("btVip"));
            return;
        }
        AssetDownloader.downloadAsset("vipRoom", status -> {
            if (status == 1 && VipManager.getInstance().isVipRoomUnlocked() && !entering) {
                entering = true;
                SlotGame.getInstance().setScreen(new VipRoomScreen(1));
            }
        });
    }

    /**
     * Follows a coupon's hyperlink from the lobby; source is the shop source reported with it.
     */
    public void handleHyperlink(ProductCoupon coupon, int source) {
        if (coupon == null || coupon.hyperlink == null) {
            return;
        }
        switch (coupon.hyperlink) {
            case "hyperlink_shop":
            case "hyperlink_special_sale":
                TopLayer.openShop(true, source);
                break;
            case "hyperlink_purchase":
                topLayer.openSuperSale(coupon);
                break;
            case "hyperlink_1stpurchase":
                topLayer.openFirstPurchase(coupon);
                break;
            case "hyperlink_piggybank":
                AssetDownloader.downloadAsset("Piggy", status -> {
                    if (status == 1) {
                        showDialog(portrait ? new PiggyBankSmallDialog() : new PiggyBankLargeDialog());
                    }
                });
                break;
            case "hyperlink_slot":
                for (GameTile tile : tiles) {
                    if (tile.game.id == coupon.arg1) {
                        onTileClicked(tile);
                        break;
                    }
                }
                break;
            case "hyperlink_dailymission":
                showDialog(new DailyMissionDialog(false));
                break;
            case "hyperlink_card":
                openCardAlbum();
                break;
            case "hyperlink_quest":
                openPushMap();
                break;
            case "hyperlink_level_box":
                showLoadingOverlay();
                LevelUpData.getInstance().listenForLevelUp(() -> {
                    closeLoading();
                    showDialog(new GradingRewardDialog(true));
                }, this::closeLoading);
                break;
            case "hyperlink_old_reward":
                if (OldRewardDialog.rewardData.isActive()) {
                    showDialog(new OldRewardDialog());
                }
                break;
            case "hyperlink_rewardvideo":
                showDialog(new VideoDialog("dialogs/Video/VideoDialog/VideoDialog.json", true));
                break;
            case "hyperlink_fanpage":
                EventTracker.getInstance().flush();
                break;
            default:
                break;
        }
    }

    /**
     * The badge on the card album entry shows the unopened card packs.
     */
    public void refreshCardBadge() {
        int packs = PlayerProfile.getInstance().bonusLevel;
        cardBadge.setVisible(packs > 0);
        cardBadgeText.setText(String.valueOf(packs));
    }

    /**
     * The badge on the bonus center entry shows how many of its rewards are ready.
     */
    public void refreshBonusBadge() {
        int ready = BonusCenter.getInstance().getAvailableCount();
        bonusBadge.setVisible(ready > 0);
        ((Label) bonusBadge.findActor("text")).setText(String.valueOf(ready));
    }

    @Override
    public TopLayer createTopLayer() {
        return topLayer;
    }

    public Group getBottomBar() {
        return bottomBar;
    }

    public Group getSlotGroup() {
        return slotGroup;
    }

    public Group getParticleEffect() {
        return particleGroup;
    }

    @Override
    public void show() {
        super.show();
        topLayer.onSceneChanged(this);
        refreshCardBadge();
        refreshBonusBadge();
        SlotUtils.playMenuMusic();
        for (GameTile tile : tiles) {
            tile.animateJackpot(true);
        }
        ActionCleaner.cleanActions(this);
        // The login popups are queued once, by the first lobby after login. DialogManager checks
        // the rest of each popup's conditions when it runs the request.
        if (fromLoading) {
            DialogManager dialogs = DialogManager.getInstance();
            dialogs.show(16);
            if (GlobalState.retryCount > 0) {
                dialogs.show(4);
            }
            if (PlayerProfile.getInstance().locale != null) {
                dialogs.show(9);
            }
            dialogs.show(7);
            // The Facebook home page notice shows once past level 15 and once past level 50; the
            // notice marks each as shown.
            int level = PlayerProfile.getInstance().getLevel();
            if (level > 50 ? !PlayerPrefs.instance.getBoolean("toFacebookHomeSecond", false)
                    : level > 15 && !PlayerPrefs.instance.getBoolean("toFacebookHomeFirst", false)) {
                dialogs.show(12);
            }
            if (PayAndFreeData.getInstance().isActive()) {
                dialogs.show(13);
            }
            // A Facebook bind that paid its reward keeps it out of the coin balance until the
            // reward dialog collects it.
            if (PlayerPrefs.instance.getFaceBookBindingRewardType() == 1) {
                dialogs.show(2);
            }
            // The piggy bank full prompt, with the check a spin makes before it.
            PiggyBank piggyBank = PlayerProfile.getInstance().lobbyState;
            if (PlayerProfile.getInstance().level > 10 && !piggyBank.isFreeCollected() && piggyBank.getFreeCoins() >= piggyBank.getMaxCollect()
                    && !PlayerPrefs.instance.isPiggyBankFreeCoinDialog()) {
                dialogs.show(15);
            }
            if (OldRewardDialog.rewardData.isActive()) {
                dialogs.show(18);
            }
            dialogs.show(17);
            dialogs.show(8);
        } else if (PlayerProfile.getInstance().locale != null) {
            DialogManager.getInstance().show(9);
        }
    }

    /**
     * A reward link opened while the game runs (AndroidLauncher.handleIntent keeps its code) is sent when the game
     * comes back to the lobby.
     */
    @Override
    public void resume() {
        super.resume();
        if (PlayerProfile.getInstance().locale != null) {
            DialogManager.getInstance().show(9);
        }
    }

    @Override
    public void update(float delta) {
        // Queued popups run one at a time, only while no dialog is open or waiting.
        if (mainLayer.dialogCount() < 1 && mainLayer.pendingCount() < 1) {
            DialogManager.getInstance().processNext();
        }
        for (GameTile tile : tiles) {
            tile.updateDownloadProgress();
        }
        super.update(delta);
    }

    @Override
    public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent event) {
        if ("UpdateBonusJiaoBiao".equals(event.name)) {
            refreshBonusBadge();
            return true;
        }
        return super.onEvent(event);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // The design-size layout stays centred; the background covers the whole viewport.
        root.setPosition((getMainViewportWidth() - root.getWidth()) / 2, (getMainViewportHeight() - root.getHeight()) / 2);
        fitActor(background, true, true);
    }

    /**
     * Back closes the open dialog first; with none open it asks whether to leave the game.
     */
    @Override
    public boolean canHandleBack() {
        if (super.canHandleBack()) {
            return true;
        }
        if (!isDialogShowing("DialogWarning")) {
            showDialog(new NoticeDialog(0, () -> Gdx.app.exit()));
        }
        return true;
    }

    /**
     * The game keeps a lobby it leaves instead of disposing it, so the lobby releases its stage
     * when it is hidden.
     */
    @Override
    public void hide() {
        super.hide();
        dispose();
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        GameTile.disposePendingIcons();
        ThemeManager.getInstance().clearCallback();
        super.dispose();
    }
}
