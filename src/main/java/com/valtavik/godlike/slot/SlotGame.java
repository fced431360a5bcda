/*
 * Runs the game as the libGDX application listener: create() starts the global services and shows
 * the first loading screen, and render() passes each screen a frame delta that is capped and then
 * scaled. Screen changes go through setScreen, replaceScreen and showScreen, which share the
 * inherited screen field and previousScreen. replaceScreen keeps the outgoing screen alive as
 * previousScreen, and disposePreviousScreen can bring it back later. enterCardScene asks the
 * server for card data, loads it, then runs the caller's callback.
 */
package com.valtavik.godlike.slot;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Game;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.NetworkFactory;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.loading.LoadingScreen;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.loading.LoadingScreen2;
import com.valtavik.godlike.slot.loading.PushMapScreen;
import com.valtavik.godlike.slot.background.bonus.ThemeLoadScene;
import com.valtavik.godlike.slot.background.bonus.TimedActor;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameContext;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.Placeholder;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.audio.EventBus;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.qs.utils.json.PythonDict;

public class SlotGame extends Game {
    /**
     * Holds the screen that was current before the last replaceScreen. It is not disposed until a
     * later replaceScreen and is cleared by disposePreviousScreen.
     */
    protected Screen previousScreen;
    public boolean portrait = false;
    private Placeholder overlay;
    /**
     * Multiplies every frame's delta, so 1 is real time and 0.5 is half speed.
     */
    private float timeScale = 1f;
    private SkeletonRenderer skeletonRenderer;
    private final EventTracker settings;
    public static int sessionCount;
    /**
     * Last frame's capped delta before scaling, as returned by getDeltaTime.
     */
    private float deltaTime = 0;
    private GameContext uncaughtHandler;

    public SlotGame(EventTracker settings) {
        this.settings = settings;
        SlotGameState.ensureInstance();
    }

    public static SkeletonRenderer getSkeletonRenderer() {
        return getInstance().skeletonRenderer;
    }

    /**
     * Works only while the running application listener is this game, because the cast fails for
     * any other listener.
     */
    public static SlotGame getInstance() {
        return (SlotGame) Gdx.app.getApplicationListener();
    }

    public float getTimeScale() {
        return timeScale;
    }

