/*
 * Static helpers whose only state is RANDOM. The log methods hand straight on to core.Logger, with
 * d and debug, and i and info, doing the same thing. The other methods serve the tracker's
 * requests. They replace empty values with a logged warning and decide on gzip by length. They
 * also make nonces and MD5 hashes and read the network state, device id and version name.
 */
package statutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import core.Logger;
import deviceid.DeviceIdProvider;

/**
 * The analytics SDK's log and helpers: logging hands on to the app's logger; text, hashing,
 * compression and device helpers for the tracker's requests.
 */
public class DebugLog {
    /** Bodies longer than this are sent gzipped. */
    private static final int COMPRESS_THRESHOLD = 1024;
    /**
     * One instance shared by every getNonce call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void logException(Exception e) {
        // Logs the whole stack trace as one message under LogTag.TAG.
        Logger.e(LogTag.TAG, android.util.Log.getStackTraceString(e));
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /** Returns def, logging warnMsg, when value is null or empty. */
    public static String defaultIfEmpty(String value, String def, String warnMsg) {
        if (isEmpty(value)) {
            e(LogTag.TAG, warnMsg);
            return def;
        }
        return value;
    }

    public static long getDuration(long start, long end) {
        // Plain subtraction, so a start of 1000 and an end of 1500 give 500, and an end before the
        // start gives a negative value.
        return end - start;
    }

    public static boolean shouldCompress(String data) {
        // Counts chars, not bytes: 1024 chars gives false, 1025 gives true, and null gives false.
        return data != null && data.length() > COMPRESS_THRESHOLD;
    }

    /** Gzips the text and returns the bytes as Base64 (no line breaks), which survives URL-encoding. */
    public static String gzip(String data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data.getBytes(StandardCharsets.UTF_8));
        // Closing first writes the gzip trailer, and reading the bytes before close would give an
        // incomplete stream.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String getNonce() {
        // Gives 64 random bits as unpadded hex, so the result has at most 16 digits and fewer when
        // the leading bits are zero.
        return new BigInteger(64, RANDOM).toString(16);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 digits. A
            // digest that starts with byte 0x0a therefore keeps its leading 0.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service and a missing active network both give false.
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context, String def) {
        String id = DeviceIdProvider.getInstance(context).getDefaultDeviceId();
        // A null or empty id from DeviceIdProvider gives def.
        return isEmpty(id) ? def : id;
    }

    public static String getVersionName(Context context, String def) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return isEmpty(name) ? def : name;
        } catch (Exception e) {
            return def;
        }
    }
}
