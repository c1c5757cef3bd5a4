/*
 * Computes once, at class load, the Camera folder under the public DCIM directory.
 */
package videosave;

import android.os.Environment;

import java.io.File;

/**
 * Where saved media go: the camera folder of the device's album.
 */
public class MediaPaths {
    public static String basePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
}
