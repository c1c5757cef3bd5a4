/*
 * A thread named BackgroundTask whose only work is the runnable it is given.
 */
package task;

/**
 * Runs its runnable once on a thread of its own when started.
 */
public class BackgroundTask extends Thread {
    public BackgroundTask(Runnable runnable) {
        super(runnable, "BackgroundTask");
    }
}
