/*
 * Builds timestamped mp4 output files inside a folder under the app's files directory, creating
 * the folder on first use.
 */
package screenrecord;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 负责文件管理
 */
public class ScreenRecordFileManager {

    /**
     * minigame_screenrecord 文件夹下
     */
    public final File dir;
    public final SimpleDateFormat dateFormat;

    public ScreenRecordFileManager(Context context) {
        dir = new File(context.getFilesDir(), "minigame_screenrecord");
        // Locale.US keeps the digits in ASCII form; since the pattern has second resolution, two
        // files created within the same second get the same name.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    }

    public File createOutputFile() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "minigame_" + dateFormat.format(Calendar.getInstance().getTime()) + ".mp4");
    }

}
