// Stand-in for the download host's theme files: the themes that data/slotlist.json marks "download", zipped from their folders as they are asked for.
package com.valtavik.godlike.slot.server;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.qs.utils.json.PythonDict;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * themeMd5_v35.json lists each download theme as "theme&lt;id&gt;" with the md5, size and site of its archive, as
 * StreamUtils2.loadFileInfos reads it; the site themes/theme&lt;id&gt;.zip holds what ThemeManager unpacks into
 * themes/: theme&lt;id&gt;.json, its A/B files, theme&lt;id&gt;netlist.json (the folder's files) and the folder.
 */
final class ThemeDownloads {
    private static final Pattern ARCHIVE = Pattern.compile("/themes/theme(\\d+)\\.zip");
    /** Entries carry one fixed time, so the same files give the same archive and md5. */
    private static final long ENTRY_TIME = 946684800000L;

    private ThemeDownloads() {
    }

    /**
     * The body for a GET of this path, or null when the path is none of the theme downloads.
     */
    static byte[] serve(File assets, String path) throws IOException {
        if (path.equals("/themeMd5_v35.json")) {
            return md5List(assets).getBytes(StandardCharsets.UTF_8);
        }
        Matcher archive = ARCHIVE.matcher(path);
        if (archive.matches()) {
            PythonDict game = downloadGames(assets).getd(archive.group(1));
            return game == null ? null : archive(assets, game);
        }
        return null;
    }

    private static String md5List(File assets) throws IOException {
        PythonDict games = downloadGames(assets);
        PythonDict list = new PythonDict();
        for (int i = 0; i < games.size; i++) {
            byte[] zip = archive(assets, games.getd(games.getKeyAt(i)));
            PythonDict info = new PythonDict();
            info.put("md5", md5(zip));
            info.put("size", zip.length);
            info.put("version", "1");
            info.put("site", "themes/theme" + games.getKeyAt(i) + ".zip");
            list.put("theme" + games.getKeyAt(i), info);
        }
        return list.toJsonStr();
    }

    /** The slot list's download themes by id. */
    private static PythonDict downloadGames(File assets) throws IOException {
        PythonDict list = new Json(JsonWriter.OutputType.json).fromJson(PythonDict.class,
                new String(Files.readAllBytes(new File(assets, "data/slotlist.json").toPath()), StandardCharsets.UTF_8));
        PythonDict games = new PythonDict();
        for (int i = 0; i < list.size; i++) {
            PythonDict game = list.getd(list.getKeyAt(i));
            if (game.getBoolean("download", false)) {
                games.put(String.valueOf(game.getInteger("id")), game);
            }
        }
        return games;
    }

    private static byte[] archive(File assets, PythonDict game) throws IOException {
        File themes = new File(assets, "themes");
        String id = String.valueOf(game.getInteger("id"));
        File folder = new File(themes, game.getString("folderName"));
        List<File> files = new ArrayList<>();
        collect(folder, files);
        PythonDict netlist = new PythonDict();
        for (File file : files) {
            netlist.put(relative(folder, file), md5(Files.readAllBytes(file.toPath())));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"theme" + id + ".json", "theme" + id + "A.json", "theme" + id + "B.json"}) {
                File file = new File(themes, name);
                if (file.isFile()) {
                    put(zip, name, Files.readAllBytes(file.toPath()));
                }
            }
            put(zip, "theme" + id + "netlist.json", netlist.toJsonStr().getBytes(StandardCharsets.UTF_8));
            for (File file : files) {
                put(zip, folder.getName() + "/" + relative(folder, file), Files.readAllBytes(file.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }

    private static String relative(File folder, File file) {
        return folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(ENTRY_TIME);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
