package com.htc.vr.sdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Provide the old-school way for module management.
 */
final class ModuleFolder {

    /**
     * Root folder for the module; every path below is resolved inside it, and the APK copy creates
     * it when absent.
     */
    private final File mModuleDir;
    private final File mApk;
    private final File mLib;
    private final File mDexOpt;
    private final File mLastModified;
    private final File mUpdateDir;
    /**
     * Matches exactly "lib/<abi>/<rest>" with the platform separator; group 1 is the ABI, group 2
     * may itself contain separators, so nested paths survive into mapUnzipPath.
     */
    private Pattern mLibPattern = Pattern.compile(
            "lib" + Pattern.quote(File.separator) + "(.+?)" +
            Pattern.quote(File.separator) + "(.+)");

    ModuleFolder(File moduleDir) {
        mModuleDir = moduleDir;
        mApk = new File(moduleDir, "client-module.apk");
        mLib = new File(moduleDir, "lib");
        mDexOpt = new File(moduleDir, "dexopt");
        mLastModified = new File(moduleDir, ".last_modified");
        mUpdateDir = new File(moduleDir, "update");
    }

    /**
     * Check whether the module in folder is not corrupted.
     * @return true if module is okay.
     */
    boolean checkIntegrity() {
        // A missing record means no populate or update ever finished writing it, so the folder
        // counts as unusable.
        if (!mLastModified.exists()) {
            return false;
        }
        ModificationRecord record = new ModificationRecord();
        record.readFrom(mLastModified);
        return record.check();
    }

    /**
     * Check if an update is available.
     *
     * @return true if an update is installed run-time.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    boolean processUpdate() {
        // The staged update lives in the "update" subfolder under the same file name as the
        // installed APK.
        File updateFile = new File(mUpdateDir, "client-module.apk");
        if (!updateFile.exists()) {
            return false;
        }

        Logger.i("(ClientModuleLoader) found update: " + updateFile);

        try {
            // Old APK, libs, dexopt output and record are removed before the move, so a failure
            // after this point leaves no record and checkIntegrity reports false.
            clear();
            // renameTo does not overwrite on every platform, which is one reason the old APK is
            // deleted first; a failed move leaves the update file in place for a later attempt.
            if (!updateFile.renameTo(mApk)) {
                Logger.w("(ClientModuleLoader) failed to move update: " + updateFile);
                return false;
            }
            extractApk();
            // The record is written last so it only exists once the APK and libs are fully in
            // place.
            createTimestamp();
            return true;
        } catch(Exception e) {
            Logger.w("(ClientModuleLoader) failed to process update: " + e);
            return false;
        }
    }

    /**
     * Initialize the module folder with an approved module apk.
     *
     * @param moduleInputStream the module apk input stream.
     */
    void populate(InputStream moduleInputStream) {
        // Same order as processUpdate: clear, write APK, extract, then record; any step throws
        // instead of returning false.
        clear();
        copyApk(moduleInputStream);
        extractApk();
        createTimestamp();
    }

    /**
     * Remove any module related data from the folder.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void clear() {
        deleteRecursive(mApk);
        // lib and dexopt keep their own directories and only lose their contents, while the APK
        // and record files are removed outright.
        deleteChildren(mLib);
        deleteChildren(mDexOpt);
        deleteRecursive(mLastModified);
    }

    /**
     * Delete the file and its children if the file is a directory.
     *
     * @param file the file to delete.
     */
    private void deleteRecursive(File file) {
        if (!file.exists()) {
            return;
        }

        // A directory must be emptied before File.delete can remove it; for a plain file this call
        // does nothing.
        deleteChildren(file);

        if (!file.delete()) {
            // Failure throws rather than returning, so clear stops at the first entry it cannot
            // remove.
            throw new RuntimeException("unable to delete file: " + file);
        }
    }

    /**
     * Delete all children with given path.
     *
     * @param file the binding file to delete children.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void deleteChildren(File file) {
        if (!file.isDirectory()) {
            return;
        }

        // listFiles can return null on an I/O error, which would throw here.
        for (File child : file.listFiles()) {
            deleteRecursive(child);
        }
    }

    /**
     * Copy the input stream to module apk.
     *
     * @param inputStream the module apk.
     */
    private void copyApk(InputStream inputStream) {
        // The module folder may not exist on first populate, and FileOutputStream will not create
        // parents.
        makeDirs(mModuleDir);

        try (FileOutputStream fos = new FileOutputStream(mApk);
             BufferedOutputStream bos = new BufferedOutputStream(fos))
        {
            // The caller's stream is wrapped but not closed here; closing it stays with the
            // caller.
            streamCopy(bos, new BufferedInputStream(inputStream));
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Make dir if there is no presented one.
     *
     * @param dir the path for dir.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void makeDirs(File dir) {
        // An existing regular file at the directory path is an error, not something to replace.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new RuntimeException("not a directory: " + dir);
            }
            return;
        }

        if (dir.mkdirs()) {
            return;
        }

        throw new RuntimeException("unable to create dir: " + dir);
    }

