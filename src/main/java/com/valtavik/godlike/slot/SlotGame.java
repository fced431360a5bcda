package com.valtavik.godlike.slot;

import OOoOO0.OOoOO0.Ooooo.O00000o0;
import OOoOO0.OOoOO0.Ooooo.oooOoo;
import OOoOO0.OOoOO0.Ooooo.ooOOO0OO_2;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.model.GameConfig2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.data.SlotGameState;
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

public class SlotGame extends ooOOO0OO_2 {
    protected O00000o0 previousScreen;
    public boolean paused = false;
    private Placeholder overlay;
    private float timeScale = 1f;
    private SkeletonRenderer skeletonRenderer;
    private final EventTracker settings;
    public static int sessionCount;
    private float deltaTime = 0;
    private GameContext uncaughtHandler;

    public SlotGame(EventTracker settings) {
        this.settings = settings;
        SlotGameState.initialize();
    }

    public static SkeletonRenderer getSkeletonRenderer() {
        return getInstance().skeletonRenderer;
    }

    public static SlotGame getInstance() {
        return (SlotGame) oooOoo.Ooooo.OOOOOO0();
    }

    public float getTimeScale() {
        return timeScale;
    }

    @Override
    public void OOoOO0() {
        if (Ooooo != null) {
            // Frame time is capped at 1/30 s, so a long stall advances animation by at most one 30
            // fps frame: a 0.5 s hitch steps 0.0333 s, or 0.0667 s at time scale 2.
            deltaTime = Math.min(oooOoo.OOoOO0.Ooooo(), 1 / 30.0f);
            // Timed actors get the same scaled step as the screen.
            float scaledDelta = TimedActor.tickDuration = timeScale * deltaTime;
            Ooooo.OOoOO0(scaledDelta);
        }
        if (overlay != null) {
            overlay.render();
            throw null;
        }
    }

    public void replaceScreen(O00000o0 screen) {
        if (previousScreen != null) {
            // Keeps a screen that is already saved as previous from being disposed while it is
            // still referenced.
            if (previousScreen.equals(screen))
                return;
            previousScreen.dispose();
        }
        previousScreen = Ooooo;
        // Cleared first so the screen just saved as previous is not disposed by
        // disposeCurrentScreen when the new one is shown.
        Ooooo = null;
        Ooooo(screen);
    }


    @Override
    public void Ooooo() {
        paused = false;
        uncaughtHandler = new GameContext();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        PlayerPrefs.instance.loadSettings();
        // -1 means no group yet, so a stored or random group is assigned only once.
        if (GameConfig.getSceneState() == -1) {
            GameConfig.setSceneState(PlayerPrefs.instance.getOrRandomAbGroup());
        }

        NetworkFactory.create(1);
        GameConfig.loadSoundTables();
        GameConfig2.loadConfigData();
        PlayerProfile.initInstance();
        skeletonRenderer = new SkeletonRenderer();

        oooOoo.Ooooo.Ooooo(3);
        oooOoo.ooOOO000.OOoOO0(true);
        SlotGameState.prepare();
        GameAssets.INSTANCE.loadCommonAssets();
        Ooooo(new LoadingScreen());
        GameConfig.retryCount = oooOoo.OOoOO0.getWidth();
        GameConfig.loadedSceneCount = oooOoo.OOoOO0.getHeight();

    }

    @Override
    public void dispose() {
        // A failure stops the remaining steps but is only printed, so dispose never throws.
        try {
            super.dispose();
            GameAssets.INSTANCE.dispose();
            OoOOO00_2.OoOOO00().Ooooo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disposePreviousScreen() {
        // If the saved screen is still current there is nothing to restore.
        if (Ooooo.equals(previousScreen)) {
            return;
        }
        // Only a SlotScreen is restored. Any other saved screen is dropped without being disposed.
        if (previousScreen instanceof SlotScreen) {
            showScreen(previousScreen);
            ((SlotScreen) previousScreen).onRestore();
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
        // These types are disposed and cleared. A lobby stays alive with only its pending dialog
        // requests cleared, and any other type is left as it is.
        if (Ooooo instanceof SlotScreen
                || Ooooo instanceof PushMapScreen
                || Ooooo instanceof LoadingScreen2
                || Ooooo instanceof CollectCardScreen
                || Ooooo instanceof ThemeLoadScene
                || Ooooo instanceof LoadingScreen
        ) {
            Ooooo.dispose();
            Ooooo = null;
        } else if (Ooooo instanceof LobbyScreen) {
            DialogManager.getInstance().getRequests().clear();

        }

    }

    public void showScreen(O00000o0 screen) {
        disposeCurrentScreen();
        // Reached only for types that disposeCurrentScreen kept.
        if (Ooooo != null)
            Ooooo.OOoOO0();

        Ooooo = screen;
        if (Ooooo != null) {
            ((SlotScreen) previousScreen).onShowAgain();
            Ooooo.Ooooo(oooOoo.OOoOO0.getWidth(), oooOoo.OOoOO0.getHeight());
        }

    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }


    public void enterCardScene(final Runnable callback) {
        enterCardScene(callback, true);
    }

    public void enterCardScene(final Runnable callback, boolean isShowLoading) {
        if (isShowLoading)
            EventBus.getInstance().showLoadingOverlay();
        GameServerApi.sendSimpleRequest("card_enter", new DefaultResponseListener() {
            @Override
            public void onSuccess(String tag, PythonDict data) {
                EventBus.getInstance().closeLoading();
                // Card data is loaded before the callback runs, so the callback sees it.
                CardBookData.loadFromDict(data);
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(String tag, int code, String errorMessage, ServerError error) {
                super.onError(tag, code, errorMessage, error);
                EventBus.getInstance().closeLoading();
                // On error the callback never runs, and the loading overlay is closed on both
                // paths.
                EventBus.getInstance().showDialog(new NoticeDialog(3, null));
            }
        });
    }


    @Override
    public void Ooooo(int w, int h) {
        if (Ooooo != null) {
            Ooooo.Ooooo(w, h);
        }
        if (overlay != null) {
            overlay.resize(w, h);
            throw null;
        }
    }

    @Override
    public void Ooooo(O00000o0 screen) {
        // Every screen switch first disposes the current screen of the listed types.
        disposeCurrentScreen();
        super.Ooooo(screen);

    }


    public void setPaused(boolean paused) {
        try {
            // The sound setting changes only when the state flips. If that call throws, the paused
            // flag keeps its old value.
            if (this.paused != paused) {
                getSettings().setSoundEnabled(paused);
            }
            this.paused = paused;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
