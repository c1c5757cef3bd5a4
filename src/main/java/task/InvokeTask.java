/*
 * A Task whose runOnce invokes the wrapped Action once per call and returns -1; name and
 * cancelable go to Task.
 */
package task;

import app.functions.Action;

public final class InvokeTask extends Task {
    final Action action;

    public InvokeTask(Action action, String str, boolean z, String name, boolean cancelable) {
        super(name, cancelable);
        this.action = action;
    }

    @Override // task.Task
    public long runOnce() {
        this.action.invoke();
        return -1;
    }
}
