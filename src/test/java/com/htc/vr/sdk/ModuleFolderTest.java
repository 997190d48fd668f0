package com.htc.vr.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleFolderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds an in-memory zip from alternating name/content pairs. An odd count would read past
     * the array at namesAndContents[i + 1].
     */
    static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void populateExtractsCurrentAbiOnlyAndKeepsARecord() throws Exception {
        File dir = new File(tmp.getRoot(), "client");
        ModuleFolder folder = new ModuleFolder(dir);
        String abi = NativeHelper.currentABI();
        // The archive mixes a dex file, libraries of the current ABI (one nested), another ABI's
        // library and two entries whose ".." would leave lib/ or the module folder. Only the
        // current ABI's libraries may land, moved up under lib/.
        folder.populate(new ByteArrayInputStream(zip(
                "classes.dex", "code",
                "lib/" + abi + "/liba.so", "a",
                "lib/" + abi + "/sub/libb.so", "b",
                "lib/x86_64-other/libc.so", "c",
                "lib/" + abi + "/../../escaped.so", "e",
                "lib/" + abi + "/../libd.so", "d")));

        // The archive itself is kept as client-module.apk next to the extracted libraries.
        assertTrue(new File(dir, "client-module.apk").isFile());
        assertArrayEquals("a".getBytes(), Files.readAllBytes(new File(dir, "lib/liba.so").toPath()));
        assertTrue(new File(dir, "lib/sub/libb.so").isFile());
        assertFalse(new File(dir, "lib/libc.so").exists());
        assertFalse(new File(dir, "classes.dex").exists());
        assertFalse(new File(tmp.getRoot(), "escaped.so").exists());
        assertFalse(new File(dir, "libd.so").exists());

        assertTrue(folder.checkIntegrity());
        // Changing only the modification time, with the bytes untouched, is enough to fail the
        // check.
        assertTrue(new File(dir, "lib/liba.so").setLastModified(12345000L));
        assertFalse(folder.checkIntegrity());
    }

    @Test
    public void stagedUpdateReplacesModuleAndInvalidateFailsCheck() throws Exception {
        File dir = new File(tmp.getRoot(), "client");
        ModuleFolder folder = new ModuleFolder(dir);
        String abi = NativeHelper.currentABI();
        // With nothing populated there is neither an update to apply nor a record to pass.
        assertFalse(folder.processUpdate());
        assertFalse(folder.checkIntegrity());
        folder.populate(new ByteArrayInputStream(zip("lib/" + abi + "/libold.so", "old")));

        // An update is staged by placing a new archive at update/client-module.apk inside the
        // folder.
        File update = new File(dir, "update/client-module.apk");
        update.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(update)) {
            out.write(zip("lib/" + abi + "/libnew.so", "new"));
        }
        // Applying it consumes the staged file and replaces the old libraries rather than merging
        // them. The record then matches the new contents.
        assertTrue(folder.processUpdate());
        assertFalse(update.exists());
        assertFalse(new File(dir, "lib/libold.so").exists());
        assertEquals("new", new String(Files.readAllBytes(new File(dir, "lib/libnew.so").toPath())));
        assertTrue(folder.checkIntegrity());

        // invalidate fails the next check although no file changed.
        folder.invalidate();
        assertFalse(folder.checkIntegrity());
    }
}
