/*
 * Bundles one reported event with its attachment records so both can be serialized together, as
 * AddProblemActivity does with Gson before sending.
 */
package cn.com.solvitro.jkq.personsquare;

import cn.com.solvitro.jkq.main.square.Event;
import cn.com.solvitro.jkq.main.square.EventFile;

import java.io.Serializable;
import java.util.List;

/**
 * 上报事件: 事件和它的附件
 */
public class AddEvent implements Serializable {
    private Event event;

    /**
     * Attachment records; sendCase always sets a list, empty when no image was uploaded.
     */
    private List<EventFile> files;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public List<EventFile> getFiles() {
        return files;
    }

    public void setFiles(List<EventFile> files) {
        this.files = files;
    }
}
