/*
 * Installs the bundled "hybrid.apk" asset as a package on a background task. It resolves a target
 * path in the app's files directory and checks the installed version of cn.dradaria.hybrid. Then
 * it either deletes a leftover copy or copies the asset out and runs chmod and pm install as shell
 * processes. Each command runs to completion before the next starts, and failures are only logged
 * as warnings, never returned to the caller.
 */
package cn.dradaria.neostore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import core.Logger;

import task.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HybridApkInstaller {
    /**
     * Copies the asset in 1 KB chunks. On any error both streams that were opened are closed and
     * the original exception is rethrown; on success they are flushed and closed after the loop.
     */
    private static void copyAssetToFile(Context context, String targetPath, String assetName) throws Exception{
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            outputStream = new FileOutputStream(targetPath);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Throwable e) {
            if(null != inputStream) {
                inputStream.close();
            }
            if(null != outputStream) {
                outputStream.flush();
                outputStream.close();
            }
            throw e;
        }
        inputStream.close();
        outputStream.flush();
        outputStream.close();
    }

    private static void runShellCommand(String... args) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(args);
        // Waits for the command, so the next one begins after it ends; a non-zero exit code is an
        // error. destroy() then closes the process's streams.
        Process process = builder.start();
        try {
            if (process.waitFor() != 0) {
                throw new IOException(args[0] + " failed with exit code " + process.exitValue());
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            process.destroy();
        }
    }

    private static String getInstallPath(Context context,String assetName) throws IOException {
        File cache = context.getCacheDir();
        // The files directory is taken as a sibling of the cache dir under the app's data dir; the
        // chmod to 775 runs only when this call creates it.
        File dir = new File(cache.getParentFile(), "files");
        if (!dir.exists()) {
            dir.mkdir();
            runShellCommand("chmod", "775", dir.getAbsolutePath());
        }
        return dir.getAbsolutePath() + "/" + assetName;
    }

    public static void installFromAssets(Context context,String assetName) {
        // The work runs off the caller's thread, so installFromAssets returns at once and reports
        // no outcome.
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = getInstallPath(context,assetName);
                    // Any installed cn.dradaria.hybrid with versionCode >= 1 counts as current, and a
                    // leftover copied file is deleted. Otherwise the asset is copied and
                    // installed.
                    if (isHybridUpToDate(context, 1)) {
                        new File(path).delete();
                    } else {
                        copyAssetToFile(context, path, assetName);
                        installApk(path);
                    }
                } catch (IOException e) {
                    Logger.w(e.getLocalizedMessage());
                } catch (Exception e) {
                    Logger.w(e.getLocalizedMessage());
                }
            }
        }).start();
    }

    private static void installApk(String path) throws IOException {
        // Mode 644 makes the copied file readable by the package manager. pm install then uses -r
        // to replace an existing install and -i to record cn.dradaria.minigame as the installer.
        runShellCommand("chmod", "644", path);
        runShellCommand("pm", "install", "-r", "-i", "cn.dradaria.minigame", path);
    }

    public static void installHybrid(Context context) {
        installFromAssets(context,"hybrid.apk");
    }

    private static boolean isHybridUpToDate(Context context, int installerVersionCode) {
        try {
            PackageInfo hybridInfo = AppUtils.getPackageInfo("cn.dradaria.hybrid");
            // Compares the installed versionCode with installerVersionCode. Example: installed 3
            // against 1 gives true; a package that isn't installed gives false through the catch.
            if(null != hybridInfo && hybridInfo.versionCode >= installerVersionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}
