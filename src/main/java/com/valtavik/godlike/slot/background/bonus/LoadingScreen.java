package com.valtavik.godlike.slot.background.bonus;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.valtavik.godlike.slot.GameAudio;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.BetLevels;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.ThemeStore;
import com.valtavik.godlike.slot.model.GameConfig2;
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
import com.valtavik.godlike.slot.analytics.TextureUtils;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;
import com.valtavik.godlike.slot.tutorial.TutorialState;
import com.valtavik.godlike.slot.dialogs.popup.CouponFreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.ui.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.Arrays;
import java.util.Locale;

public class LoadingScreen extends ThemeLoadScene {
    /**
     * Static so that download callbacks, which can outlive this screen, compare against the theme
     * now loading. dispose sets it to -1 so late results are dropped.
     */
    private static int themeId;
    private final DataSlotGame slotGame;
    private final boolean portrait;
    private OOOOO0O_2 background;
    private ooOOO00o_2 rootGroup;

    private oooOoo percentLabel;
    private oooOoo downloadButton;
    private Point downloadProgress;

    private SpineActor2 themeAnimation;
    private ooOOO00o_2 loadingEnterGroup;


    public LoadingScreen(boolean portrait, int fromMode) {
        super(portrait);
        this.portrait = portrait;
        // slotGame is taken before reset(); fromLobby, themeId and enterMode are written after it.
        slotGame = SlotGameState.bonusConfig.currentGame;
        themeId = slotGame.id;
        SlotGameState.bonusConfig.reset();
        // Mode 2 marks entry from the lobby and clears the coupon end-dialog flag.
        if (fromMode == 2) {
            SlotGameState.bonusConfig.fromLobby = true;
            CouponFreeSpinDialog.isEndDialog=false;
        }
        SlotGameState.bonusConfig.themeId = SlotGameState.bonusConfig.currentGame.id;
        SlotGameState.bonusConfig.enterMode = fromMode;
        buildLoadingUi();
        PlayerPrefs.instance.incrementAllThemeFrequency();
    }

    private void applyBackground() {
        TextureAtlas.AtlasRegion texture = SlotUtils.loadAtlasRegion("common/themeLoading.plist", "common/theme/" + themeId + ".png");
        if (texture != null) {
            if (portrait) {
                background.setSize(1080, 2340);
            } else {
                background.setSize(2340, 1080);
            }
            background.Ooooo(new OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOOOo0(texture));
        }
    }

    private void loadEnterGroup() {
        if (loadingEnterGroup == null && themeAnimation == null) {
            if (themeData == null) {
                loadThemeData();
            }
            if (themeData == null || SlotUtils.isBlank(themeData.loadingEnter)) {
                return;
            }
            applyBackground();
            loadingEnterGroup = AssetLoader.loadAnimation(themeData.getManager(), themeData.loadingEnter);
            if (loadingEnterGroup != null) {
                final OOoOO0_2 loadingIcon = loadingEnterGroup.Ooooo("icon");
                if (loadingIcon != null) {
                    loadingIcon.remove();
                }
                rootGroup.Ooooo(background, loadingEnterGroup);
                loadAssets(themeData.loadingEnter, false);
            } else {
                // The empty group marks the attempt as done so it is not retried.
                // loadThemeAnimation also sees it and returns.
                loadingEnterGroup = new ooOOO00o_2();
            }
        }
    }