    @Override
    public void render() {
        if (screen != null) {
            // Caps the step at 1/30 s, so a 0.2 s stall advances animations by only about 0.0333
            // s.
            deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30.0f);
            // The scaled value is also stored in TimedActor.tickDuration for actors to read. With
            // timeScale 2 and a capped 0.0333 s frame, both get 0.0667.
            float scaledDelta = TimedActor.tickDuration = timeScale * deltaTime;
            screen.render(scaledDelta);
        }
        if (overlay != null) {
            overlay.reset();
            throw null;
        }
    }

    /**
     * If previousScreen already equals the requested screen, nothing changes. Otherwise the older
     * previous screen is disposed and the current screen becomes previousScreen, neither hidden
     * nor disposed. For example, with A current and no previous, replaceScreen(B) leaves B current
     * and A as previousScreen.
     */
    public void replaceScreen(Screen screen) {
        if (previousScreen != null) {
            if (previousScreen.equals(screen))
                return;
            previousScreen.dispose();
        }
        previousScreen = this.screen;
        // Clearing the field first stops setScreen from disposing or hiding the screen just kept
        // as previousScreen.
        this.screen = null;
        setScreen(screen);
    }


    @Override
    public void create() {
        portrait = false;
        uncaughtHandler = new GameContext();
        // Installed first so that failures in the later startup steps reach the handler.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        PlayerPrefs.instance.loadSettings();
        // A scene state of -1 is treated as unset and filled from the stored or random AB group.
        // It needs the preferences loaded on the line above.
        if (GameConfig.getSceneState() == -1) {
            GameConfig.setSceneState(PlayerPrefs.instance.getOrRandomAbGroup());
        }

        NetworkFactory.create(1);
        GameConfig.loadSoundTables();
        StreamUtils2.loadConfigData();
        PlayerProfile.initInstance();
        skeletonRenderer = new SkeletonRenderer();

        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        // The back key is delivered to the input processor instead of closing the app on Android.
        Gdx.input.setCatchBackKey(true);
        SlotGameState.loadPmConfig();
        GameAssets.INSTANCE.loadCommonAssets();
        setScreen(new LoadingScreen());
        GameConfig.retryCount = Gdx.graphics.getWidth();
        GameConfig.loadedSceneCount = Gdx.graphics.getHeight();

    }

    @Override
    public void dispose() {
        // The first exception stops the remaining disposal steps; it is printed and not rethrown.
        try {
            super.dispose();
            GameAssets.INSTANCE.dispose();
            AssetLoader.getInstance().dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disposePreviousScreen() {
        // Returns without clearing anything when the previous screen is the current one.
        if (screen.equals(previousScreen)) {
            return;
        }
        if (previousScreen instanceof SlotScreen) {
            // A previous SlotScreen is put back as current through showScreen and has its spin
            // board restored. previousScreen is then cleared either way.
            showScreen(previousScreen);
            ((SlotScreen) previousScreen).restoreSpinBoard();
        }
        previousScreen = null;
    }

    public EventTracker getSettings() {
        return settings;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public void disposeCurrentScreen() {
        // These screen types are disposed and the field is nulled, so a following Game.setScreen
        // will not call hide on a disposed screen.
        if (screen instanceof SlotScreen
                || screen instanceof PushMapScreen
                || screen instanceof LoadingScreen2
                || screen instanceof CollectCardScreen
                || screen instanceof ThemeLoadScene
                || screen instanceof LoadingScreen
        ) {
            screen.dispose();
            screen = null;
        } else if (screen instanceof LobbyScreen) {
            // The lobby screen is kept, and only its queued dialog requests are dropped.
            DialogManager.getInstance().getRequests().clear();

        }

    }

    public void showScreen(Screen screen) {
        // Unlike setScreen, this path never calls show() on the new screen and only resizes it to
        // the current window. hide runs only for a screen that disposeCurrentScreen left in place,
        // such as the lobby.
        disposeCurrentScreen();
        if (this.screen != null)
            this.screen.hide();

        this.screen = screen;
        if (this.screen != null) {
            ((SlotScreen) previousScreen).onShowScene();
            this.screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public void setInputProcessor(InputProcessor processor) {
        Gdx.input.setInputProcessor(processor);
    }


    public void enterCardScene(final Runnable callback) {
        enterCardScene(callback, true);
    }

    public void enterCardScene(final Runnable callback, boolean isShowLoading) {
        // The loading overlay is optional, but closeLoading is called on both the success and
        // error paths.
        if (isShowLoading)
            EventBus.getInstance().showLoadingOverlay();
        GameServerApi.sendSimpleRequest("card_enter", new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict data) {
                EventBus.getInstance().closeLoading();
                // Card data is loaded before the callback runs, so the callback sees the new book.
                CardBookData.loadFromDict(data);
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(String tag, int code, String errorMessage, ServerError error) {
                super.onError(tag, code, errorMessage, error);
                EventBus.getInstance().closeLoading();
                // The callback is not run on error; a notice dialog is shown instead.
                EventBus.getInstance().showDialog(new NoticeDialog(3, null));
            }
        });
    }


    @Override
    public void resize(int w, int h) {
        if (screen != null) {
            screen.resize(w, h);
        }
        if (overlay != null) {
            overlay.resize(w, h);
            throw null;
        }
    }

    @Override
    public void setScreen(Screen screen) {
        // Disposes the outgoing screen when its type is listed in disposeCurrentScreen;
        // Game.setScreen then shows and resizes the new one.
        disposeCurrentScreen();
        super.setScreen(screen);

    }


    public void setPortrait(boolean portrait) {
        try {
            // The requested orientation changes only when the state flips. If that call throws, the
            // portrait flag keeps its old value.
            if (this.portrait != portrait) {
                getSettings().setPortrait(portrait);
            }
            this.portrait = portrait;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
