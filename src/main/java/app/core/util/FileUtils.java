/*
 * File helpers that signal failure by return value or not at all: reading yields an empty string
 * on any error, and failed deletes are ignored.
 */
package app.core.util;

import app.logging.AppLog;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils {

  public static String readFile(String filePath) {
    FileInputStream is = null;
    try {
      File file = new File(filePath);
      is = new FileInputStream(file);
      // The whole file goes into one buffer sized from its length and is decoded with the platform
      // default charset.
      int size = (int) file.length();
      byte[] buffer = new byte[size];
      is.read(buffer, 0, size);
      return new String(buffer);
    } catch (Exception e) {
      AppLog.error("fileutil", "Error reading file: " + filePath, e);
      return "";
    } finally {
      CommonUtils.closeQuietly(is);
    }
  }

  public static void deleteRecursively(String dirPath) {
    File dir = new File(dirPath);
    if (!dir.exists()) return;
    File[] files = dir.listFiles();
    if (files == null || files.length == 0) {
      dir.delete();
      return;
    }
    // Subdirectories are emptied depth-first before their own delete, since File.delete only
    // removes empty directories.
    for (File child : files) {
      if (child.isDirectory()) {
        deleteRecursively(child.getAbsolutePath());
      }
      child.delete();
    }
    dir.delete();
  }

}
