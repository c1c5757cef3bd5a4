/* Stand-in for the QQ mini-game SDK's file helper (FileUtils), on java.io.File. */
package mini.sdk.core.util.io.file;

import java.io.File;

public class FileUtils {
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
