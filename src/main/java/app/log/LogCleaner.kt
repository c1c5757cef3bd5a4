/*
 * Deletes files in one log folder, oldest modification first, until the total size is at most
 * maxBytes; context and account are not read.
 */
package app.log

import android.content.Context
import java.io.File

/**
 * Keeps a log folder under a size: the oldest files go first.
 */
object LogCleaner {
    @JvmStatic
    fun clean(context: Context, account: String, dir: String, maxBytes: Int) {
        // Only plain files count, and subfolders are ignored. A missing or unreadable folder makes
        // listFiles return null, and the call returns at once.
        val files = File(dir).listFiles { file -> file.isFile }?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            // Example: files of 4, 3 and 2 bytes, oldest first, with maxBytes 5: only the 4-byte
            // file goes, which leaves 5 bytes.
            if (total <= maxBytes) {
                break
            }
            total -= file.length()
            file.delete()
        }
    }
}
