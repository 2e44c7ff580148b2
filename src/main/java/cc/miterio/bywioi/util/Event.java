/*
 * Holds the values carried by an event: a name, a second name, a number, an enabled flag and a
 * family uid. Each constructor fills a different subset, and the fields it skips keep Java
 * defaults (null, 0 or false). Only familyUid can be changed after construction.
 */
package cc.miterio.bywioi.util;

import cc.miterio.bywioi.mainframe.adapter.SceneExpandGridItemAdapter;

public class Event {
    private String mName;
    private String mName2;
    private int mNum;
    private SceneExpandGridItemAdapter mAdapter;
    private boolean enabled;
    private String familyUid;

    public Event(String Num, int num) {
        mName = Num;
        mNum = num;
    }

    public Event(String Name, String Name2) {
        mName = Name;
        mName2 = Name2;
    }


    public Event(int num, boolean enabled, String name) {
        this.mNum = num;
        mName = name;
        this.enabled = enabled;
    }

    public Event(int num, boolean enabled, String name, String familyUid) {
        this.mNum = num;
        mName = name;
        this.enabled = enabled;
        this.familyUid = familyUid;
    }

    public String getName() {
        return mName;
    }

    public String getName2() {
        return mName2;
    }

    public int getNum() {
        return mNum;
    }

    /**
     * Returns the enabled flag, which only the three- and four-argument constructors set.
     */
    public boolean getAa() {
        return enabled;
    }

    public SceneExpandGridItemAdapter getmAdapter() {
        return mAdapter;
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void setFamilyUid(String familyUid) {
        this.familyUid = familyUid;
    }
}