    /**
     * Output stream from the input stream
     *
     * @param output the buffer of output stream.
     * @param input  the buffer of input stream.
     *
     * @throws IOException when read from input stream or write to output failed.
     */
    private void streamCopy(OutputStream output, InputStream input) throws IOException {
        byte[] buff = new byte[8192];
        while(true) {
            int numRead = input.read(buff);
            // read returns -1 at end of stream; a 0 would also end the copy.
            if (numRead <= 0) {
                break;
            }
            output.write(buff, 0, numRead);
        }
    }

    /**
     * Output stream from input stream to the file.
     *
     * @param file  the destination file.
     * @param input the stream open for unzip.
     *
     * @throws IOException when read from input stream or write to output failed.
     */
    private void streamCopy(File file, InputStream input) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(fos))
        {
            // The zip stream is passed through without being closed, because closing it would end
            // iteration over the remaining entries.
            streamCopy(bos, input);
        }
    }

    /**
     * Unzip the module apk.
     */
    private void extractApk() {
        Logger.d("(ClientModuleLoader) extract apk: " + mApk);
        Logger.d("(ClientModuleLoader) current ABI: " + NativeHelper.currentABI());

        try (FileInputStream fis = new FileInputStream(mApk))
        {
            // These wrappers are closed only through fis in the try-with-resources.
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipInputStream zipInput = new ZipInputStream(bis);
            while(true) {
                ZipEntry entry = zipInput.getNextEntry();

                if (entry == null) {
                    break;
                }

                File file = mapUnzipPath(entry.getName());
                // Entries outside lib, for another ABI, or escaping the lib folder are skipped
                // rather than failing the extraction.
                if (file == null) {
                    continue;
                }

                Logger.d("(ClientModuleLoader) unzip: " + file.getPath());

                // Nested library paths need their subfolders created before the file is written.
                makeDirs(file.getParentFile());

                // ZipInputStream reads only the current entry's bytes until the next getNextEntry
                // call.
                streamCopy(file, zipInput);
            }
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Map path included in module apk to the file we used for it.
     *
     * @param entryPath of zip file, either from the assets or lib.
     * @return the path for file for export.
     */
    private File mapUnzipPath(String entryPath) {
        final Matcher m = mLibPattern.matcher(entryPath);
        if (!m.matches()) {
            return null;
        }

        final String entryAbi = m.group(1);
        final String mappedPath = m.group(2);

        // Only libraries for the running ABI are extracted; for example "lib/arm64-v8a/libx.so" is
        // kept only when the current ABI is "arm64-v8a".
        if (!entryAbi.equals(NativeHelper.currentABI())) {
            return null;
        }

        final File file = new File(mModuleDir, "lib" + File.separator + mappedPath);
        // A name such as "lib/<abi>/../../x" would resolve outside the lib folder, so the
        // canonical path is checked before anything is written.
        if (!isInsideDir(mLib, file)) {
            Logger.w("(ClientModuleLoader) skip entry outside lib: " + entryPath);
            return null;
        }
        return file;
    }

    /**
     * Check whether the file lies within the given directory.
     *
     * @param dir  the base directory.
     * @param file the file to check.
     * @return true if the file resolves to a path under dir.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling such as "lib2" from passing as a prefix match
            // of "lib".
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * Create timestamp for module dir
     */
    private void createTimestamp() {
        ModificationRecord record = new ModificationRecord();
        // Only the APK and libs are recorded; dexopt output is left out, so its changes never
        // affect checkIntegrity.
        record.scan(mApk);
        record.scan(mLib);
        record.writeTo(mLastModified);
    }

    /**
     * Create class loader for the module.
     *
     * @param parent the parent class loader.
     * @return the new class loader we created.
     */
    ClassLoader createClassLoader(ClassLoader parent) {
        // The optimized dex folder must exist before the class loader is built, and clear may have
        // emptied it.
        makeDirs(mDexOpt);
        return new DelegateLastClassLoader(mApk.getAbsolutePath(),
                mDexOpt.getAbsolutePath(),
                mLib.getAbsolutePath(),
                parent
                );
    }

    /**
     * Invalidate the modules.
     */
    void invalidate() {
        // Removing the record alone makes checkIntegrity fail, so the next load repopulates the
        // folder.
        deleteRecursive(mLastModified);
    }
}
