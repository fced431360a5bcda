/*
 * Checks, downloads, unpacks and tracks game resource files under the app's local storage path,
 * keeping all state in static maps shared by every caller. checkState classifies an asset against
 * the md5 saved in a Preferences store, and the load and download entry points queue what is
 * missing and start downloadFromServer. Each finished file is unpacked if it is a zip and its md5
 * is saved; then either the next queued file starts, or the listener stored under the request key
 * is removed and notified on the render thread. Progress bars poll downloadProgress each frame
 * until that key is gone.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.background.bonus.ProgressBarWidget;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.network.util.Point;
import com.valtavik.godlike.slot.network.util.FileDownloader;
import com.valtavik.godlike.slot.network.util.StatusListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.PriorityQueue;

import net.lingala.zip4j.ZipFile;

/**
 * 资源下载管理
 */
public class AssetDownloader {
    /**
     * Every id handed out by generateUniqueId stays here for the life of the process, so no id is
     * returned twice.
     */
    private static final HashSet<Integer> usedRandomIds = new HashSet<>();
    /**
     * Keyed by request key, not by file name; a second request for the same key overwrites the
     * first listener, so only the latest one is notified.
     */
    public static final HashMap<String, StatusListener> downloadCallbacks = new HashMap<>();
    /**
     * A key is present while its download is in flight; the Point holds bytes done as x and the
     * expected total as y, or null when no total was recorded.
     */
    public static final HashMap<String, Point> downloadProgress = new HashMap<>();
    /**
     * clearCache skips any entry whose name is exactly one of these, even though it contains
     * "main".
     */
    public static final HashSet<String> protectedNames = new HashSet<String>() {{
        add("main");
    }};
    /**
     * The pref keys are download site names, as savePref is called with zipSite, and the values
     * are md5 strings.
     */
    public static final Preferences prefs = Gdx.app.getPreferences("slot_file_md5.prefs");

    /**
     * 读取本地保存的md5
     */
    public static String readPref(String name) {
        // Returns null when nothing was saved, which checkState treats as never downloaded.
        return prefs.getString(name, null);
    }

    /**
     * 获取下载状态
     */
    public static int getDownloadStatus(String assetDir) {
        return checkState(assetDir, false);
    }

    /**
     * 唯一值
     */
    public static int generateUniqueId() {
        // Draws from 1000000000 up to Integer.MAX_VALUE and redraws on collision.
        int id = MathUtils.random(1000000000, Integer.MAX_VALUE);
        while (usedRandomIds.contains(id)) {
            id = MathUtils.random(1000000000, Integer.MAX_VALUE);
        }
        usedRandomIds.add(id);
        return id;
    }

    /**
     * 获取下载进度
     */
    private static float getProgress(String key) {
        Point progress = downloadProgress.get(key);
        // A missing key means no download is running, so 100 is reported and any bar polling it
        // removes itself; a key stored with a null Point reads the same way.
        if (progress == null) return 100;

        // A zero or negative total gives 0 instead of dividing by zero.
        if (progress.getY() <= 0) return 0;
        if (progress.getX() > progress.getY()) return 100;
        // For example x = 250 and y = 1000 give 25; x above y is capped at 100 by the previous
        // line.
        return progress.getX() * 100 / progress.getY();
    }

    /**
     * 存储本地数据
     */
    public static void savePref(String key, String value) {
        // Blank values are never stored, so a later readPref keeps returning the older value or
        // null.
        if (SlotUtils.isBlank(value)) return;

        prefs.putString(key, value);
        prefs.flush();
    }

    /**
     * 解压文件
     */
    public static boolean unzip(String relativeName) {
        // The zip's path under local storage; the unpack target is that path cut at a separator,
        // so "pack.zip" unpacks into "pack".
        String zipFilePath = Gdx.files.getLocalStoragePath() + relativeName;
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {

            String targetPath;
            // When GameConfig reports the name as excluded, the target is cut at the last
            // underscore rather than the last dot.
            if (GameConfig.isExcludedName(relativeName)) {
                targetPath = zipFilePath.substring(0, zipFilePath.lastIndexOf("_"));
            } else {
                targetPath = zipFilePath.substring(0, zipFilePath.lastIndexOf("."));
            }

            // 删除原有
            deleteRecursive(new File(targetPath));

            // 解压
            if (zipFile.getFile().exists()) {
                // The target folder was deleted just before, so stale files from an older version
                // cannot remain beside the new ones; if the archive is absent nothing is
                // extracted, yet the method still returns true.
                zipFile.extractAll(targetPath);
            }
            zipFile.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            EventLogger.logError("Decompression failed.");
            return false;
        }
    }

