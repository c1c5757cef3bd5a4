/* Stand-in for the QQ mini-game SDK's mini-app file manager, which a runtime hands out through getManager. */
package storage;

public interface FileManager {
    // The file path of a mini-app path (such as a package file or a temp file).
    String getAbsolutePath(String path);
}