    private void buildLoadingUi() {
        rootGroup = AssetLoader.loadAnimation(OoOOO00_2.ooOOO00o(), portrait ? "common/loading2GamePortrait.json" : "common/loading2Game.json");
        final OOoOO0_2 icon = rootGroup.Ooooo("icon");
        if (icon != null) {
            SpineActor2 newIcon = GameAssets.INSTANCE.loadIconSpine(SlotGameState.bonusConfig.currentGame);
            if (newIcon != null) {
                // Sized to zero and scaled by 1.95, then centred on the layout's icon, which is
                // removed below.
                newIcon.setSize(0, 0);
                newIcon.setName("icon");
                newIcon.setScale(1.9499999f);
                newIcon.setMarkupEnabled();
                SlotUtils.centerActorOn(newIcon, icon);
                rootGroup.Ooooo(newIcon);
            } else {
                RegionActor newIconRegion = GameAssets.INSTANCE.getIconTexture(SlotGameState.bonusConfig.currentGame);
                SlotUtils.copyActorAndRemove(newIconRegion, icon);
                SlotUtils.centerActorOn(newIconRegion, icon);
                rootGroup.Ooooo(newIconRegion);
            }
            icon.remove();
        }

        final OOoOO0_2 rotate = rootGroup.Ooooo("rotate");
        if (rotate != null) {
            // Cleared first so actions loaded with the layout don't run alongside the repeating
            // rotation below.
            rotate.clearActions();
            rotate.addAction(Ooooo_2.OOoOO0(Ooooo_2.Ooooo(Ooooo_2.ooOOO000(-45f, 0.3f), Ooooo_2.ooOOO000(0f, 0.3f),
                    Ooooo_2.ooOOO000(40f, 0.3f), Ooooo_2.ooOOO000(0f, 0.3f))));
        }

        statusLabel = (oooOoo) rootGroup.Ooooo("message");
        // Needed for the colour tags in the state 3 error message.
        statusLabel.O00000Oo().Ooooo.getData().markupEnabled = true;
        background = (OOOOO0O_2) rootGroup.Ooooo("bg");
        // On failure the background keeps the texture from the layout.
        try {
            background.Ooooo(new OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOOOo0(TextureUtils.loadTexture(portrait
                    ? PiggyBankAssets.PORTRAIT_LOADING_BG : PiggyBankAssets.LANDSCAPE_LOADING_BG, OoOOO00_2.ooOOO000())));
        } catch (Exception ignored) {
        }

        final ooOOO00o_2 closeGroup = (ooOOO00o_2) rootGroup.Ooooo("closeGroup");
        // With limits loaded, the close button is hidden and the tutorial disabled. Otherwise
        // pressing it leaves for the main scene, swapping the up and down images while pressed.
        if (TutorialState.getInstance().isLimitsLoaded()) {
            closeGroup.setVisible(false);
            TutorialState.getInstance().setEnabled(false);
        } else {
            final OOoOO0_2 down = closeGroup.Ooooo("down");
            final OOoOO0_2 up = closeGroup.Ooooo("up");
            down.setVisible(false);
            SlotUtils.addScaledClickAnimationFull(closeGroup, 0.9f, 1f, this::enterMainScene, null, () -> {
                up.setVisible(false);
                down.setVisible(true);
            }, () -> {
                up.setVisible(true);
                down.setVisible(false);
            });
        }

        loadingView = new RadialWipeImage(SlotUtils.loadAtlasRegion("common/atlasLoading.plist", portrait ? "common/loading/progress2.png" : "common/loading/progress1.png"));
        SlotUtils.copyActorAndRemove((OOoOO0_2) loadingView, rootGroup.Ooooo("progress"));

        // The bar starts empty; update raises it toward the target.
        fpsScale = 0f;
        layerManager.addLayer(rootGroup);
        enterCardScene();
        if (portrait) {
            loadAssets("common/loading/progress2.png", true);
            loadAssets("common/loading2GamePortrait.json", true);
        } else {
            loadAssets("common/loading/progress1.png", true);
            loadAssets("common/loading2Game.json", true);
        }
        percentLabel = (oooOoo) rootGroup.Ooooo("textPercent");
    }

    private void loadThemeData() {
        try {
            themeData = ThemeData.createThemeDataFromJson(SlotGameState.bonusConfig.currentGame.download,
                    "themes/theme" + SlotGameState.bonusConfig.themeId + ".json");
            themeData.downloadable = SlotGameState.bonusConfig.currentGame.download;
            SlotGameState.bonusConfig.themeData = themeData;

        } catch (Exception e) {
            // A downloadable theme whose data fails to parse is set back to unlocked. It is saved
            // with "---" where an md5 is saved after a successful install.
            if (SlotGameState.bonusConfig.currentGame.download) {
                ThemeStore.instance.setState(SlotGameState.bonusConfig.themeId, "unlocked");
                AssetDownloader.saveTheme(SlotGameState.bonusConfig.themeId, "---");
            }
            e.printStackTrace();
        }
    }

