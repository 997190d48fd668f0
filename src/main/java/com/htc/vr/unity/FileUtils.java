/*
 * Unpacks a ZIP archive, read from an Android asset file descriptor, into a folder on device
 * storage. Both extract methods open a fresh ZipInputStream from the stored descriptor and skip
 * any entry whose resolved path would land outside the target folder. They create folders for
 * directory entries and stream file entries to disk. deployRenderModelAssets builds its target
 * under the app's files directory from the model name and reuses an existing folder without
 * extracting. It removes a partial folder through deleteRecursively when extraction fails. The
 * descriptor and context are set only by the two-argument constructor, which both extract methods
 * need.
 */
package com.htc.vr.unity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static final String TAG = "Java_" + FileUtils.class.getSimpleName();

    private Context mContext;

    /**
     * Source of the archive; each extract call opens a new input stream from it.
     */
    private AssetFileDescriptor mAssetFileDescriptor;

    public FileUtils() {
        Log.i(TAG, "constructor");
    }

    public FileUtils(Context context, AssetFileDescriptor afd) {
        Log.i(TAG, "constructor");

        mContext = context;
        mAssetFileDescriptor = afd;
    }

    /**
     * Returns true when every entry was read to its end, even if some were skipped as illegal.
     * Returns false if the stream cannot be opened or any read or write fails, and files already
     * written stay in place. targetFolder is joined to entry names by plain concatenation, so it
     * needs a trailing separator.
     */
    public boolean doUnZIPAndDeploy(String targetFolder) {
        final int BUFFER = 1024;
        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(mAssetFileDescriptor.createInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "can't load ZIP file");
            return false;
        }

        byte[] buffer = new byte[BUFFER];
        ZipEntry zipEntry;

        try {
            while ((zipEntry = zis.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // Resolve ".." so entries cannot escape the target folder
                String path = new File(targetFolder + entryName).getCanonicalPath();
                // Example: with target /data/t/ and entry ../x.txt the canonical path is
                // /data/x.txt, which lacks the prefix /data/t/ and is skipped. The appended
                // separator also rejects a sibling such as /data/tt/.
                if (path.startsWith(new File(targetFolder).getCanonicalPath() + File.separator) == false) {
                    Log.w(TAG, "file name = " + entryName + " illegal, absolute path = " + path);
                    continue;
                }

                if (zipEntry.isDirectory()) {

                    // This entry represents a file folder, create it
                    new File(targetFolder + entryName).mkdirs();
                    Log.i(TAG, "mkdir -> " + targetFolder + entryName);

                } else {

                    // This entry represents a file; its folder may have no entry of its own
                    new File(targetFolder + entryName).getParentFile().mkdirs();
                    try (FileOutputStream outputStream = new FileOutputStream(targetFolder + entryName)) {
                        Log.i(TAG, "output -> " + targetFolder + entryName);

                        int count;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one file.
                        while ((count = zis.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                    }
                    zis.closeEntry();

                }
            }
        } catch (IOException e) {
            Log.e(TAG, "uncompressed ZIP file fails");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the model's folder path with a trailing slash, or an empty string when the archive
     * cannot be opened or extraction fails. An existing folder counts as already deployed and is
     * returned without checking its contents.
     */
    public String deployRenderModelAssets(String modelName) {

        String targetAbsPath = mContext.getFilesDir() + "/rendermodel/" + modelName + "/";

        File folder = new File(targetAbsPath);
        if (folder.exists()) {
            if (folder.isDirectory()) {
                Log.i(TAG, targetAbsPath + " exist, skip it");
                return targetAbsPath;
            } else {
                Log.e(TAG, "is not a folder, delete!");
                // A plain file at the folder's path would block mkdirs, so it is removed before
                // extracting.
                folder.delete();
            }
        }

        final int BUFFER = 1024;
        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(mAssetFileDescriptor.createInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "can't load ZIP file");
            return "";
        }

        byte[] buffer = new byte[BUFFER];
        ZipEntry zipEntry;

        Log.i(TAG, "Unzip folder -> " + targetAbsPath);
        try {
            while ((zipEntry = zis.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // Resolve ".." so entries cannot escape the target folder
                String path = new File(targetAbsPath + entryName).getCanonicalPath();
                if (path.startsWith(new File(targetAbsPath).getCanonicalPath() + File.separator) == false) {
                    Log.w(TAG, "file name = " + entryName + " illegal, absolute path = " + path);
                    continue;
                }

                if (zipEntry.isDirectory()) {

                    // This entry represents a file folder, create it
                    new File(targetAbsPath + entryName).mkdirs();
                    Log.i(TAG, "mkdir -> " + targetAbsPath + entryName);

                } else {

                    // This entry represents a file; its folder may have no entry of its own
                    new File(targetAbsPath + entryName).getParentFile().mkdirs();
                    try (FileOutputStream outputStream = new FileOutputStream(targetAbsPath + entryName)) {
                        Log.i(TAG, "output -> " + targetAbsPath + entryName);

                        int count;
                        while ((count = zis.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                    }
                    zis.closeEntry();

                }
            }
        } catch (IOException e) {
            Log.e(TAG, "uncompressed ZIP file fails");
            e.printStackTrace();

            // Remove incorrect render model folder
            deleteRecursively(folder);

            return "";
        }
        return targetAbsPath;
    }

    /**
     * Children are deleted first because File.delete cannot remove a non-empty directory.
     * listFiles returns null for a plain file or on an I/O error, so such a file is deleted
     * directly.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

}