    /**
     * 存储主题列表
     */
    public static void saveTheme(int num, String builder) {
        if (SlotUtils.isBlank(builder)) return;

        // Slots are numbered, so theme0, theme1 and so on are independent keys; blank lists are
        // skipped above.
        prefs.putString("theme" + num, builder);
        prefs.flush();
    }

    /**
     * 加载主题列表
     */
    public static String loadTheme(int num) {
        return prefs.getString("theme" + num, "");
    }

    /**
     * 验证资源文件是否正常
     */
    public static int checkState(String assetDir, boolean isZipDownload) {
        // For zip downloads the asset is resolved to its site name, which is also the pref key
        // written after download; otherwise the path itself is used.
        String zipName = isZipDownload ? StreamUtils2.getExtraFileSite(assetDir) : assetDir;
        if (zipName == null || "".equals(zipName)) {
            // With no site name known, the listing file md5_v35.json is requested and, once done,
            // passed to StreamUtils2.loadExtraFileInfos; this call still returns -1. ensureAsset
            // checks status with false, so this does not recurse.
            if (isZipDownload) ensureAsset("md5_v35.json", true, 10000,
                    i -> StreamUtils2.loadExtraFileInfos("md5_v35.json"));
            return -1;
        }

        // 校验md5
        String serverMd5 = StreamUtils2.getExtraFileMd5(assetDir);
        String localMd5 = readPref(zipName);

        // 下载标志错误，直接下载
        String unzipFileName = zipName.substring(0, zipName.lastIndexOf(isZipDownload ? "_" : "."));
        // Status 1 means never downloaded or the unpacked folder is gone, and it is checked before
        // any md5 comparison.
        if (localMd5 == null || !Gdx.files.local(unzipFileName).exists()) {
            return 1;
        }
        // 服务器无md5记录，视为正常
        else if (serverMd5 == null) {
            return 0;
        }
        // 版本过低，需要更新
        else if (!serverMd5.equals(localMd5)) {
            return 2;
        }
        // 有文件无变化
        else return 0;
    }

    /**
     * 下载文件
     */
    public static void downloadAsset(String path, StatusListener listener) {
        loadAssetCore(null, null, path, 90000, true, listener);
    }

    /**
     * 下载文件
     */
    public static void downloadAssetForActor(Actor layer, String path, StatusListener listener) {
        loadAssetCore(layer, null, path, 90000, true, listener);
    }

    private static void downloadQueue(PriorityQueue<String> queue, String key, int timeOut) {
        if (queue == null || queue.isEmpty()) return;
        // PriorityQueue hands names out in natural String order, so files download alphabetically,
        // not in argument order.
        String file = queue.poll();
        // Only the last file gets no follow-up, so its completion is the one that notifies the
        // listener under key.
        if (queue.isEmpty()) {
            downloadFromServer(file, key, timeOut, null);
        } else {
            downloadFromServer(file, key, timeOut, () -> downloadQueue(queue, key, timeOut));
        }
    }

    /**
     * 递归删除
     */
    public static boolean deleteRecursive(File root) {
        // A missing path counts as deleted, so callers can clear targets that were never created.
        if (!root.exists()) return true;
        if (root.isDirectory()) {
            for (File child : root.listFiles()) {
                // Stops at the first child that fails, leaving the rest and the directory itself
                // in place.
                if (!deleteRecursive(child)) return false;
            }
            return root.delete();
        } else {
            return root.delete();
        }
    }


    /**
     * 确保文件存在，需要时下载
     */
    public static void ensureAsset(String path, boolean isZipDownload, int timeOut, StatusListener listener) {
        int status = getDownloadStatus(path);
        // With isZipDownload the file is fetched whatever its status; path is used both as site
        // name and as key.
        if (status > 0 || isZipDownload) {
            downloadCallbacks.put(path, listener);
            // A download already in flight for this path only gets its listener replaced, and no
            // second request starts.
            if (!downloadProgress.containsKey(path)) {
                downloadProgress.put(path, null);
                downloadFromServer(path, path, timeOut, null);
            }
        } else if (status == 0) {
            // This branch and the next call the listener directly on the current thread, unlike
            // the posted callbacks elsewhere.
            listener.onStatus(1);
        } else {
            listener.onStatus(0);
        }
    }

    /**
     * 确保多个文件存在，需要时依次下载
     */
    public static void downloadFiles(String key, boolean isDownload, int timeOut, StatusListener listener, String... zips) {
        PriorityQueue<String> buffer = new PriorityQueue<>();
        for (String zipDir : zips) {
            // With isDownload every name is queued without checking; otherwise one unknown name
            // (-1) fails the whole group with 0.
            if (!isDownload) {
                int status = getDownloadStatus(zipDir);
                if (status == -1) {
                    if (listener != null) Gdx.app.postRunnable(() -> listener.onStatus(0));
                    return;
                } else if (status > 0) {
                    buffer.add(zipDir);
                }
            } else {
                buffer.add(zipDir);
            }
        }
        if (buffer.isEmpty()) {
            if (listener != null) Gdx.app.postRunnable(() -> listener.onStatus(1));
        } else {
            downloadCallbacks.put(key, listener);
            // The progress entry is null here, so getProgress reports 100 while this group
            // downloads.
            if (!downloadProgress.containsKey(key)) {
                downloadProgress.put(key, null);
                downloadQueue(buffer, key, timeOut);
            }
        }
    }

