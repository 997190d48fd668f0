/*
 * Records the last-modified time of every file under a directory tree, keyed by absolute path. It
 * can save the record to a file as a JSON object and read it back. check() reports whether each
 * recorded file still exists with the same timestamp.
 */
package com.htc.vr.sdk;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

final class ModificationRecord {

  private HashMap<String, Long> mMap = new HashMap<>();

  /**
   * Recurses depth-first and records only regular files, never directories; scanning the same path
   * again overwrites its entries.
   */
  void scan(File startPoint) {
    if (!startPoint.exists()) {
      return;
    }

    if (startPoint.isDirectory()) {
      for (File child : startPoint.listFiles()) {
        scan(child);
      }
    } else {
      String path = startPoint.getAbsolutePath();
      long time = startPoint.lastModified();
      mMap.put(path, time);
    }
  }

  void readFrom(File path) {
    try (Scanner scanner = new Scanner(path)) {
      // The end-of-input delimiter makes next() return the whole file as one token; an empty file
      // makes next() throw, which is rethrown as RuntimeException.
      scanner.useDelimiter("\\Z");
      JSONObject json = new JSONObject(scanner.next());
      Iterator<String> it = json.keys();

      while (it.hasNext()) {
        String key = it.next();
        Long value = json.getLong(key);
        mMap.put(key, value);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void writeTo(File path) {
    JSONObject json = new JSONObject(mMap);

    try (FileWriter writer = new FileWriter(path)) {
      writer.write(json.toString());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Stops at the first missing file or changed timestamp and returns false; an empty record
   * returns true.
   */
  boolean check() {
    for (String key : mMap.keySet()) {
      long value = mMap.get(key);

      File file = new File(key);
      if (!file.exists() || value != file.lastModified()) {
        Logger.i("integrity check failed: " + file);
        return false;
      }
    }

    return true;
  }
}
