package com.norritec.more_app;

import java.util.ArrayList;

/**
 * A named group of apps. In the list each section takes one header position followed by one
 * position per app.
 */
public class MoreAppSection {
    String strSectionName;
    ArrayList<MoreAppData> array = new ArrayList<MoreAppData>();

    public MoreAppSection(String strSectionName) {
        this.strSectionName = strSectionName;
    }

    public void Set_MoreAppArray(ArrayList<MoreAppData> array) {
        this.array = array;
    }

    public ArrayList<MoreAppData> Get_MoreAppArray() {
        return array;
    }

    /**
     * Maps a position of the whole list (headers included) to section and row. A header gives
     * row -1; a position past the end gives null.
     */
    public static IndexPath GetIndexPath(ArrayList<MoreAppSection> sectionList, int position) {
        int start = 0;
        for (int i = 0; i < sectionList.size(); i++) {
            int count = 1 + sectionList.get(i).Get_MoreAppArray().size();
            if (position < start + count) {
                return new IndexPath(i, position - start - 1);
            }
            start += count;
        }
        return null;
    }
}