    /**
     * 读取文件
     */
    public static void loadAsset(String file, StatusListener listener) {
        loadAssetCore(null, null, file, 90000, false, listener);
    }

    /**
     * 读取文件
     */
    public static void loadAssetForActor(Actor layer, String zip, StatusListener listener) {
        loadAssetCore(layer, null, zip, 90000, false, listener);
    }

    /**
     * 下载文件
     */
    public static void loadAssetWithOverlay(Actor layer, Vector2 offset, String file, StatusListener listener) {
        loadAssetCore(layer, offset, file, 90000, true, listener);
    }

    private static void loadAssetCore(Actor layer, Vector2 offset, String path, int timeOut, boolean isServerDownload, StatusListener listener) {
        int status = checkState(path, isServerDownload);
        // Both 1 (missing) and 2 (outdated) trigger a download.
        if (status > 0) {
            String zipSite = isServerDownload ? StreamUtils2.getExtraFileSite(path) : path;
            downloadCallbacks.put(path, listener);
            // Joining a running download: the bar starts at the current percentage and no new
            // request is made.
            if (downloadProgress.containsKey(path)) {
                if (layer != null) showProgressBar(layer, offset, path, getProgress(path));
            } else {
                if (layer != null) showProgressBar(layer, offset, path, 0);
                // The total comes from StreamUtils2.getExtraFileSize for this path; x starts at 0.
                downloadProgress.put(path, new Point(0, StreamUtils2.getExtraFileSize(path)));
                downloadFromServer(zipSite, path, timeOut, null);
            }
        } else if (status == 0) {
            // Ready assets are reported with 1 and unknown ones with 0, both posted to the render
            // thread.
            if (listener != null) Gdx.app.postRunnable(() -> listener.onStatus(1));
        } else {
            if (listener != null) Gdx.app.postRunnable(() -> listener.onStatus(0));
        }
    }

    /**
     * 读取文件
     */
    public static void loadAssets(String path, StatusListener listener, String... zips) {
        loadAssetsCore(null, null, path, 90000, listener, zips);
    }

    /**
     * 读取文件
     */
    public static void downloadGroup(String path, int timeOut, StatusListener listener, String... zips) {
        loadAssetsCore(null, null, path, timeOut, listener, zips);
    }

    /**
     * 读取文件
     */
    public static void loadAssetsWithOverlay(Actor layer, Vector2 offset, String path, StatusListener listener, String... zips) {
        loadAssetsCore(layer, offset, path, 90000, listener, zips);
    }

    private static void loadAssetsCore(Actor layer, Vector2 offset, String path, int timeOut, StatusListener listener, String[] zips) {
        PriorityQueue<String> buffer = new PriorityQueue<>();
        for (String zipDir : zips) {
            int status = getDownloadStatus(zipDir);
            // Any name with status -1 aborts the group before anything is queued or registered.
            if (status == -1) {
                if (listener != null) Gdx.app.postRunnable(() -> listener.onStatus(0));
                return;
            } else if (status > 0) {
                buffer.add(zipDir);
            }
        }

        if (buffer.isEmpty()) {
            if (listener != null) Gdx.app.postRunnable(() -> listener.onStatus(1));
        } else {
            downloadCallbacks.put(path, listener);
            if (downloadProgress.containsKey(path)) {
                if (layer != null) showProgressBar(layer, offset, path, getProgress(path));
            } else {
                if (layer != null) showProgressBar(layer, offset, path, 0);
                // The expected total is StreamUtils2.sumPrices over all queued names, kept under
                // the group key path.
                downloadProgress.put(path, new Point(0, StreamUtils2.sumPrices(buffer.toArray(new String[0]))));
                downloadQueue(buffer, path, timeOut);
            }
        }
    }

    private static void showProgressBar(Actor layer, Vector2 offset, String zipDir, float progress) {
        ProgressBarWidget bar = new ProgressBarWidget() {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Re-reads progress each frame, so the bar follows downloads started elsewhere and
                // removes itself once the key leaves downloadProgress.
                float value = AssetDownloader.getProgress(zipDir);
                setProgress(value);
                if (value >= 100) {
                    remove();
                    layer.setTouchable(Touchable.enabled);
                }
            }
        };
        bar.setScale(0.675f);
        bar.setProgress(progress);

