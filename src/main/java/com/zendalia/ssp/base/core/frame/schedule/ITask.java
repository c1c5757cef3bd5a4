package com.zendalia.ssp.base.core.frame.schedule;

/**
 * A unit of work for the scheduler. Tasks are matched by name.
 */
public interface ITask {

    /**
     * ADD_NEW queues the task beside any other; REPLACE_OLD drops a queued task of the same name
     * that has not started yet.
     */
    enum LaunchMode {
        ADD_NEW, REPLACE_OLD
    }

    LaunchMode getLaunchMode();

    String getName();
}
