/*
 * Shows the loading screen for the selected slot theme and drives it from download through asset
 * loading to entering the theme. The constructor records the theme in SlotGameState and builds the
 * shared layout, and show() then picks a start state from the theme's install status. setState
 * moves the screen between downloading (0), loading resources (1) and fetching or failing the md5
 * list (3), and update advances to 2 once loading is nearly done. update turns each state into a
 * target fill and eases the radial progress bar toward it, entering the theme scene at 100%.
 * Download results come back through static maps in AssetDownloader keyed by the theme key and are
 * checked against the static themeId, which dispose() sets to -1.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.ThemeStore;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.util.FileDownloader;
import com.valtavik.godlike.slot.network.util.Point;
import com.valtavik.godlike.slot.network.util.StatusListener;
import com.valtavik.godlike.slot.network.util.ThemeManager;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;
import com.valtavik.godlike.slot.tutorial.TutorialState;
import com.valtavik.godlike.slot.dialogs.popup.CouponFreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;
import java.util.Locale;

public class LoadingScreen extends ThemeLoadScene {
    /**
     * Static, so every instance sees the same value; setState(0) and the download callback compare
     * it with slotGame.id, and it stays -1 after dispose() so late results from an old screen are
     * ignored.
     */
    private static int themeId;
    /**
     * Theme captured at construction; later SlotGameState changes do not alter it.
     */
    private final DataSlotGame slotGame;
    private final boolean portrait;
    private Image background;
    private Group rootGroup;

    private Label percentLabel;
    /**
     * Label placed to the right of statusLabel during download; it shows megabytes received and
     * total, and is removed on entering state 1.
     */
    private Label downloadButton;
    /**
     * X is read as bytes received and Y as total bytes; the object is shared through
     * AssetDownloader.downloadProgress while a download runs.
     */
    private Point downloadProgress;

    private SpineActor2 themeAnimation;
    private Group loadingEnterGroup;


    public LoadingScreen(boolean portrait, int fromMode) {
        super(portrait);
        this.portrait = portrait;
        // The theme is read before resetState() so that the reset cannot clear it before themeId
        // is taken.
        slotGame = SlotGameState.instance.slotGame;
        themeId = slotGame.id;
        SlotGameState.instance.resetState();
        // Only enter mode 2 marks the entry as coming from the lobby and clears the coupon
        // dialog's end flag.
        if (fromMode == 2) {
            SlotGameState.instance.fromLobby = true;
            CouponFreeSpinDialog.isEndDialog=false;
        }
        SlotGameState.instance.themeId = SlotGameState.instance.slotGame.id;
        SlotGameState.instance.enterMode = fromMode;
        buildLoadingUi();
        PlayerPrefs.instance.incrementAllThemeFrequency();
    }

    private void applyBackground() {
        // If the atlas has no region for this theme the background keeps whatever drawable it
        // already had and its size is left alone.
        TextureAtlas.AtlasRegion texture = SlotUtils.loadAtlasRegionFromDefault("common/themeLoading.plist", "common/theme/" + themeId + ".png");
        if (texture != null) {
            if (portrait) {
                background.setSize(1080, 2340);
            } else {
                background.setSize(2340, 1080);
            }
            background.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(texture));
        }
    }

    private void loadEnterGroup() {
        // Runs at most once: the theme animation and the enter group are alternatives, and setting
        // either one blocks this method and loadThemeAnimation.
        if (loadingEnterGroup == null && themeAnimation == null) {
            if (themeData == null) {
                loadThemeData();
            }
            // Themes without a loadingEnter path keep the plain layout; an empty Group is not set
            // here, so a later call would try again.
            if (themeData == null || SlotUtils.isBlank(themeData.loadingEnter)) {
                return;
            }
            applyBackground();
            loadingEnterGroup = AssetLoader.loadAnimation(themeData.getManager(), themeData.loadingEnter);
            if (loadingEnterGroup != null) {
                // The enter animation's own icon is dropped so that only the layout's theme icon
                // is shown.
                final Actor loadingIcon = loadingEnterGroup.findActor("icon");
                if (loadingIcon != null) {
                    loadingIcon.remove();
                }
                // Inserted directly after the background in rootGroup, so it is drawn above the
                // background but under the rest of the layout.
                rootGroup.addActorAfter(background, loadingEnterGroup);
                loadAssets(themeData.loadingEnter, false);
            } else {
                // An empty group records that loading was tried and failed, which keeps the guard
                // above from retrying.
                loadingEnterGroup = new Group();
            }
        }
    }

    private void buildLoadingUi() {
        rootGroup = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), portrait ? "common/loading2GamePortrait.json" : "common/loading2Game.json");
        // The layout's "icon" is a placeholder: it is replaced by the theme's spine icon or,
        // failing that, its texture icon, centred on the placeholder's position.
        final Actor icon = rootGroup.findActor("icon");
        if (icon != null) {
            SpineActor2 newIcon = GameAssets.INSTANCE.loadIconSpine(SlotGameState.instance.slotGame);
            if (newIcon != null) {
                // The spine icon is given zero size and the name "icon", so loadThemeAnimation can
                // later find it and remove it from rootGroup.
                newIcon.setSize(0, 0);
                newIcon.setName("icon");
                newIcon.setScale(1.9499999f);
                newIcon.reset();
                SlotUtils.centerActorOn(newIcon, icon);
                rootGroup.addActor(newIcon);
            } else {
                RegionActor newIconRegion = GameAssets.INSTANCE.getIconTexture(SlotGameState.instance.slotGame);
                SlotUtils.copyActorAndRemove(newIconRegion, icon);
                SlotUtils.centerActorOn(newIconRegion, icon);
                rootGroup.addActor(newIconRegion);
            }
            icon.remove();
        }

        final Actor rotate = rootGroup.findActor("rotate");
        if (rotate != null) {
            rotate.clearActions();
            // Each swing lasts 0.3 s, so one cycle left to -45°, back, right to 40° and back takes
            // 1.2 s and repeats until the actions are cleared.
            rotate.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-45f, 0.3f), Actions.rotateTo(0f, 0.3f),
                    Actions.rotateTo(40f, 0.3f), Actions.rotateTo(0f, 0.3f))));
        }

        statusLabel = (Label) rootGroup.findActor("message");
        // Markup is enabled because the error text set in state 3 uses a colour tag.
        statusLabel.getStyle().font.getData().markupEnabled = true;
        background = (Image) rootGroup.findActor("bg");
        // If the loading background texture cannot be loaded, the exception is ignored and the
        // image from the layout stays.
        try {
            background.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(com.valtavik.godlike.slot.audio.AssetLoader.load(portrait
                    ? PiggyBankAssets.PORTRAIT_LOADING_BG : PiggyBankAssets.LANDSCAPE_LOADING_BG, app.gfx.loader.AssetLoader.getFallbackManager(), com.badlogic.gdx.graphics.Texture.class))));
        } catch (Exception ignored) {
        }

        final Group closeGroup = (Group) rootGroup.findActor("closeGroup");
        // During the tutorial the close button is hidden and the tutorial is switched off;
        // otherwise pressing it leaves for the main scene.
        if (TutorialState.getInstance().isTutorialActive()) {
            closeGroup.setVisible(false);
            TutorialState.getInstance().setEnabled(false);
        } else {
            final Actor down = closeGroup.findActor("down");
            final Actor up = closeGroup.findActor("up");
            down.setVisible(false);
            // The press and release callbacks swap the "up" and "down" images to show the button
            // being held.
            SlotUtils.addScaledClickAnimationFull(closeGroup, 0.9f, 1f, this::enterMainScene, null, () -> {
                up.setVisible(false);
                down.setVisible(true);
            }, () -> {
                up.setVisible(true);
                down.setVisible(false);
            });
        }

        // The radial wipe takes the place, size and position of the layout's "progress" actor;
        // update drives it through fpsScale.
        loadingView = new RadialWipeImage(SlotUtils.loadAtlasRegionFromDefault("common/atlasLoading.plist", portrait ? "common/loading/progress2.png" : "common/loading/progress1.png"));
        SlotUtils.copyActorAndRemove((Actor) loadingView, rootGroup.findActor("progress"));

        // fpsScale is the bar's shown fill, from 0 to 1; update only raises it, and setState(0)
        // resets it.
        fpsScale = 0f;
        mainStage.addActor(rootGroup);
        // Run after the layout is on the stage so the theme's own background image, when it
        // exists, replaces the generic one.
        applyBackground();
        if (portrait) {
            loadAssets("common/loading/progress2.png", true);
            loadAssets("common/loading2GamePortrait.json", true);
        } else {
            loadAssets("common/loading/progress1.png", true);
            loadAssets("common/loading2Game.json", true);
        }
        percentLabel = (Label) rootGroup.findActor("textPercent");
    }

    private void loadThemeData() {
        // On success the parsed data is shared through SlotGameState; on any exception themeData
        // keeps its earlier value, which callers check for null.
        try {
            themeData = ThemeData.createThemeDataFromJson(SlotGameState.instance.slotGame.download,
                    "themes/theme" + SlotGameState.instance.themeId + ".json");
            themeData.downloadable = SlotGameState.instance.slotGame.download;
            SlotGameState.instance.themeData = themeData;

        } catch (Exception e) {
            // A downloadable theme whose json cannot be read is set back to "unlocked" and "---"
            // is saved as its stored value.
            if (SlotGameState.instance.slotGame.download) {
                ThemeStore.instance.setState(SlotGameState.instance.themeId, "unlocked");
                AssetDownloader.saveTheme(SlotGameState.instance.themeId, "---");
            }
            e.printStackTrace();
        }
    }

    // 0: downloading the theme, 1: loading its resources, 3: waiting for the md5 list or failed
    private void setState(int state) {
        // spinCount holds the current state for update, and it is set even when case 0 returns
        // early below.
        spinCount = state;
        switch (state) {
            case 0: {
                // Stops when this screen's theme is not the current static themeId, as after
                // dispose(), so a delayed retry does nothing.
                if (slotGame.id != themeId) {
                    return;
                }
                // The bar restarts from zero, so a retry after a failed download refills it from
                // the start.
                fpsScale = 0f;
                ThemeStore.instance.setState(slotGame.id, "unlocked");
                // The label is made only on the first entry; on retries the text and offset of
                // statusLabel are not applied again.
                if (downloadButton == null) {
                    statusLabel.setText("Download Resources");
                    statusLabel.moveBy(-108, 0);
                    downloadButton = AssetLoader.loadLabelFromFont(statusLabel.getStyle().font, app.gfx.loader.AssetLoader.getManager());
                    downloadButton.setAlignment(Align.left);
                    downloadButton.setSize(statusLabel.getWidth(), statusLabel.getHeight());
                    // Placed 5 px past the right edge of the centred status text, at the same
                    // height.
                    downloadButton.setPosition(statusLabel.getX(Align.center) + statusLabel.getPrefWidth() / 2f + 5, statusLabel.getY());
                    rootGroup.addActor(downloadButton);
                }
                final String key = ThemeManager.getInstance().themeKey(slotGame.id);
                // One listener per theme key: success moves to loading (1), and any other result
                // calls setState(0), which starts the download again.
                if (!AssetDownloader.downloadCallbacks.containsKey(key)) {
                    StatusListener listener = (result) -> {
                        if (result == 1) {
                            setState(1);
                        } else {
                            setState(0);
                        }
                    };
                    AssetDownloader.downloadCallbacks.put(key, listener);
                }
                // If a download for this key is already running, no second one starts; the screen
                // shows the existing progress object instead.
                if (!AssetDownloader.downloadProgress.containsKey(key)) {
                    // The total is the expected size of the theme archive, and bytes received
                    // start at 0.
                    downloadProgress = new Point(0, StreamUtils2.getFileSize("theme" + slotGame.id));
                    AssetDownloader.downloadProgress.put(key, downloadProgress);
                    FileDownloader.getInstance().downloadInto(AssetDownloader.generateUniqueId(), System.getProperty("slot.cdn.url", "https://cdn.example/slothero"),
                            key, key, com.badlogic.gdx.Gdx.files.getLocalStoragePath(), 90000, result -> {
                                // Both map entries are cleared first so that a later setState(0)
                                // can start a new download.
                                AssetDownloader.downloadProgress.remove(key);
                                final StatusListener listener = AssetDownloader.downloadCallbacks.remove(key);
                                if (result == 1) {
                                    if (com.badlogic.gdx.Gdx.files.local(key).exists()) {
                                        // Only a file that exists and unpacks is marked installed,
                                        // has its md5 saved and gets its version applied; every
                                        // other path falls through to "unlocked".
                                        if (ThemeManager.getInstance().unpackTheme(key, slotGame.id)) {
                                            ThemeStore.instance.setState(slotGame.id, "installed");
                                            AssetDownloader.saveTheme(slotGame.id, StreamUtils2.getFileMd5("theme" + slotGame.id));
                                            ThemeManager.getInstance().applyThemeVersion(slotGame.id, PlayerPrefs.instance.getThemeAbTest(slotGame.id, 2, -1));
                                            if (listener != null && slotGame.id == themeId) {
                                                // The result is posted to the render thread because
                                                // the listener touches UI actors; it is skipped once
                                                // another theme is current.
                                                com.badlogic.gdx.Gdx.app.postRunnable(() -> listener.onStatus(1));
                                            }
                                            return;
                                        } else {
                                            EventLogger.log("Decompression failed.");
                                        }
                                    } else {
                                        EventLogger.log("Local authentication failed.");
                                    }
                                } else {
                                    EventLogger.log("Server download failed.");
                                }
                                ThemeStore.instance.setState(slotGame.id, "unlocked");
                                if (listener != null && slotGame.id == themeId) {
                                    // The failure result makes the listener call setState(0),
                                    // which downloads again.
                                    com.badlogic.gdx.Gdx.app.postRunnable(() -> listener.onStatus(0));
                                }
                            });
                } else {
                    downloadProgress = AssetDownloader.downloadProgress.get(key);
                }
                break;
            }
            case 3: {
                statusLabel.setX(rootGroup.getWidth() / 2, Align.center);
                // An empty list means the md5 list was never fetched: it is fetched, and on
                // success the download state is tried; on failure state 3 is entered again, so
                // fetching repeats.
                if (StreamUtils2.fileInfos.isEmpty()) {
                    statusLabel.setText("Please Wait...");
                    AssetDownloader.ensureAsset("themeMd5_v35.json", true, 10000, (i) -> {
                        if (i == 1) {
                            StreamUtils2.loadFileInfos("themeMd5_v35.json");
                            setState(0);
                        } else {
                            setState(3);
                        }
                    });
                } else {
                    // If the list is present but the theme's state still could not be decided, the
                    // screen only shows an error and stays here.
                    statusLabel.setText("Encountered Some Unknown Errors, [#ff0000]Please Exit And Try Again[].");
                }
                break;
            }
            case 1: {
                GameServerApi.sendThemeEnter(this);
                // Non-downloadable themes, or themes just installed, may not have their data
                // parsed yet.
                if (themeData == null) {
                    loadThemeData();
                }
                if (downloadButton != null) {
                    downloadButton.remove();
                    downloadButton = null;
                }
                statusLabel.setX(rootGroup.getWidth() / 2, Align.center);
                statusLabel.setText("Loading Resources ...");
                // Without theme data the theme cannot be loaded, so the screen goes to the main
                // scene instead.
                if (themeData == null) {
                    enterMainScene();
                } else {
                    themeData.initThemeData();
                    themeData.loadUI(false);
                }
                break;
            }
        }
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        // Makes the themeId checks in pending download callbacks fail, so they no longer drive
        // this screen.
        themeId = -1;
        AssetDownloader.downloadCallbacks.remove(ThemeManager.getInstance().themeKey(slotGame.id));
    }

    @Override
    public void show() {
        super.show();
        // Status 0 starts loading at once, 1 starts a download, and any other value goes to state
        // 3 to get the md5 list.
        int isInstalled = ThemeManager.getInstance().checkThemeState(slotGame);
        String key = GameConfig.themeLoadingZipPath(themeId);
        String particles = "themeLoading_1080/" + themeId + "loading/";
        // md5.json is requested only until one callback has loaded it and set the global flag, so
        // later screens skip the request.
        if (!GlobalState.bonusReady) {
            AssetDownloader.ensureAsset("md5.json", true, 10000, (i) -> {
                StreamUtils2.loadExtraFileInfos("md5.json");
                GlobalState.bonusReady = true;
            });
        }
        if (slotGame.download) {
            // For downloadable themes the loading animation comes from a separately downloaded
            // package: status 0 and 2 use it (2 clears the saved pref first), and status 1 clears
            // the pref and sets empty placeholders so no loading animation is built.
            int status = AssetDownloader.getDownloadStatus(key);
            if (status == 0) {
                loadThemeAnimation(particles);
            } else if (status == 2) {
                AssetDownloader.savePref(key, null);
                loadThemeAnimation(particles);
            } else if (status == 1) {
                AssetDownloader.savePref(key, null);
                themeAnimation = new SpineActor2();
                loadingEnterGroup = new Group();
            }
        } else {
            loadEnterGroup();
        }
        if (isInstalled == 0) {
            setState(1);
        } else if (isInstalled == 1) {
            setState(0);
        } else {
            setState(3);
        }
        // Added after rootGroup, so the dimmed overlay is drawn above the loading layout.
        final NinePatchActor dimmed = PopupFactory.createDimmed(this);
        mainStage.addActor(dimmed);
        SlotGame.getInstance().setPortrait(portrait);
        // Snapshot of the config cache flag; update reaches 100% only if it was already true here.
        configLoaded = GameConfig.cacheReady;
    }

    private void addParticles(String particles) {
        // Only theme 60 gets effects, and only when its particle file exists locally.
        if (themeId == 60) {
            String path = particles + "particle";
            if (com.badlogic.gdx.Gdx.files.local(path).exists()) {
                Actor actor = new EffectActor(new app.texture.Effect(
                        AssetLoader.loadLazyResFromManager(path, app.gfx.loader.AssetLoader.getFallbackManager())));
                // The same effect file is used for two actors, at x 232 and x 1684, both at y 150.
                actor.setPosition(232, 150);
                rootGroup.addActor(actor);
                actor = new EffectActor(new app.texture.Effect(
                        AssetLoader.loadLazyResFromManager(path, app.gfx.loader.AssetLoader.getFallbackManager())));
                actor.setPosition(1684, 150);
                rootGroup.addActor(actor);
                loadAssets(path, false);
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        float progress = 0;
        switch (spinCount) {
            case 0: {
                // A download fills at most the first half of the bar: a value of 60 gives 0.3, and
                // 100 or more is capped at 0.5.
                progress = ThemeManager.getInstance().getDownloadProgress(slotGame.id) / 200f;
                if (progress > 0.5f) {
                    progress = 0.5f;
                }
                if (downloadButton != null && downloadProgress != null) {
                    // Bytes are shown as megabytes with one decimal, so 5242880 bytes reads "5.0";
                    // Locale.CHINA keeps the decimal point a dot.
                    downloadButton.setText("( " + String.format(Locale.CHINA, "%.1f", downloadProgress.getX() / 1024f / 1024f) + " / "
                            + String.format(Locale.CHINA, "%.1f", downloadProgress.getY() / 1024f / 1024f) + " MB )");
                }
                break;
            }
            case 1: {
                // Each frame pumps the theme's asset manager; its progress fills the bar from 0.5
                // to 0.9, e.g. 0.5 gives 0.7.
                themeData.getManager().update();
                progress = 0.5f + themeData.getManager().getProgress() * 0.4f;
                // Once 0.9 is reached the state becomes 2 and later frames use the default branch.
                if (progress >= 0.9f) {
                    spinCount = 2;
                }
                break;
            }
            // Covers state 2 and any other value, so state 3 lands here too; the bar only targets
            // 1 when configLoaded was true at show().
            default: {
                if (configLoaded) {
                    if (GameConfig.cacheReady) {
                        // While the cache is ready this sets the same seven-step bet table on
                        // every frame in this branch.
                        PlayerProfile.getInstance().setBetTable(new long[]{500, 1000, 1500, 2000, 50000, 100000, 500000},
                                new long[]{500, 1000, 1500, 2000, 50000, 100000, 500000});
                    }
                    progress = 1f;
                }
                break;
            }
        }
        // The shown fill rises by 0.01 per frame at most and never falls here, so going from 0 to
        // 100% takes at least 100 frames.
        fpsScale = fpsScale < progress ? fpsScale + 0.01f : fpsScale;
        loadingView.setProgress(fpsScale);
        percentLabel.setText(Math.min(100, (int) (fpsScale * 100)) + "%");
        // Runs on each frame once the fill reaches 1.
        if (fpsScale >= 1.0f) {
            enterThemeScene();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The background is centred and fitted before rootGroup is centred in the viewport.
        centerActor(background, true, true);
        fitActor(background, true, true);
        rootGroup.setPosition(getMainViewportWidth() / 2, getMainViewportHeight() / 2, Align.center);
        if (loadingEnterGroup != null) {
            loadingEnterGroup.setPosition(getMainViewportWidth() / 2, getMainViewportHeight() / 2, Align.center);
        }
        if (themeAnimation != null) {
            // Arrays.binarySearch needs featureSymbolIds sorted ascending; a listed theme in
            // portrait is fitted to 1080×2340, everything else to 2340×1080.
            if (portrait && Arrays.binarySearch(GameConfig.featureSymbolIds, themeId) >= 0) {
                fitActorToViewport(themeAnimation, 1080, 2340, true, true);
            } else {
                fitActorToViewport(themeAnimation, 2340, 1080, true, true);
            }
            fitActor(themeAnimation, true, true);
        }
    }

    private void loadThemeAnimation(String particles) {
        // Same one-shot guard as loadEnterGroup; the placeholders set in show() also block it.
        if (themeAnimation == null && loadingEnterGroup == null) {
            com.badlogic.gdx.assets.AssetManager manager = app.gfx.loader.AssetLoader.getFallbackManager();
            com.badlogic.gdx.Files fileLoader = com.badlogic.gdx.Gdx.files;
            String bgName = "bg.json";
            // Only the presence of bg.json is checked; themes in the sorted bonusSymbolIds array
            // then use bgS.json from the same folder instead.
            if (fileLoader.local(particles + bgName).exists()) {
                if (Arrays.binarySearch(GameConfig.bonusSymbolIds, themeId) >= 0) {
                    bgName = "bg" + "S.json";
                }
                String bgFile = particles + bgName;
                themeAnimation = SlotUtils.createSpineInParent(manager, bgFile, background, true);
                // Advancing the animation by 0.02 s poses its bones before the text and core
                // pieces are placed on the "z1wz" and "rwwz" bones.
                themeAnimation.act(0.02f);

                SpineActor text1 = SlotUtils.placeBoneNode(themeAnimation, particles + "text1.json", manager, "z1wz");
                if (text1 != null) {
                    rootGroup.addActorAfter(themeAnimation, text1);
                }

                // Also inserted right after themeAnimation, so core ends up in front of text1 in
                // the child list and text1 is drawn above it.
                SpineActor core = SlotUtils.placeBoneNode(themeAnimation, particles + "core.json", manager, "rwwz");
                if (core != null) {
                    rootGroup.addActorAfter(themeAnimation, core);
                }

                themeAnimation.setTrack(-1);
                // Removes the actor named "icon", which buildLoadingUi gave to the spine icon, so
                // the theme animation shows without it.
                rootGroup.findActor("icon").remove();

                loadAssets(bgFile, false);
                loadAssets(particles + "core.json", false);
                loadAssets(particles + "text1.json", false);

            } else if (com.badlogic.gdx.Gdx.files.local(particles + "loadingEnter.json").exists()) {
                applyBackground();
                loadingEnterGroup = AssetLoader.loadAnimation(manager, particles + "loadingEnter.json");
                Actor loadingIcon = loadingEnterGroup.findActor("icon");
                if (loadingIcon != null) {
                    loadingIcon.remove();
                }
                rootGroup.addActorAfter(background, loadingEnterGroup);
                loadAssets(particles + "loadingEnter.json", false);
            }
            // Runs whichever branch was taken, including when neither file exists and no animation
            // was made.
            addParticles(particles);
        }
    }
}
