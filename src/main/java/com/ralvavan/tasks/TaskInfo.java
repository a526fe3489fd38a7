package com.ralvavan.tasks;

/**
 * What is known of a background task, e.g. a download, for its notification: its id, the name it
 * is shown under and how far it has got.
 */
public class TaskInfo {

    private String _id;
    private String _name;
    private int _progress;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * From 0 to 100.
     */
    public int getProgress() {
        return _progress;
    }

    public void setProgress(int progress) {
        _progress = progress;
    }
}
