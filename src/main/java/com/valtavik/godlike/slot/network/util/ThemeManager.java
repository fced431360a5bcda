/*
 * Decides whether a slot theme's local files are current and, when they are not, downloads its zip
 * through FileDownloader and unpacks it under themes/. Only one theme downloads at a time:
 * currentThemeId holds it (-1 when idle) and further requests wait in queue, where a repeat
 * request moves an id to the front. requestThemeWithStart checks state with checkThemeState, and
 * downloadTheme fetches and unpacks on the network thread. Completion work is posted to the
 * application thread: state updates, the saved checksum, the callback and starting the next queued
 * id. A single shared callback is overwritten by each request that needs a download.
 */
package com.valtavik.godlike.slot.network.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Queue;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.FileUtils;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.ThemeStore;
import com.qs.utils.json.PythonDict;

import net.lingala.zip4j.ZipFile;

import java.io.IOException;

public class ThemeManager {

    private static ThemeManager instance;
    /**
     * Theme ids waiting to download, in order; the theme currently downloading is not kept here.
     */
    private final Queue<Integer> queue = new Queue<>();
    /**
     * Shared by every queued download. On success it fires only once the queue is empty and is
     * then cleared, so it reports the last theme finished; a failure reports 0 without clearing
     * it.
     */
    private ResultCallback callback;

    /**
     * -1 means no download is running; the value stays set until the completion runnable on the
     * application thread resets it.
     */
    private int currentThemeId = -1;

    private ThemeManager() {}

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public float getCurrentProgress() {
        return getDownloadProgress(currentThemeId);
    }

