/*
 * Serializable holder for six strings describing one media entry: title, time, url, id, message
 * type and thumbnail picture url, each with a plain getter and setter.
 */
package cn.com.solvitro.jkq.main.xiashamsg;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put into an Intent or Bundle as a serializable
 * extra.
 */
public class MediaBean implements Serializable{

    /**
     * Every field starts null and no setter checks its argument, so callers must handle null from
     * any getter.
     */
    private String titleMedia;
    private String timeMedia;
    private String urlMedia;
    private String id;
    private String msgType;
    private String thumPicUrl;
    public String getTitleMedia() {
        return titleMedia;
    }

    public void setTitleMedia(String titleMedia) {
        this.titleMedia = titleMedia;
    }

    public String getTimeMedia() {
        return timeMedia;
    }

    public void setTimeMedia(String timeMedia) {
        this.timeMedia = timeMedia;
    }

    public String getUrlMedia() {
        return urlMedia;
    }

    public void setUrlMedia(String urlMedia) {
        this.urlMedia = urlMedia;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getThumPicUrl() {
        return thumPicUrl;
    }

    public void setThumPicUrl(String thumPicUrl) {
        this.thumPicUrl = thumPicUrl;
    }
}
