package com.valtavik.godlike.slot.host;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.SlotApi;
import com.valtavik.godlike.slot.server.GameServerStub;
import com.valtavik.godlike.slot.ui.DialogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the game on this machine: Robolectric is the Android device, the GPU is a GL20 stand-in, and the game's server
 * is the stand-in in stubs/. It starts the launcher activity, sizes the surface once, then draws frames and delivers
 * touches through the backend's input, as the device would.
 */
public final class GameHost {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    public final GameServerStub server;
    public final AndroidApplication activity;
    private final ActivityController<? extends AndroidApplication> controller;
    private final AndroidGraphics graphics;
    private final GL10 gl10 = StandInGL.gl10();
    private boolean ownDevice;
    private boolean background;

    private GameHost(GameServerStub server, ActivityController<? extends AndroidApplication> controller) {
        this.server = server;
        this.controller = controller;
        this.activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(StandInGL.create());
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /**
     * Starts the server stand-in, points the game at it, and starts the given launcher activity. With host.device set to
     * a folder, the device's stored preferences and the server's players are kept there from one start to the next.
     */
    public static GameHost start(Class<? extends AndroidApplication> launcher) throws Exception {
        return start(launcher, null);
    }

    /** Like start(launcher), launched by a link (a VIEW intent of that URL, as a browser sends it); null is the launcher's icon. */
    public static GameHost start(Class<? extends AndroidApplication> launcher, String url) throws Exception {
        if (System.getProperty("slot.server.files") == null) System.setProperty("slot.server.files", "src/main/assets-server");
        String device = System.getProperty("host.device");
        if (device != null) {
            new File(device).mkdirs();
            if (System.getProperty("slot.server.data") == null) System.setProperty("slot.server.data", new File(device, "players.json").getPath());
            restorePreferences(new File(device, "preferences.bin"));
            copyFiles(new File(device, "files"), RuntimeEnvironment.getApplication().getFilesDir());
        }
        GameServerStub server = GameServerStub.start(0);
        System.setProperty("slot.server.url", server.getBaseUrl());
        System.setProperty("slot.cdn.url", server.getCdnUrl());
        // The bundled BI SDK's collectors are answered by the stand-in too.
        System.setProperty("slot.bi.url", server.getBaseUrl() + "bi");
        System.setProperty("slot.bi.events.url", server.getBaseUrl() + "events");
        // The device's media player: every sound and music file lasts a day of device time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        Intent intent = url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), launcher);
        return new GameHost(server, Robolectric.buildActivity(launcher, intent).setup());
    }

    /** Seeds the stand-in's spin stops, so that the spins that follow are dealt the same on every run. */
    public void seedStops(long seed) throws ReflectiveOperationException {
        Field random = GameServerStub.class.getDeclaredField("random");
        random.setAccessible(true);
        ((java.util.Random) random.get(server)).setSeed(seed);
    }

    /**
     * Sends the game to the background, as the home button does: the window loses focus, the activity pauses (the GL
     * thread draws the frame that pauses the game, as AndroidGraphics.pause waits for it) and stops.
     */
    public void background() throws Exception {
        Field pause = AndroidGraphics.class.getDeclaredField("pause");
        pause.setAccessible(true);
        java.util.concurrent.atomic.AtomicBoolean paused = new java.util.concurrent.atomic.AtomicBoolean();
        Thread glThread = new Thread(() -> {
            try {
                while (!paused.get()) {
                    if (pause.getBoolean(graphics)) graphics.onDrawFrame(gl10);
                    else Thread.sleep(1);
                }
            } catch (IllegalAccessException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, "GLThread");
        glThread.start();
        controller.windowFocusChanged(false);
        try {
            controller.pause();
        } finally {
            paused.set(true);
        }
        glThread.join();
        controller.stop();
        background = true;
    }

    /** Brings the game back from the background, as its task chosen again does: the activity restarts and resumes, its window has focus. */
    public void foreground() throws InterruptedException {
        controller.restart().resume().windowFocusChanged(true);
        background = false;
        frames(3);
    }

    /** Hands the running launcher (singleTask) an intent that starts it, as Android does: it comes forward with the intent. */
    public void deliver(Intent intent) throws InterruptedException {
        controller.restart().newIntent(intent).resume().windowFocusChanged(true);
        background = false;
        frames(3);
    }

    /** A link (a VIEW intent of that URL) opened while the game runs: the game goes to the background, then gets the link. */
    public void open(String url) throws Exception {
        background();
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(activity, activity.getClass()));
    }

    /** The device's alarm clock: the alarms the app has set. */
    public ShadowAlarmManager alarms() {
        return Shadows.shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /** The alarm due first goes off (its broadcast is delivered); answers it, or null when none is set. */
    public ShadowAlarmManager.ScheduledAlarm fireDueAlarm() {
        ShadowAlarmManager.ScheduledAlarm due = alarms().peekNextScheduledAlarm();
        if (due != null) {
            alarms().fireAlarm(due);
            ShadowLooper.idleMainLooper();
        }
        return due;
    }

    /** The notifications shown in the device's notification shade. */
    public java.util.List<Notification> notifications() {
        return Shadows.shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Taps the newest notification: its content intent is sent and the activity it starts, when it is this launcher, gets
     * it. Answers the intent started, or null when no notification is shown.
     */
    public Intent tapNotification() throws Exception {
        java.util.List<Notification> shown = notifications();
        if (shown.isEmpty()) return null;
        shown.get(shown.size() - 1).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(activity.getClass().getName())) {
            deliver(started);
        }
        return started;
    }

    /** Draws the given number of frames, 16 ms of device time apart, letting the main looper and the network threads run between them. */
    public void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // The device's clock (System.nanoTime under Robolectric) moves on one 60 Hz frame.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            graphics.onDrawFrame(gl10);
            Thread.sleep(5);
        }
    }

    /** Draws frames, ten at a time, until done answers true or max frames are drawn; answers whether it is done. */
    public boolean framesUntil(int max, BooleanSupplier done) throws InterruptedException {
        for (int drawn = 0; drawn < max && !done.getAsBoolean(); drawn += 10) frames(10);
        return done.getAsBoolean();
    }

    public Screen screen() {
        ApplicationListener listener = Gdx.app.getApplicationListener();
        return listener instanceof Game ? ((Game) listener).getScreen() : null;
    }

    /** The first actor of that name on any stage of the current screen, or null. */
    public Actor find(String name) {
        for (Stage stage : stages(screen())) {
            Actor actor = stage.getRoot().findActor(name);
            if (actor != null) return actor;
        }
        return null;
    }

    /**
     * Touches the named actor at its centre and lifts the finger, with a few frames in between, if it is shown. Answers
     * what the touch hit on the stage (the actor or one above it), or null when the actor is not shown.
     */
    public String tap(String name) throws InterruptedException {
        return press(name, 3);
    }

    /** Like tap, with the finger kept down for 90 frames (a long press). */
    public String hold(String name) throws InterruptedException {
        return press(name, 90);
    }

    /** Like tap, for an actor found otherwise (one of several of the same name); null when it is not shown. */
    public String tap(Actor actor) throws InterruptedException {
        return shown(actor) ? press(actor, 3) : null;
    }

    private String press(String name, int heldFrames) throws InterruptedException {
        return shown(name) ? press(find(name), heldFrames) : null;
    }

    private String press(Actor actor, int heldFrames) throws InterruptedException {
        scrollIntoView(actor);
        Vector2 local = new Vector2(actor.getWidth() / 2, actor.getHeight() / 2);
        // Some actors (SpineActor2, placed by SlotUtils.alignCenterTo) keep their bounds centred on their origin.
        if (actor.hit(local.x, local.y, true) == null && actor.hit(0, 0, true) != null) local.setZero();
        Vector2 stagePoint = actor.localToStageCoordinates(local);
        Actor hit = actor.getStage().hit(stagePoint.x, stagePoint.y, true);
        Vector2 point = actor.getStage().stageToScreenCoordinates(stagePoint.cpy());
        press(point, heldFrames);
        return hitText(hit, point);
    }

    /**
     * Taps the screen at a point given in the screen's pixels (x from the left, y from the top edge). Answers what the
     * touch hit, as tap does: the topmost actor there on the first stage that takes the screen's touches.
     */
    public String tapAt(float x, float y) throws InterruptedException {
        Vector2 point = new Vector2(x, y);
        InputProcessor input = Gdx.input.getInputProcessor();
        Actor hit = null;
        for (InputProcessor processor : input instanceof InputMultiplexer ? ((InputMultiplexer) input).getProcessors() : Array.with(input)) {
            if (hit != null || !(processor instanceof Stage)) continue;
            Vector2 stagePoint = ((Stage) processor).screenToStageCoordinates(point.cpy());
            hit = ((Stage) processor).hit(stagePoint.x, stagePoint.y, true);
        }
        press(point, 3);
        return hitText(hit, point);
    }

    private static String hitText(Actor hit, Vector2 point) {
        if (hit == null) return "nothing at " + point;
        return hit.getClass().getSimpleName() + (hit.getName() == null ? "" : " '" + hit.getName() + "'") + " at " + point;
    }

    private void press(Vector2 point, int heldFrames) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, point);
        frames(heldFrames);
        touch(MotionEvent.ACTION_UP, point);
        frames(3);
    }

    /** Scrolls the scroll pane that holds the actor (a lobby tile below the first rows) until the actor shows, as a swipe would. */
    private void scrollIntoView(Actor actor) throws InterruptedException {
        for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollPane) {
                ScrollPane pane = (ScrollPane) parent;
                Vector2 corner = actor.localToActorCoordinates(pane.getActor(), new Vector2());
                pane.scrollTo(corner.x, corner.y, actor.getWidth(), actor.getHeight());
                pane.updateVisualScroll();
                frames(3);
                return;
            }
        }
    }

    /** Whether the named actor is on the screen with it and all its parents visible. */
    public boolean shown(String name) {
        return shown(find(name));
    }

    /** Whether the actor is on the screen with it and all its parents visible. */
    public boolean shown(Actor actor) {
        for (; actor != null; actor = actor.getParent()) {
            if (!actor.isVisible()) return false;
            if (actor.getParent() == null) return true;
        }
        return false;
    }

    /**
     * On the day's first login the lobby opens the login reward (DialogManager case 4): collects it and closes it with
     * its close button. Answers whether the reward was shown and closed.
     */
    public boolean collectLoginReward() throws InterruptedException {
        if (!framesUntil(900, () -> shown("anniu"))) return false;
        frames(60); // the popup takes touches once it has popped in
        if (tap("anniu") == null || !framesUntil(1200, () -> shown("close"))) return false;
        return tap("close") != null && framesUntil(300, () -> find("SevenRewardN") == null);
    }

    /** The record of a player past the new player's guide: its spins counted and its steps done, so no guide opens. */
    public static PythonDict pastGuideRecord() {
        PythonDict record = new PythonDict();
        record.put("spins", 20);
        record.put("novice_step", 2);
        return record;
    }

    /** The record of a player past the new player's guide (level 5, its steps done) who left the theme with play owed, as its stats hold. */
    public static PythonDict owingRecord(String theme, PythonDict stats) {
        PythonDict themes = new PythonDict();
        themes.put(theme, stats);
        PythonDict record = new PythonDict();
        record.put("level", 5);
        record.put("novice_step", 2);
        record.put("themes", themes);
        return record;
    }

    /**
     * Starts the game on a new device of its own (host.device) on which the given player logged in before (see
     * keepReturningPlayer); stop forgets the device again.
     */
    public static GameHost startReturningPlayer(String id, PythonDict record) throws Exception {
        File device = Files.createTempDirectory("device").toFile();
        keepReturningPlayer(device, id, record);
        System.setProperty("host.device", device.getPath());
        GameHost host = start(com.valtavik.godlike.slot.AndroidLauncher.class);
        host.ownDevice = true;
        return host;
    }

    /**
     * A device that logged in before, kept in the device folder: the stored login (the player's id, one login before) and
     * the stand-in's record of that player (the given record with its id, password and coins).
     */
    public static void keepReturningPlayer(File device, String id, PythonDict record) throws IOException {
        HashMap<String, HashMap<String, Object>> stores = new HashMap<>();
        HashMap<String, Object> login = new HashMap<>();
        login.put("UUID", id);
        login.put("loginCount", 1);
        stores.put("slot_hero.prefs", login);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(device, "preferences.bin")))) {
            out.writeObject(stores);
        }
        // A game started before in this JVM left PlayerPrefs bound to its own store, which the next game reads.
        if (Gdx.app != null) {
            PlayerPrefs.instance.setUuid(id);
            PlayerPrefs.instance.setLoginCount(1);
        }
        record.put("id", id);
        record.put("psd", "returning");
        record.put("coins", 3000000L);
        PythonDict players = new PythonDict();
        players.put(id, record);
        Files.write(new File(device, "players.json").toPath(), players.toJsonStr().getBytes(StandardCharsets.UTF_8));
    }

    /** A first start's way in: waits for the register panel, taps its guest button and waits for the lobby; answers whether the lobby shows. */
    public boolean registerGuest() throws InterruptedException {
        return framesUntil(1800, () -> find("Button_1") != null && find("register").isVisible()) && tap("Button_1") != null
                && framesUntil(1800, () -> screen().getClass().getName().equals("com.valtavik.godlike.slot.loading.LobbyScreen"));
    }

    /** Presses and releases the device's back key, with a few frames after each. */
    public void back() throws InterruptedException {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            ((AndroidInput) Gdx.input).onKey(graphics.getView(), KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            frames(3);
        }
    }

    private void touch(int action, Vector2 point) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
        ((AndroidInput) Gdx.input).onTouch(graphics.getView(), event);
        event.recycle();
    }

    /** What the screen holds: the current screen's class, the actor tree of each of its stages and the reels' symbols. */
    public String describe() {
        Screen screen = screen();
        StringBuilder out = new StringBuilder("screen: ").append(screen == null ? "none" : screen.getClass().getName()).append('\n');
        out.append("device: ").append(background ? "in the background" : "in front").append(", alarms set ").append(alarms().getScheduledAlarms().size());
        if (!alarms().getScheduledAlarms().isEmpty()) out.append(" (next at ").append(new java.util.Date(alarms().peekNextScheduledAlarm().triggerAtTime)).append(')');
        out.append(", notifications shown ").append(notifications().size()).append('\n');
        for (Stage stage : stages(screen)) {
            print(stage.getRoot(), 1, out);
        }
        if (SlotGameState.instance != null && SlotGameState.instance.reelTable != null) {
            out.append("reels: ").append(java.util.Arrays.deepToString(SlotGameState.instance.reelTable)).append('\n');
        }
        out.append("requests served:");
        String last = null;
        int repeats = 0;
        for (String request : server.getRequestLog()) {
            if (request.equals(last)) {
                repeats++;
                continue;
            }
            if (repeats > 0) out.append(" (x").append(repeats + 1).append(')');
            out.append(last == null ? " " : ", ").append(request);
            last = request;
            repeats = 0;
        }
        if (repeats > 0) out.append(" (x").append(repeats + 1).append(')');
        out.append('\n');
        return out.toString();
    }

    /** Keeps every shared preferences store of the app, as the device's storage would. */
    private void savePreferences(File file) throws IOException {
        HashMap<String, HashMap<String, Object>> stores = new HashMap<>();
        String[] names = new File(activity.getDataDir(), "shared_prefs").list();
        for (String name : names == null ? new String[0] : names) {
            String store = name.replaceAll("\\.xml$", "");
            stores.put(store, new HashMap<>(activity.getSharedPreferences(store, 0).getAll()));
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(stores);
        }
    }

    /** Copies the device's own files (Gdx.files.local: downloaded packs and themes) from one folder into another. */
    private static void copyFiles(File from, File to) throws IOException {
        if (!from.isDirectory() || from.getCanonicalPath().equals(to.getCanonicalPath())) return;
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(from.toPath())) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = to.toPath().resolve(from.toPath().relativize(path));
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Puts back what savePreferences kept, through the preferences themselves (the app may have read them already). */
    @SuppressWarnings("unchecked")
    private static void restorePreferences(File file) throws IOException, ClassNotFoundException {
        if (!file.isFile()) return;
        HashMap<String, HashMap<String, Object>> stores;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            stores = (HashMap<String, HashMap<String, Object>>) in.readObject();
        }
        for (Map.Entry<String, HashMap<String, Object>> store : stores.entrySet()) {
            SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(store.getKey(), 0).edit();
            for (Map.Entry<String, Object> entry : store.getValue().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) editor.putString(entry.getKey(), (String) value);
                else if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
                else if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
                else if (value instanceof Float) editor.putFloat(entry.getKey(), (Float) value);
                else if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
                else if (value instanceof Set) editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
            editor.commit();
        }
    }

    private static void print(Actor actor, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(actor.getClass().getSimpleName());
        if (actor.getName() != null) out.append(" '").append(actor.getName()).append('\'');
        if (!actor.isVisible()) out.append(" hidden");
        if (actor instanceof Label) out.append(" \"").append(((Label) actor).getText()).append('"');
        if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == null) out.append(" (no image)");
        out.append('\n');
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) print(child, depth + 1, out);
        }
    }

    private static Iterable<Stage> stages(Object screen) {
        com.badlogic.gdx.utils.Array<Stage> stages = new com.badlogic.gdx.utils.Array<Stage>();
        for (Class<?> type = screen == null ? null : screen.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Stage.class.isAssignableFrom(field.getType())) continue;
                try {
                    field.setAccessible(true);
                    Stage stage = (Stage) field.get(screen);
                    if (stage != null && !stages.contains(stage, true)) stages.add(stage);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return stages;
    }

    public void stop() throws IOException, ReflectiveOperationException {
        String device = System.getProperty("host.device");
        if (device != null) {
            savePreferences(new File(device, "preferences.bin"));
            copyFiles(activity.getFilesDir(), new File(device, "files"));
        }
        server.stop();
        activity.finish();
        // The process ends here on a device; in this JVM the game's statics outlive the run (test classes share
        // Robolectric's sandbox). Forget what the next start must not see: the stored login (PlayerPrefs keeps the
        // first run's store), the popups still queued and the HTTP client built for this run's server address.
        PlayerPrefs.instance.clear();
        DialogManager.getInstance().getRequests().clear();
        Field client = SlotApi.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, null);
        if (ownDevice) {
            System.clearProperty("host.device");
            System.clearProperty("slot.server.data");
        }
    }
}
