/*
 * Implemented by a screen's helpers so the screen can release their work with one clear call.
 */
package presenter;

/**
 * Work a screen hands off; the screen clears it when it is destroyed.
 */
public interface Presenter {
    void clear();
}