    /**
     * Returns 0 when the theme is ready, 1 when it has to be downloaded,
     * -1 when its checksum is not known yet.
     */
    public int checkThemeState(DataSlotGame slotGame) {
        // Only games flagged for download are checked; all others return 0 in the else branch.
        if (slotGame.download) {
            String md5 = StreamUtils2.getFileMd5("theme" + slotGame.id);
            // A null expected checksum means the checksum list is not loaded. It is fetched again
            // and reloaded asynchronously, and -1 is returned now without waiting for it.
            if (md5 == null) {
                EventLogger.log("thememd5 file downloaded failed, download again.");
                AssetDownloader.ensureAsset("themeMd5_v35.json", true, 10000, status -> {
                    StreamUtils2.loadFileInfos("themeMd5_v35.json");
                });
                return -1;
            }
            FileHandle themesDir = Gdx.files.local("themes/");
            FileHandle netlistFile = themesDir.child("theme" + slotGame.id + "netlist.json");
            FileHandle jsonFile = themesDir.child("theme" + slotGame.id + ".json");
            FileHandle dirs = themesDir.child(slotGame.folderName);
            // The themes folder, the netlist file, the theme json and the asset folder must all
            // exist, or the theme needs downloading.
            if (!themesDir.exists() || !netlistFile.exists() || !jsonFile.exists() || !dirs.exists()) {
                EventLogger.log("Local file does not exist.");
                return 1;
            }
            // The checksum stored after the last successful install must equal the expected one;
            // otherwise the local files are outdated.
            String localMd5 = AssetDownloader.loadTheme(slotGame.id);
            if (!md5.equals(localMd5)) {
                EventLogger.log("theme local files has expired.");
                return 1;
            }
            // The netlist's keys name the files the asset folder must contain; checkThemeFiles
            // returns true when any is missing.
            PythonDict themeList = new Json(JsonWriter.OutputType.json).fromJson(PythonDict.class, FileUtils.readStream(netlistFile));
            if (checkThemeFiles(slotGame, themeList)) {
                EventLogger.log("theme local files not completed!");
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * True only for waiting ids; the theme currently downloading is not in the queue, so it
     * returns false for it.
     */
    public boolean isQueued(int theme) {
        return queue.indexOf(theme, true) != -1;
    }

    /**
     * Extracts the zip at local storage path + filename into themes/, after deleting the theme's
     * old json files and asset folder when the game is known, then removes the zip. A missing zip
     * file skips extraction.
     */
    public boolean unpackTheme(String filename, int themeID) {
        String filepath = Gdx.files.getLocalStoragePath() + filename;
        try (ZipFile zFile = new ZipFile(filepath)) {

            DataSlotGame slotGame = StreamUtils2.getSlotGame(themeID);
            if (slotGame != null) deleteThemeFiles(slotGame);

            if (zFile.getFile().exists()) {
                zFile.extractAll(Gdx.files.getLocalStoragePath() + "themes/");
            }
            zFile.close();
            AssetDownloader.removeZipAndEmptyParents(zFile.getFile());
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the theme is incomplete, meaning some netlist key has no file under
     * themes/<folder>. It returns false for a null or empty list, when every file exists, or when
     * an exception is caught. Example: keys a.png and b.png with only a.png present gives true.
     */
    public boolean checkThemeFiles(DataSlotGame slotGame, PythonDict themeList) {
        try {
            if (themeList == null || themeList.isEmpty()) return false;
            // A blank folderName falls back to theme<id>, e.g. theme12.
            String folder = SlotUtils.isBlank(slotGame.folderName) ? "theme" + slotGame.id : slotGame.folderName;
            FileHandle folderName = Gdx.files.local("themes/" + folder);
            for (String keyName : themeList.keys()) {
                String file = folderName + "/" + keyName;
                if (!Gdx.files.local(file).exists()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the theme's netlist, main json, both A/B variant jsons and its asset folder, each
     * only if it exists.
     */
    private void deleteThemeFiles(DataSlotGame slotGame) {
        FileHandle netlistFile = Gdx.files.local("themes/theme" + slotGame.id + "netlist.json");
        FileHandle jsonFile = Gdx.files.local("themes/theme" + slotGame.id + ".json");
        FileHandle jsonFileA = Gdx.files.local("themes/theme" + slotGame.id + "A.json");
        FileHandle jsonFileB = Gdx.files.local("themes/theme" + slotGame.id + "B.json");
        FileHandle dirs = Gdx.files.local("themes/" + slotGame.folderName);

        if (netlistFile.exists()) {
            netlistFile.delete();
        }

        if (jsonFile.exists()) {
            jsonFile.delete();
        }

        if (jsonFileA.exists()) {
            jsonFileA.delete();
        }

        if (jsonFileB.exists()) {
            jsonFileB.delete();
        }

        if (dirs.exists()) {
            dirs.deleteDirectory();
        }
    }

    /**
     * The same key serves as the remote file path, the local zip name and the progress map key.
     */
    public String themeKey(int theme) {
        return StreamUtils2.getFileSite("theme" + theme);
    }

    public int getCurrentThemeId() {
        return currentThemeId;
    }

    public void requestTheme(final DataSlotGame slotGame, final ResultCallback callback, final ResultCallback installedCallback) {
        requestThemeWithStart(slotGame, null, callback, installedCallback);
    }

    /**
     * onThemeEnsureStart runs only when a download is actually started or queued.
     */
    public void requestThemeWithStart(final DataSlotGame slotGame, Runnable onThemeEnsureStart, final ResultCallback callback, final ResultCallback installedCallback) {
        if (slotGame == null) return;

        EventTracker.getInstance().logSpin(slotGame.id, "resources", PlayerProfile.instance.installVersionCode,
                35, PlayerProfile.instance.consumeMoney > 0 ? 1 : 0, PlayerProfile.instance.getLevel(), SlotGameState.instance.bonusState);
        EventTracker.getInstance().logSpin(slotGame.id, "reelSpeed", PlayerProfile.instance.installVersionCode,
                35, PlayerProfile.instance.consumeMoney > 0 ? 1 : 0, PlayerProfile.instance.getLevel(), SlotGameState.instance.bonusState);
        // An id that is neither current nor queued gets a fresh state check; a queued id is
        // promoted; a request for the theme already downloading does nothing.
        int index = queue.indexOf(slotGame.id, true);
        if (currentThemeId != slotGame.id && index == -1) {
            int themeStatus = checkThemeState(slotGame);
            if (themeStatus == 1) {
                if (onThemeEnsureStart != null) {
                    onThemeEnsureStart.run();
                }
                ThemeStore.instance.setState(slotGame.id, "unlocked");
                this.callback = callback;
                // Starts at once when idle; otherwise the id waits behind earlier requests.
                if (currentThemeId == -1) {
                    currentThemeId = slotGame.id;
                    downloadTheme(themeKey(currentThemeId));
                } else {
                    queue.addLast(slotGame.id);
                }
            } else if (themeStatus == 0) {  //没有进行下载
                EventLogger.log("No download required.");
                ThemeStore.instance.setState(slotGame.id, "installed");
                // A game that is ready because it needs no download has any leftover theme files
                // removed.
                if (!slotGame.download) {
                    deleteThemeFiles(slotGame);
                }
                if (installedCallback != null) {
                    // Runs on the application thread; the A/B variant is swapped in before the
                    // caller is told the theme is installed.
                    Gdx.app.postRunnable(() -> {
                        applyThemeVersion(slotGame.id, PlayerPrefs.instance.getThemeAbTest(slotGame.id, 2, -1));
                        installedCallback.onResult(1, slotGame.id, null);
                        clearCallback();
                    });
                }
            } else {
                // State -1: the checksum list is still loading, so the caller receives result 0.
                EventLogger.log("Incorrect information.");
                ThemeStore.instance.setState(slotGame.id, "unlocked");
                if (callback != null) {
                    Gdx.app.postRunnable(() -> {
                        callback.onResult(0, slotGame.id, null);
                    });
                }
            }
        } else if (slotGame.id != currentThemeId) {
            ThemeStore.instance.setState(slotGame.id, "unlocked");
            // Example: with queue [5, 7, 9], a request for 9 gives index 2, and removing then
            // adding first yields [9, 5, 7].
            if (queue.first() != slotGame.id) {
                queue.addFirst(queue.removeIndex(index));
            }
        }
    }

    /**
     * Only versions 0 and 1 swap files; any other value is just recorded in themeVersion. For 0
     * with theme<id>A.json present, the current theme<id>.json is moved to the B name and A takes
     * its place, so the replaced content is kept under the other variant name. Version 1 mirrors
     * this, and each rename falls back to copying when it fails.
     */
    public void applyThemeVersion(int theme, int abVersion) {
        EventLogger.log("theme version is: " + abVersion);
        SlotGameState.instance.themeVersion = abVersion;
        if (abVersion>=0 && abVersion<=1) {
            FileHandle origin = Gdx.files.local("themes/theme" + theme + ".json");
            FileHandle abA = Gdx.files.local("themes/theme" + theme + "A.json");
            FileHandle abB = Gdx.files.local("themes/theme" + theme + "B.json");

            FileHandle from = null;
            FileHandle to = null;
            if (abVersion == 0 && abA.exists()) {
                from = abA;
                to = abB;
            } else if (abVersion == 1 && abB.exists()) {
                from = abB;
                to = abA;
            }
            if (to != null && origin.exists() && !origin.file().renameTo(to.file())) {
                origin.copyTo(to);
            }
            if (from != null) {
                if (!from.file().renameTo(origin.file())) {
                    from.copyTo(origin);
                }
            }
        }
    }

    private void downloadTheme(String key) {
        EventLogger.log("Downloading themeID:" + currentThemeId + ".");

        // Progress starts at 0 bytes out of the expected size from the file list. FileDownloader
        // adds to x as bytes arrive, since key is passed both as the remote path and as the
        // progress key.
        AssetDownloader.downloadProgress.put(key, new Point(0f, StreamUtils2.getFileSize("theme" + currentThemeId)));
        // With local storage as dest, the zip lands at local storage path + key, which is where
        // Gdx.files.local(key) and unpackTheme look for it.
        FileDownloader.getInstance().downloadInto(
                AssetDownloader.generateUniqueId(),
                System.getProperty("slot.cdn.url", "https://assets.example/slothero"),
                key, key,
                Gdx.files.getLocalStoragePath(),
                90000, status -> {
            // Runs on the network thread; currentThemeId still names this theme here because it is
            // reset only in the posted runnable.
            final int finalStatus;
            if (status != 1) {
                EventLogger.log("Server download failed.");
                finalStatus = 0;
            } else if (!Gdx.files.local(key).exists()) {
                EventLogger.log("Local authentication failed.");
                finalStatus = 0;
            } else {
                finalStatus = unpackTheme(key, currentThemeId) ? 1 : 0;
                if (finalStatus == 0) {
                    EventLogger.log("Decompression failed.");
                }
            }
            // Removing the entry makes getDownloadProgress report 100 for this theme.
            AssetDownloader.downloadProgress.remove(key);
            Gdx.app.postRunnable(() -> {
                // Captured before the reset so the state changes and callback use the finished
                // theme's id.
                int theme = currentThemeId;
                currentThemeId = -1;
                if (finalStatus == 1) {
                    ThemeStore.instance.setState(theme, "installed");
                    // Storing the expected checksum lets the next checkThemeState treat the files
                    // as current.
                    AssetDownloader.saveTheme(theme, StreamUtils2.getFileMd5("theme" + theme));
                    if (queue.isEmpty() && callback != null) {
                        EventLogger.log("Callback themeID:" + theme + ".");
                        applyThemeVersion(theme, PlayerPrefs.instance.getThemeAbTest(theme, 2, -1));
                        callback.onResult(1, theme, null);
                        clearCallback();
                    }
                } else {
                    ThemeStore.instance.setState(theme, "unlocked");
                    if (callback != null) {
                        callback.onResult(0, theme, null);
                    }
                }
                // Chaining the next queued id here keeps downloads sequential.
                if (!queue.isEmpty()) {
                    int nextID = queue.removeFirst();
                    currentThemeId = nextID;
                    downloadTheme(themeKey(nextID));
                } else {
                    currentThemeId = -1;
                }
            });
        });
    }

    /**
     * Percent from the progress point: x bytes received of y expected. No entry (not downloading,
     * or finished) gives 100, a nonpositive size gives 0, and overshoot is capped at 100. Example:
     * 2,500,000 of 10,000,000 bytes gives 25.
     */
    public float getDownloadProgress(int theme) {
        Point progress = AssetDownloader.downloadProgress.get(themeKey(theme));
        if (progress == null) {
            return 100;
        } else if (progress.getY() <= 0) {
            return 0;
        } else if (progress.getX() > progress.getY()) {
            return 100;
        } else {
            return (progress.getX() * 100) / progress.getY();
        }
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * Starts the next queued theme only when nothing is downloading; otherwise the running
     * download's completion starts it.
     */
    public void resume() {
        if (currentThemeId == -1 && queue.size > 0) {
            currentThemeId = queue.removeFirst();
            downloadTheme(themeKey(currentThemeId));
        }
    }
}
