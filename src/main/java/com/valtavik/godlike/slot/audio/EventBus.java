/*
 * Serves as a base screen that keeps an ordered list of layers on two stages, with a dialog stack
 * always placed above them. It also routes game messages, plays music and sound effects by
 * configuration index, and reacts to purchase results. Each frame, update checks whether the hour
 * has changed, ticks the message dispatcher, then updates the layers and the dialog stack. The
 * static send helpers post messages to the singleton's dispatcher with the singleton as the only
 * receiver, so they come back through onEvent. That method handles a few names itself and forwards
 * the rest to every layer and the dialog stack. The constructor or show must have run before any
 * static helper is called, because each one reads instance.
 */
package com.valtavik.godlike.slot.audio;

import engine.gdx.ext.ai.msg.MessageDispatcher;
import engine.gdx.ext.ai.msg.GameEventListener;
import com.badlogic.gdx.Gdx;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.background.bonus.HoldAndPlayReel;
import com.valtavik.godlike.slot.model.BonusItemReader;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.loading.LoadingScreen;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.ui.PopupFactory;
import engine.core.base.AbstractScreen;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyBankDialog;
import com.valtavik.godlike.slot.dialog2.LoadingDialog;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.ui.dialog.reminder.ReminderManager;
import com.valtavik.godlike.slot.shop.dialog.ShopDialog;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.DebugPanelLayer;
import com.valtavik.godlike.slot.reel.view.DialogStack;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus extends BaseScreen implements GameEventListener {
    /**
     * Static, so the value carries over between screens; -1 means no hour has been seen yet, and
     * update then only records the hour.
     */
    protected static int lastHour = -1;
    /**
     * The screen most recently constructed or shown; every static helper reads it without a null
     * check.
     */
    private static EventBus instance;
    protected BonusMeter gameSession;
    /**
     * Maps a sound id to the System.currentTimeMillis() value of its last accepted play, which
     * playSound uses to throttle repeats.
     */
    Map<Integer, Long> lastSoundTimes = new HashMap();
    protected final MessageDispatcher messageDispatcher;
    /**
     * List order matches draw order and is what the swap and insert methods index into; update,
     * onResize, onEvent, canHandleBack and applyVipSkin all walk it.
     */
    protected final List<ActorWrapper> layers;
    protected final DialogStack mainLayer;
    private final LoadingDialog loadingDialog;

    public EventBus(boolean portrait) {
        super(portrait);
        // Set here as well as in show so that the static helpers work before the screen is first
        // shown.
        instance = this;
        this.messageDispatcher = new MessageDispatcher();
        this.layers = new ArrayList();
        DialogStack dialogStack = new DialogStack();
        this.mainLayer = dialogStack;
        dialogStack.setAutoShow(true);
        // Added first, and afterwards re-added as the last overlay child by refreshLayerOrder
        // whenever a layer is added or moved.
        this.overlayStage.addActor(this.mainLayer.getActor());
        // One loading dialog is reused; the callers check for a dialog named DialogLoading so that
        // it is never pushed twice.
        this.loadingDialog = new LoadingDialog(!portrait);
    }

    @Override
    public void update(float dt) {
        PlayerProfile profile = PlayerProfile.instance;
        if (profile != null) {
            int currentHour = profile.getCurrentHour();
            // Example: with lastHour 4 and currentHour 5, common assets reload and a new
            // LoadingScreen is set unless one is already current; a change from 23 to 0 only
            // updates lastHour.
            if (lastHour == -1) {
                lastHour = currentHour;
            } else if (currentHour != lastHour) {
                lastHour = currentHour;
                if (currentHour == 5 && !(SlotGame.getInstance().getScreen() instanceof LoadingScreen)) {
                    GameAssets.INSTANCE.loadCommonAssets();
                    SlotGame.getInstance().setScreen(new LoadingScreen());
                }
            }
        }
        // The dispatcher ticks first, then each layer in list order, then the dialog stack, then
        // the base screen.
        this.messageDispatcher.update(dt);
        for (int i = 0; i < this.layers.size(); i++) {
            this.layers.get(i).update(dt);
        }
        this.mainLayer.update(dt);
        super.update(dt);
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static boolean isMessageQueueEmpty() {
        // Reads the singleton directly, so it needs a screen to have been created.
        return instance.messageDispatcher.isIdle();
    }

    public void closeLoading() {
        // Does nothing when the loading dialog is not shown; the null argument means no callback
        // runs after the fade.
        if (isDialogShowing("DialogLoading")) {
            this.loadingDialog.fadeOut(null);
        }
    }

    public void onCreate() {
    }

    public void onRelease() {
    }

    public void onEnterGame(DataSlotGame game, int startMode) {
    }

    /**
     * Returns null while gameSession is unset, so callers must check the result.
     */
    public long[] getSessionValues() {
        BonusMeter bonusMeter = this.gameSession;
        if (bonusMeter != null) {
            return bonusMeter.getBonusCounts();
        }
        return null;
    }

    public DialogStack getMainLayer() {
        return this.mainLayer;
    }

    public BonusMeter getGameSession() {
        return this.gameSession;
    }

    public TopLayer createTopLayer() {
        // Returns null here; a layer-adding caller must handle that, and addLayer already ignores
        // null.
        return null;
    }

    public void applyVipSkin() {
        for (ActorWrapper actorWrapper : this.layers) {
            actorWrapper.applyVipSkin();
        }
        // Layers take the VIP skin before event category 2 is cleared.
        EventLogger.getInstance().clearEvents(2);
    }

    @Override
    public boolean canHandleBack() {
        // Back is handled when the dialog stack is non-empty and dismissible; otherwise layers are
        // checked from the end of the list (the topmost) downward, and the first that can dismiss
        // wins.
        if (this.mainLayer.getStack().size() > 0 && this.mainLayer.canDismiss()) {
            return true;
        }
        for (int i = this.layers.size() - 1; i >= 0; i--) {
            if (this.layers.get(i).canDismiss()) {
                return true;
            }
        }
        return false;
    }

    public void showLoadingOverlay() {
        if (!isDialogShowing("DialogLoading")) {
            showDialog(this.loadingDialog);
        }
    }

    @Override
    public void show() {
        super.show();
        // Re-registers this screen as the singleton and as the current screen, and routes input to
        // it, so the screen shown last receives static messages and touches.
        instance = this;
        AbstractScreen.setCurrent(this);
        SlotGame.getInstance().setInputProcessor(this.inputProcessor);
        // The VIP skin is reapplied on show only while the logger still has pending events.
        if (EventLogger.getInstance().hasPendingEvents()) {
            applyVipSkin();
        }
        ReminderManager.getInstance().refresh();
    }

    public void showDialog(AssetPanel dialog) {
        // Any running dialog transition is dismissed first, then the dialog is pushed using the
        // overlay world size and stage size, the same sizes onResize passes to the stack.
        DialogTransition.getInstance().dismissCurrent();
        this.mainLayer.push(dialog, getWorldWidth(true), getWorldHeight(true), getStageWidth(), getStageHeight());
    }

    public void showDialogNow(AssetPanel dialog, boolean allowDuplicate) {
        // Index 0 puts the dialog at the head of the queue.
        showDialogAt(0, dialog, allowDuplicate);
    }

    public void showDialogAt(int index, AssetPanel dialog, boolean allowDuplicate) {
        // Without allowDuplicate, a dialog whose name is already shown or queued is ignored
        if (!allowDuplicate) {
            String name = dialog.assetPath;
            // A dialog with a null assetPath skips this check and is always enqueued.
            if (name != null && (this.mainLayer.findByName(name) != null || this.mainLayer.findDialog(dialog.assetPath) != null)) {
                return;
            }
        }
        insertDialog(index, dialog);
    }

    public void addDialog(AssetPanel dialog) {
        // Same as insertDialog(0, dialog), but with no duplicate check.
        this.mainLayer.enqueue(0, dialog);
    }

    public void insertDialog(int index, AssetPanel dialog) {
        this.mainLayer.enqueue(index, dialog);
    }

    public AssetPanel findDialog(String name) {
        return this.mainLayer.findByName(name);
    }

    public boolean isDialogShowing(String name) {
        return this.mainLayer.findByName(name) != null;
    }

    public void judgeErrorCode(int code) {
        EventLogger.log("judgeErrorCode:  " + code);
        // Only code 401 acts, and only when no DialogWarning is already shown; the notice's
        // callback exits the application.
        if (code == 401 && !isDialogShowing("DialogWarning")) {
            showDialog(new NoticeDialog(8, new Runnable() {
                @Override
                public void run() {
                    Gdx.app.exit();
                }
            }));
        }
    }

    /**
     * Runs the runnable on the render thread, for callbacks that arrive on another thread.
     */
    public void runOnUiThread(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    public void runAfterLoading(final Runnable runnable) {
        // While the loading dialog is shown, the runnable is handed to its fadeOut; otherwise it
        // runs at once on the caller's thread.
        if (isDialogShowing("DialogLoading")) {
            this.loadingDialog.fadeOut(runnable);
        } else {
            runnable.run();
        }
    }

    public void removeDialog(AssetPanel dialog) {
        this.mainLayer.removeDialog(dialog);
    }

    protected void addLayer(ActorWrapper layer) {
        if (layer == null) {
            return;
        }
        // The layer is attached and the dialog stack re-raised; touch is then disabled for every
        // layer except the four listed types, so only those receive input.
        attachLayer(layer, true);
        if (!(layer instanceof TopLayer) && !(layer instanceof BottomBar) && !(layer instanceof DebugPanelLayer) && !(layer instanceof HoldAndPlayReel)) {
            layer.getActor().setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        }
    }

    protected void removeLayer(ActorWrapper layer) {
        if (layer != null) {
            // The stage is chosen by autoFit, by the same rule attachLayer used, so the actor is
            // removed from the root it was added to.
            if (layer.autoFit) {
                this.overlayStage.getRoot().removeActor(layer.getActor());
            } else {
                this.mainStage.getRoot().removeActor(layer.getActor());
            }
            this.layers.remove(layer);
        }
    }

    protected void swapLayers(ActorWrapper layerA, ActorWrapper layerB) {
        if (layerA == null || layerB == null) {
            return;
        }
        int indexA = this.layers.indexOf(layerA);
        int indexB = this.layers.indexOf(layerB);
        if (indexA < 0 || indexB < 0) {
            // Both layers must already be in the list; otherwise a RuntimeException is thrown and
            // nothing changes.
            throw new RuntimeException("Doesn't has afterLayer");
        }
        // Example: with layers [A,B,C], swapping A and C gives A z-index 2 and C z-index 0, and
        // the list becomes [C,B,A]; refreshLayerOrder then puts the dialog stack back on top.
        layerA.getActor().setZIndex(indexB);
        layerB.getActor().setZIndex(indexA);
        this.layers.set(indexA, layerB);
        this.layers.set(indexB, layerA);
        refreshLayerOrder();
    }

    protected void moveToFront(ActorWrapper layer) {
        // A layer that is not in the list leaves both the list and the stage unchanged.
        if (layer == null || !this.layers.remove(layer)) {
            return;
        }
        this.layers.add(layer);
        layer.getActor().toFront();
        refreshLayerOrder();
    }

    // Keeps the dialog layer on top of all other layers
    protected void refreshLayerOrder() {
        this.mainLayer.getActor().remove();
        this.overlayStage.addActor(this.mainLayer.getActor());
    }

    protected void attachLayer(ActorWrapper layer, boolean sort) {
        if (layer == null) {
            return;
        }
        if (layer != null) {
            // autoFit layers go to the overlay stage and the others to the main stage; either way
            // the layer is appended to the end of the list.
            if (layer.autoFit) {
                this.overlayStage.addActor(layer.getActor());
            } else {
                this.mainStage.addActor(layer.getActor());
            }
            this.layers.add(layer);
        }
        // With sort false the dialog stack is not re-added, so a newly added overlay actor can sit
        // above it until the next refresh.
        if (sort) {
            refreshLayerOrder();
        }
    }

    protected void insertLayerBefore(ActorWrapper afterLayer, ActorWrapper layer) {
        if (afterLayer == null || layer == null) {
            return;
        }
        // The list index is taken before insertion, so adding at prevIndex places the new layer
        // just ahead of afterLayer in the list.
        int prevIndex = this.layers.indexOf(afterLayer);
        if (prevIndex < 0) {
            throw new RuntimeException("Doesn't has afterLayer");
        }
        if (layer.autoFit) {
            // The new layer's autoFit picks the stage, and afterLayer's actor is used as the
            // anchor in that stage's root.
            this.overlayStage.getRoot().addActorBefore(afterLayer.getActor(), layer.getActor());
        } else {
            this.mainStage.getRoot().addActorBefore(afterLayer.getActor(), layer.getActor());
        }
        this.layers.add(prevIndex, layer);
        refreshLayerOrder();
    }

    protected void insertLayerAfter(ActorWrapper afterLayer, ActorWrapper layer) {
        if (afterLayer == null || layer == null) {
            return;
        }
        if (layer.autoFit) {
            this.overlayStage.getRoot().addActorAfter(afterLayer.getActor(), layer.getActor());
        } else {
            this.mainStage.getRoot().addActorAfter(afterLayer.getActor(), layer.getActor());
        }
        // Unlike insertLayerBefore, a missing afterLayer does not throw; the new layer is simply
        // appended to the end of the list.
        int prevIndex = this.layers.indexOf(afterLayer);
        if (prevIndex < 0) {
            this.layers.add(layer);
        } else {
            this.layers.add(prevIndex + 1, layer);
        }
        refreshLayerOrder();
    }

    protected void replaceLayerWithFade(ActorWrapper oldLayer, ActorWrapper newLayer) {
        oldLayer.getActor().clearActions();
        // The old actor stays visible for 0.5 s, fades out over 0.5 s, and then removes itself,
        // about 1 s in total.
        oldLayer.getActor().addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.5f,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f)),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor()));
        insertLayerAfter(oldLayer, newLayer);
        // The old layer leaves the list at once, so it stops receiving updates, resizes and events
        // while it fades.
        this.layers.remove(oldLayer);
        newLayer.getActor().clearActions();
        // The new layer starts fully transparent and fades in over 0.3 s, overlapping the old
        // layer's delay.
        newLayer.getActor().setColor(1.0f, 1.0f, 1.0f, 0.0f);
        newLayer.getActor().addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f));
    }

    protected void replaceLayer(ActorWrapper oldLayer, ActorWrapper newLayer) {
        // Instant version: the new layer goes after the old one, and the old one is removed from
        // both its stage and the list.
        insertLayerAfter(oldLayer, newLayer);
        removeLayer(oldLayer);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        // The dialog stack and autoFit layers get the overlay (true) world size and the stage
        // size; the other layers get the main (false) world size and the layout size.
        this.mainLayer.onViewportChanged(getWorldWidth(true), getWorldHeight(true), getStageWidth(), getStageHeight());
        for (ActorWrapper actorWrapper : this.layers) {
            if (actorWrapper.autoFit) {
                actorWrapper.onViewportChanged(getWorldWidth(true), getWorldHeight(true), getStageWidth(), getStageHeight());
            } else {
                actorWrapper.onViewportChanged(getWorldWidth(false), getWorldHeight(false), getLayoutWidth(), getLayoutHeight());
            }
        }
    }

    public Music playMusic(int resType, int id) {
        // The two-argument form always loops and starts without randomising.
        return playMusicLooped(resType, id, true);
    }

    public Music playMusic(int resType, int introId, int loopId) {
        // Returns null when music is turned off, when resType is not 0, or when either id is
        // outside musicPaths.
        if (!PlayerPrefs.instance.isStateMusic()) {
            return null;
        }
        if (resType == 0 && loopId >= 0 && introId >= 0) {
            String[] strArr = GameConfig.musicPaths;
            if (loopId < strArr.length && introId < strArr.length) {
                return MusicPlayer.playIntroThenLoop(strArr[introId], strArr[loopId], null);
            }
        }
        return null;
    }

    public Music playMusicLooped(int resType, int id, boolean isLoop) {
        return playMusic(resType, id, isLoop, false);
    }

    public Music playMusic(int resType, int id, boolean isLoop, boolean startRand) {
        if (!PlayerPrefs.instance.isStateMusic()) {
            return null;
        }
        // A negative id or one at or past musicPaths.length returns null, with no other effect.
        if (resType == 0 && id >= 0) {
            String[] strArr = GameConfig.musicPaths;
            if (id < strArr.length) {
                return MusicPlayer.switchMusic(strArr[id], null, isLoop, startRand);
            }
        }
        return null;
    }

    /**
     * Unlike playSound, this lookup ignores the sound preference and the throttle.
     */
    public Sound getSound(int resType, int id) {
        if (resType == 0 && id >= 0) {
            String[] strArr = GameConfig.sfxPaths;
            if (id < strArr.length) {
                return SoundPlayer.getSound(strArr[id]);
            }
        }
        return null;
    }

    public Sound playSound(int resType, int id) {
        if (!PlayerPrefs.instance.isStateSound()) {
            return null;
        }
        // Only resType 0 with an id inside sfxPaths is played.
        if (resType != 0 || id < 0 || id >= GameConfig.sfxPaths.length) {
            return null;
        }
        // The same sound is not replayed within 200 ms
        if (this.lastSoundTimes.containsKey(Integer.valueOf(id)) && System.currentTimeMillis() - this.lastSoundTimes.get(Integer.valueOf(id)).longValue() < 200) {
            return null;
        }
        this.lastSoundTimes.put(Integer.valueOf(id), Long.valueOf(System.currentTimeMillis()));
        // sfxDurations and sfxVolumes are indexed by the same id as sfxPaths; for sounds shorter
        // than 1 s, music volume is faded to sfxVolumes[id] over that duration.
        float duration = GameConfig.sfxDurations[id];
        Sound sound = SoundPlayer.loadSound(GameConfig.sfxPaths[id]);
        if (duration < 1.0f) {
            MusicPlayer.fadeMusicVolume(GameConfig.sfxVolumes[id], duration);
        }
        return sound;
    }

    public void playButtonSound(int resType, int id) {
        if (resType != 0 || id < 0 || id >= GameConfig.sfxPaths.length) {
            return;
        }
        // Uses the same range check as playSound, then stops the sound at that path.
        SoundPlayer.stopSound(GameConfig.sfxPaths[id]);
    }

    public void enterGame(final DataSlotGame game, final int startMode) {
        // A timed popup on the main stage runs this callback, which restores the menu music and
        // switches to the bonus loading screen.
        NinePatchActor loadingDialogActor = PopupFactory.createTimed(new Runnable() {
            @Override
            public void run() {
                SlotUtils.restoreMenuMusic();
                // The screen receives the negation of game.landscape, in the same way the
                // constructor passes !portrait to LoadingDialog.
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.background.bonus.LoadingScreen(!game.landscape, startMode));
            }
        });
        this.mainStage.addActor(loadingDialogActor);
    }

    public static void sendMessage(String message) {
        EventBus eventBus = instance;
        // The singleton is both the owner of the dispatcher and the only receiver, so every
        // message ends up in its own onEvent.
        eventBus.messageDispatcher.dispatchMessage(message, new GameEventListener[]{eventBus});
    }

    public static void sendMessage(String message, Object payload) {
        EventBus eventBus = instance;
        eventBus.messageDispatcher.dispatchMessage(message, payload, eventBus);
    }

    public static void sendMessageTimed(float delay, String message) {
        // The delayed variants pass the delay to the dispatcher, which delivers the message on a
        // later update tick.
        EventBus eventBus = instance;
        eventBus.messageDispatcher.dispatchMessage(delay, message, new GameEventListener[]{eventBus});
    }

    public static void sendMessageTimedWith(float delay, String message, Object payload) {
        EventBus eventBus = instance;
        eventBus.messageDispatcher.dispatchMessage(delay, message, payload, eventBus);
    }

    @Override
    public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent event) {
        // 65535 marks an unmatched name; the hash code narrows the case, and equals confirms it so
        // that hash collisions cannot match.
        char c = 65535;
        int hashCode = event.name.hashCode();
        if (hashCode != 175754430) {
            if (hashCode != 499503080) {
                if (hashCode == 838781586 && event.name.equals("musicvolume1")) {
                    c = 0;
                }
            } else if (event.name.equals("PurchaseConsumeSuccess")) {
                c = 2;
            }
        } else if (event.name.equals("PurchaseFailed")) {
            c = 1;
        }
        // musicvolume1 fades the music to 0 over 1 s, and PurchaseFailed closes the loading
        // overlay; neither is forwarded to the layers.
        if (c == 0) {
            MusicPlayer.fadeMusicVolume(0.0f, 1.0f);
            return true;
        } else if (c == 1) {
            closeLoading();
            return true;
        } else {
            if (c == 2) {
                // The payload is cast without a check, so a non-PythonDict payload throws
                // ClassCastException before anything is forwarded.
                handlePurchase((PythonDict) event.payload);
            }
            // Any other name, and PurchaseConsumeSuccess after it is handled, is passed to every
            // layer in list order and then to the dialog stack.
            for (ActorWrapper actorWrapper : this.layers) {
                actorWrapper.onTouch(event);
            }
            this.mainLayer.onTouch(event);
            return true;
        }
    }

    protected void handlePurchase(final PythonDict p) {
        // The shop id's hundreds digit tells which shop the purchase came from
        int category = Integer.parseInt(p.getString("shopid")) / 100;
        switch (category) {
            case 0:
                // Reads the count of the first reward and reports it; exceptions such as an empty
                // rewards list are caught and printed, so loading still closes.
                getInstance().runAfterLoading(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AssetPanel pigBankDialog = getInstance().findDialog("PiggyBank");
                            PythonDict item = (PythonDict) p.geta("rewards").get(0);
                            EventReporter.reportItemCollected(7, "coin", "coin", item.getLong("count"));
                            if (pigBankDialog != null) {
                                ((PiggyBankDialog) pigBankDialog).showAfterDelay(item.getLong("count"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 1:
                // The coin total is reported at once; the shop reset, storing the payload in
                // GlobalState.serverConfig, and dialog 3 wait until loading has closed.
                EventReporter.reportItemCollected(1, "coin", "coin", BonusItemReader.getItemCount(p.geta("rewards")));
                getInstance().runAfterLoading(new Runnable() {
                    @Override
                    public void run() {
                        AssetPanel dialog = getInstance().findDialog("dialogNewShop");
                        if (dialog != null) {
                            ((ShopDialog) dialog).collected = false;
                            dialog.onHidden();
                        }
                        GlobalState.serverConfig = p;
                        DialogManager.getInstance().show(3, false);
                    }
                });
                break;
            case 6:
                // Both callbacks close the loading overlay, so it closes whichever outcome
                // trackEvent reports.
                EventLogger.getInstance().trackEvent(2, new Runnable() {
                    @Override
                    public void run() {
                        getInstance().closeLoading();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        getInstance().closeLoading();
                    }
                });
                break;
            case 7:
                // Same flow as category 1 but for DialogNoCoin, without the collected reset and
                // without an item report.
                getInstance().runAfterLoading(new Runnable() {
                    @Override
                    public void run() {
                        AssetPanel dialog = getInstance().findDialog("DialogNoCoin");
                        if (dialog != null) {
                            dialog.onHidden();
                        }
                        GlobalState.serverConfig = p;
                        DialogManager.getInstance().show(3, false);
                    }
                });
                break;
        }
        // Category 6 is excluded because it already tracked event 2 above; the others track it
        // only while spinCount is below 4.
        if (category != 6 && PlayerProfile.getInstance().spinCount < 4) {
            EventLogger.getInstance().trackEvent(2);
        }
    }
}
