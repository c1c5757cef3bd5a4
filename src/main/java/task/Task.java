/*
 * Base for repeatable jobs: subclasses give a name, say whether the job may be cancelled, and
 * implement one run step.
 */
package task;

/**
 * A named unit of work. runOnce() runs it and returns the delay in nanoseconds before it runs
 * again, or -1 when it is done.
 */
public abstract class Task {
    public final String name;
    public final boolean cancelable;

    protected Task(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long runOnce();
}
