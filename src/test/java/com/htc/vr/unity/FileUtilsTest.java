/*
 * Tests FileUtils unzipping a render-model archive read from an AssetFileDescriptor, both into
 * files/rendermodel/<name>/ through deployRenderModelAssets and into any given folder through
 * doUnZIPAndDeploy. Archives are built in memory with a file, a directory entry, a nested file and
 * two entries whose ".." paths point outside the target. The tests check that those outside paths
 * never appear and that a second deploy into an existing folder returns the same path without
 * unpacking again. A truncated archive must yield an empty string and leave no folder.
 */
package com.htc.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the bytes to a temp file and describes all of it: offset 0, length of the array.
     */
    private AssetFileDescriptor asset(byte[] bytes) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        return new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, bytes.length);
    }

    private static byte[] model() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("model.json"));
            out.putNextEntry(new ZipEntry("meshes/"));
            // Each entry's content is its own name, so a file's bytes show which entry produced
            // it.
            for (String name : new String[] {"meshes/body.obj", "../escape.txt", "../ctrl2/escape.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void renderModelIsDeployedOnceAndEscapingEntriesAreSkipped() throws Exception {
        String path = new FileUtils(context, asset(model())).deployRenderModelAssets("ctrl");

        File folder = new File(context.getFilesDir(), "rendermodel/ctrl");
        // The returned path carries a trailing separator.
        assertEquals(folder.getPath() + "/", path);
        assertEquals("meshes/body.obj", new String(Files.readAllBytes(new File(folder, "meshes/body.obj").toPath())));
        assertTrue(new File(folder, "model.json").isFile());
        assertFalse(new File(context.getFilesDir(), "rendermodel/escape.txt").exists());
        assertFalse(new File(context.getFilesDir(), "rendermodel/ctrl2").exists());

        // After model.json is deleted, a second deploy returns the same path but does not recreate
        // the file, so an existing folder counts as already deployed.
        assertTrue(new File(folder, "model.json").delete());
        assertEquals(path, new FileUtils(context, asset(model())).deployRenderModelAssets("ctrl"));
        assertFalse(new File(folder, "model.json").exists());
    }

    @Test
    public void unreadableArchiveAnswersEmptyAndLeavesNoFolder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("model.json"));
            out.write(new byte[4096]);
        }
        // 44 bytes keep the 40-byte local header of model.json (30 fixed bytes plus its
        // 10-character name) and 4 bytes of its data. The rest of the data and the central
        // directory are dropped.
        byte[] truncated = Arrays.copyOf(bytes.toByteArray(), 44);
        // The failure answers "" and the partly created folder is not left behind.
        assertEquals("", new FileUtils(context, asset(truncated)).deployRenderModelAssets("broken"));
        assertFalse(new File(context.getFilesDir(), "rendermodel/broken").exists());
    }

    @Test
    public void unzipDeploysIntoTheGivenFolder() throws Exception {
        File target = new File(tmp.getRoot(), "ctrl");
        // The target is passed with a trailing separator, the same form deployRenderModelAssets
        // returns.
        assertTrue(new FileUtils(context, asset(model())).doUnZIPAndDeploy(target.getPath() + File.separator));
        assertTrue(new File(target, "meshes/body.obj").isFile());
        assertTrue(new File(target, "model.json").isFile());
        // "../escape.txt" would land in the temp root and "../ctrl2/escape.txt" in a sibling
        // folder; neither exists.
        assertFalse(new File(tmp.getRoot(), "escape.txt").exists());
        assertFalse(new File(tmp.getRoot(), "ctrl2").exists());
    }
}
