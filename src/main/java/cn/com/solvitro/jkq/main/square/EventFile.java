/*
 * Serializable record of one attachment, linked to its event through eventid, with newpath kept as
 * a string. Each setter trims its value and passes null through.
 */
package cn.com.solvitro.jkq.main.square;

import java.io.Serializable;

/**
 * 事件的附件, newpath为文件地址
 */
public class EventFile implements Serializable {
    private String id;

    private String eventid;

    private String newpath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid == null ? null : eventid.trim();
    }

    public String getNewpath() {
        return newpath;
    }

    public void setNewpath(String newpath) {
        this.newpath = newpath == null ? null : newpath.trim();
    }
}