        // A Group gets the bar as a centred child; SpineActor2 and plain actors get it added to
        // their parent instead.
        if (layer instanceof Group && !(layer instanceof SpineActor2)) {
            ((Group) layer).addActor(bar);
            bar.setPosition(((Group) layer).getWidth() / 2, ((Group) layer).getHeight() / 2, Align.center);
        } else if (layer.getParent() != null) {
            layer.getParent().addActor(bar);
            // Spine actors are placed by their x and y, which the bar is centred on; other actors
            // use their centre point.
            if (layer instanceof SpineActor || layer instanceof SpineActor2) {
                bar.setPosition(layer.getX(), layer.getY(), Align.center);
            } else {
                bar.setPosition(layer.getX(Align.center), layer.getY(Align.center), Align.center);
            }
        }
        // Touch is disabled only when the bar was actually attached, because only an attached bar
        // can act and re-enable it.
        if (bar.getParent() != null) {
            layer.setTouchable(Touchable.disabled);
        }
        // The offset is applied after placement, so it is relative to the chosen centre.
        if (offset != null) {
            bar.moveBy(offset.x, offset.y);
        }
    }

    private static void downloadFromServer(String zipSite, String zipDir, int timeOut, Runnable afterDownload) {
        FileDownloader.getInstance().downloadInto(generateUniqueId(),
                System.getProperty("slot.cdn.url", "https://assets.cdn.example/slothero"),
                zipSite,
                zipDir, Gdx.files.getLocalStoragePath(), timeOut, state -> {
                    // Status starts as success and is downgraded by any failed check below.
                    int status = 1;
                    if (state != 1) {
                        status = 0;
                        EventLogger.logError("Server download failed.");
                    } else if (!Gdx.files.local(zipSite).exists()) {
                        status = 0;
                        EventLogger.logError("Local authentication failed.");
                    } else if (zipSite.contains(".zip")) {
                        if (!unzip(zipSite)) {
                            status = 0;
                            EventLogger.logError("Decompression failed.");
                        } else {
                            String md5 = StreamUtils2.getExtraFileMd5(zipSite);
                            // The md5 is stored under the site name that checkState later reads,
                            // preferring the server value and hashing the file when none is known.
                            savePref(zipSite, md5 != null ? md5 : FileUtils.md5File(Gdx.files.local(zipSite).file()));
                        }
                        // Runs after both successful and failed unpacking, so the archive does not
                        // stay on disk.
                        removeZipAndEmptyParents(Gdx.files.local(zipSite).file());
                    }

                    // Mid-queue successes start the next file and leave the listener and progress
                    // entry in place; a failure skips the rest of the queue and reports 0.
                    if (afterDownload != null && status == 1) {
                        afterDownload.run();
                        return;
                    }

                    // Removing both entries ends the in-flight state, so progress bars close and a
                    // later request starts a fresh download.
                    StatusListener listener = downloadCallbacks.remove(zipDir);
                    downloadProgress.remove(zipDir);
                    if (listener != null) {
                        int finalStatus = status;
                        Gdx.app.postRunnable(() -> listener.onStatus(finalStatus));
                    }
                });
    }

    /**
     * 清缓存
     */
    public static void clearCache() {
        File root = new File(Gdx.files.getLocalStoragePath());
        if (root.exists() && root.isDirectory()) {
            for (File file : root.listFiles()) {
                String fileName = file.getName();
                // Deletes local entries whose name contains "main", except names listed in
                // protectedNames.
                if (fileName.contains("main") && !protectedNames.contains(fileName)) {
                    deleteRecursive(file);
                }
                if ("themeLoading".equals(fileName)) {
                    deleteRecursive(file);
                }
            }
        }
    }

    /**
     * Drops the listeners of downloads no longer in flight.
     */
    public static void reset() {
        downloadCallbacks.keySet().retainAll(downloadProgress.keySet());
    }

    /**
     * 移除压缩包，所在目录为空时一并删除
     */
    public static void removeZipAndEmptyParents(File file) {
        // 确认传入的文件是存在的 ZIP 文件
        if (!file.exists() || !file.isFile() || !file.getName().contains(".zip")) {
            return;
        }

        // 删除 ZIP 文件，并获取其父目录
        File parentFolder = file.getParentFile();
        // The directory is removed only if the zip was the last entry in it.
        if (file.delete()) { // 删除 ZIP 文件成功
            // parentFolder is never reassigned, so after it is deleted the loop ends; only the
            // zip's own directory can be removed.
            while (parentFolder.exists() && parentFolder.isDirectory()) {
                // 检查父目录下是否还有文件或子目录
                String[] contents = parentFolder.list();
                if (contents != null && contents.length == 0) { // 如果父目录为空
                    if (!parentFolder.delete()) {
                        break; // 删除失败则终止循环
                    }
                } else {
                    break;
                }
            }
        }
    }
}