    // 0: downloading the theme, 1: loading its resources, 3: waiting for the md5 list or failed
    private void setState(int state) {
        spinCount = state;
        switch (state) {
            case 0: {
                // Only the screen whose game matches the static themeId acts. Once disposed,
                // themeId is -1 and this returns without touching the label or starting a
                // download.
                if (slotGame.id != themeId) {
                    return;
                }
                // Starting or restarting a download resets the bar to empty.
                fpsScale = 0f;
                ThemeStore.instance.setState(slotGame.id, "unlocked");
                // The label text, its shift and the size label are set up only while no size label
                // exists. State 1 removes it.
                if (downloadButton == null) {
                    statusLabel.Ooooo("Download Resources");
                    statusLabel.moveBy(-108, 0);
                    downloadButton = AssetLoader.createLabel(statusLabel.O00000Oo().Ooooo, OoOOO00_2.ooOOO00o());
                    downloadButton.ooOOO000(8);
                    downloadButton.setSize(statusLabel.getWidth(), statusLabel.getHeight());
                    downloadButton.setPosition(statusLabel.getX(1) + statusLabel.OOoOO0() / 2f + 5, statusLabel.getY());
                    rootGroup.Ooooo(downloadButton);
                }
                final String key = ThemeManager.getInstance().themeKey(slotGame.id);
                // An existing listener for the key is kept, not replaced.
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
                // A download already in flight for this key is not started again. Its shared Point
                // is reused so the size text keeps showing its progress.
                if (!AssetDownloader.downloadProgressMap.containsKey(key)) {
                    downloadProgress = new Point(0, GameConfig2.getFileSize("theme" + slotGame.id));
                    AssetDownloader.downloadProgressMap.put(key, downloadProgress);
                    FileDownloader.getInstance().downloadInto(AssetDownloader.generateUniqueId(), "https://cdn.example/slothero",
                            key, key, OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OOoOO0(), 90000, result -> {
                                // Both entries are removed before anything else. The setState(0)
                                // that a failure triggers then finds no download in flight and
                                // starts a new one, so a failed download retries until it succeeds
                                // or the screen is disposed.
                                AssetDownloader.downloadProgressMap.remove(key);
                                final StatusListener listener = AssetDownloader.downloadCallbacks.remove(key);
                                if (result == 1) {
                                    if (OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OoOOO00(key).OoOOO00()) {
                                        if (ThemeManager.getInstance().unzipTheme(key, slotGame.id)) {
                                            ThemeStore.instance.setState(slotGame.id, "installed");
                                            AssetDownloader.saveTheme(slotGame.id, GameConfig2.getFileMd5("theme" + slotGame.id));
                                            ThemeManager.getInstance().applyThemeVersion(slotGame.id, PlayerPrefs.instance.getThemeAbTest(slotGame.id, 2, -1));
                                            if (listener != null && slotGame.id == themeId) {
                                                OOoOO0.OOoOO0.Ooooo.oooOoo.Ooooo.Ooooo(() -> listener.onStatus(1));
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
                                    OOoOO0.OOoOO0.Ooooo.oooOoo.Ooooo.Ooooo(() -> listener.onStatus(0));
                                }
                            });
                } else {
                    downloadProgress = AssetDownloader.downloadProgressMap.get(key);
                }
                break;
            }
            case 3: {
                statusLabel.setX(rootGroup.getWidth() / 2, 1);
                // With no md5 list yet, it is fetched: success retries state 0, failure runs state
                // 3 again and refetches. Once the list exists, state 3 only shows the error text
                // and stays.
                if (GameConfig2.themeMd5Map.isEmpty()) {
                    statusLabel.Ooooo("Please Wait...");
                    AssetDownloader.ensureAsset("themeMd5_v35.json", true, 10000, (i) -> {
                        if (i == 1) {
                            GameConfig2.loadThemeMd5("themeMd5_v35.json");
                            setState(0);
                        } else {
                            setState(3);
                        }
                    });
                } else {
                    statusLabel.Ooooo("Encountered Some Unknown Errors, [#ff0000]Please Exit And Try Again[].");
                }
                break;
            }
            case 1: {
                // Sent each time state 1 is entered.
                GameServerApi.sendThemeEnter(this);
                if (themeData == null) {
                    loadThemeData();
                }
                if (downloadButton != null) {
                    downloadButton.remove();
                    downloadButton = null;
                }
                statusLabel.setX(rootGroup.getWidth() / 2, 1);
                statusLabel.Ooooo("Loading Resources ...");
                // If theme data still cannot be read, resource loading is skipped and the screen
                // goes to the main scene.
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
        themeId = -1;
        // With the listener removed, a download that finishes after this screen closes still
        // installs the theme but notifies no screen.
        AssetDownloader.downloadCallbacks.remove(ThemeManager.getInstance().themeKey(slotGame.id));
    }

    @Override
    public void show() {
        super.show();
        int isInstalled = ThemeManager.getInstance().checkThemeState(slotGame);
        String key = GameConfig.themeLoadingZipPath(themeId);
        String particles = "themeLoading_1080/" + themeId + "loading/";
        // Fetched until the first callback has run. The flag is set whatever value the callback
        // receives.
        if (!GlobalState.bonusReady) {
            AssetDownloader.ensureAsset("md5.json", true, 10000, (i) -> {
                GameConfig2.loadMd5("md5.json");
                GlobalState.bonusReady = true;
            });
        }
        if (slotGame.download) {
            int status = AssetDownloader.getDownloadStatus(key);
            // Statuses 2 and 1 both clear the stored preference. Status 1 then builds nothing.
            if (status == 0) {
                loadThemeAnimation(particles);
            } else if (status == 2) {
                AssetDownloader.savePref(key, null);
                loadThemeAnimation(particles);
            } else if (status == 1) {
                AssetDownloader.savePref(key, null);
                themeAnimation = new SpineActor2();
                // Non-null placeholders make loadThemeAnimation and loadEnterGroup return early,
                // so no loading animation is built for this theme here.
                loadingEnterGroup = new ooOOO00o_2();
            }
        } else {
            loadEnterGroup();
        }
        // 0 goes straight to loading resources, 1 downloads first, and anything else waits on the
        // md5 list in state 3.
        if (isInstalled == 0) {
            setState(1);
        } else if (isInstalled == 1) {
            setState(0);
        } else {
            setState(3);
        }
        final NinePatchActor dimmed = PopupFactory.createDimmed(this);
        layerManager.addLayer(dimmed);
        GameAudio.getInstance().setPaused(portrait);
        configLoaded = GameConfig.cacheReady;
    }

    private void addParticles(String particles) {
        // Only theme 60 has particles. Two emitters from the same file are placed at x 232 and
        // 1684.
        if (themeId == 60) {
            String path = particles + "particle";
            if (OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OoOOO00(path).OoOOO00()) {
                OOoOO0_2 actor = new EffectActor(new OOoOO0.ooOOO0OO.OOoOO0.ooOOO000.Ooooo_2(
                        AssetLoader.loadLazyResFromManager(path, OoOOO00_2.ooOOO000())));
                actor.setPosition(232, 150);
                rootGroup.Ooooo(actor);
                actor = new EffectActor(new OOoOO0.ooOOO0OO.OOoOO0.ooOOO000.Ooooo_2(
                        AssetLoader.loadLazyResFromManager(path, OoOOO00_2.ooOOO000())));
                actor.setPosition(1684, 150);
                rootGroup.Ooooo(actor);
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
                // Example: a value of 60 gives 0.3, and anything above 100 is capped at 0.5, so
                // downloading fills at most half the bar.
                progress = ThemeManager.getInstance().getProgress(slotGame.id) / 200f;
                if (progress > 0.5f) {
                    progress = 0.5f;
                }
                if (downloadButton != null && downloadProgress != null) {
                    // Bytes to megabytes, e.g. 5,242,880 gives "5.0". Locale.CHINA gives a dot as
                    // decimal separator whatever the device locale.
                    downloadButton.Ooooo("( " + String.format(Locale.CHINA, "%.1f", downloadProgress.getX() / 1024f / 1024f) + " / "
                            + String.format(Locale.CHINA, "%.1f", downloadProgress.getY() / 1024f / 1024f) + " MB )");
                }
                break;
            }
            case 1: {
                themeData.getManager().OOOOO0O();
                // Resource loading covers 0.5 to 0.9 of the bar; a manager value of 0.5 gives 0.7.
                // Reaching 0.9 moves to state 2, which waits for configLoaded before targeting 1.
                progress = 0.5f + themeData.getManager().ooOOO00o() * 0.4f;
                if (progress >= 0.9f) {
                    spinCount = 2;
                }
                break;
            }
            default: {
                if (configLoaded) {
                    if (GameConfig.cacheReady) {
                        // Runs on every update while in this state with the cache ready.
                        BetLevels.getInstance().initBetTable(new long[]{500, 1000, 1500, 2000, 50000, 100000, 500000},
                                new long[]{500, 1000, 1500, 2000, 50000, 100000, 500000});
                    }
                    progress = 1f;
                }
                break;
            }
        }
        // The shown value only rises, by 0.01 per update. Going from 0 to full therefore takes
        // about 100 updates however fast loading finishes. enterThemeScene is called once it
        // reaches 1.
        fpsScale = fpsScale < progress ? fpsScale + 0.01f : fpsScale;
        loadingView.setProgress(fpsScale);
        // min keeps the text at 100% if the float steps pass 1.
        percentLabel.Ooooo(Math.min(100, (int) (fpsScale * 100)) + "%");
        if (fpsScale >= 1.0f) {
            enterThemeScene();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        setX(background, true, true);
        fitActor(background, true, true);
        rootGroup.setPosition(getMainViewportWidth() / 2, getMainViewportHeight() / 2, 1);
        if (loadingEnterGroup != null) {
            loadingEnterGroup.setPosition(getMainViewportWidth() / 2, getMainViewportHeight() / 2, 1);
        }
        if (themeAnimation != null) {
            // featureSymbolIds must be sorted ascending for binarySearch. Only listed themes get
            // the portrait size in portrait; all others are fitted to the landscape 2340x1080
            // size.
            if (portrait && Arrays.binarySearch(GameConfig.featureSymbolIds, themeId) >= 0) {
                fitActorToViewport(themeAnimation, 1080, 2340, true, true);
            } else {
                fitActorToViewport(themeAnimation, 2340, 1080, true, true);
            }
            fitActor(themeAnimation, true, true);
        }
    }

    private void loadThemeAnimation(String particles) {
        if (themeAnimation == null && loadingEnterGroup == null) {
            OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2 manager = OoOOO00_2.ooOOO000();
            OOoOO0.OOoOO0.Ooooo.oOOoO0o0_2 fileLoader = OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o;
            String bgName = "bg.json";
            if (fileLoader.OoOOO00(particles + bgName).OoOOO00()) {
                // Arrays.binarySearch needs bonusSymbolIds sorted ascending. Only bg.json's
                // presence is checked; listed themes load bgS.json instead.
                if (Arrays.binarySearch(GameConfig.bonusSymbolIds, themeId) >= 0) {
                    bgName = "bg" + "S.json";
                }
                String bgFile = particles + bgName;
                themeAnimation = SlotUtils.createSpineInParent(manager, bgFile, background, true);
                // Advanced one 0.02 s step before its bones are used to place text1 and core.
                themeAnimation.act(0.02f);

                SpineActor text1 = SlotUtils.placeBoneNode(themeAnimation, particles + "text1.json", manager, "z1wz");
                if (text1 != null) {
                    rootGroup.Ooooo(themeAnimation, text1);
                }

                SpineActor core = SlotUtils.placeBoneNode(themeAnimation, particles + "core.json", manager, "rwwz");
                if (core != null) {
                    rootGroup.Ooooo(themeAnimation, core);
                }

                themeAnimation.setTrack(-1);
                // Removes the actor named icon from the loading layout so the theme animation
                // shows in its place. An actor with that name must exist here.
                rootGroup.Ooooo("icon").remove();

                loadAssets(bgFile, false);
                loadAssets(particles + "core.json", false);
                loadAssets(particles + "text1.json", false);

            } else if (OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OoOOO00(particles + "loadingEnter.json").OoOOO00()) {
                applyBackground();
                loadingEnterGroup = AssetLoader.loadAnimation(manager, particles + "loadingEnter.json");
                OOoOO0_2 loadingIcon = loadingEnterGroup.Ooooo("icon");
                if (loadingIcon != null) {
                    loadingIcon.remove();
                }
                rootGroup.Ooooo(background, loadingEnterGroup);
                loadAssets(particles + "loadingEnter.json", false);
            }
            addParticles(particles);
        }
    }
}
