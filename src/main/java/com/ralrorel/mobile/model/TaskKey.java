package com.ralrorel.mobile.model;

/**
 * Key of a scheduled task: the id of the item (destination) that the task backs up.
 */
public final class TaskKey {
    private final String id;

    public TaskKey(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
