package com.norritec.more_app;

/**
 * Place of a list position: the section, and the row inside it (-1 for the section's header).
 */
public class IndexPath {
    public int section;
    public int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }
}
