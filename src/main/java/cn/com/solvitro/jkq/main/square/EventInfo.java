/*
 * Serializable wrapper pairing an Event with two attachment lists and two count strings. The lists
 * are stored and returned as given, so changing a returned list changes this object, and each list
 * is null until it is set. The count setters trim their values and pass null through.
 */
package cn.com.solvitro.jkq.main.square;

import java.io.Serializable;
import java.util.List;

/**
 * 事件和它的附件: files为上报的附件, files3为处理结果的附件; slz、bj为受理数和办结数
 */
public class EventInfo implements Serializable {
    private Event mEvent;

    private List<EventFile> files;

    private List<EventFile> files3;

    private String slz;

    private String bj;

    public Event getmEvent() {
        return mEvent;
    }

    public void setmEvent(Event mEvent) {
        this.mEvent = mEvent;
    }

    public List<EventFile> getFiles() {
        return files;
    }

    public void setFiles(List<EventFile> files) {
        this.files = files;
    }

    public List<EventFile> getFiles3() {
        return files3;
    }

    public void setFiles3(List<EventFile> files3) {
        this.files3 = files3;
    }

    public String getSlz() {
        return slz;
    }

    public void setSlz(String slz) {
        this.slz = slz == null ? null : slz.trim();
    }

    public String getBj() {
        return bj;
    }

    public void setBj(String bj) {
        this.bj = bj == null ? null : bj.trim();
    }
}
