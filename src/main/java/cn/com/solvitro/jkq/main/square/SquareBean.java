/*
 * Serializable item for one public-square question: author name and icon, creation time, question,
 * reply, like count and a list of media attachments that reuses EventFile. Every string setter
 * trims its value and passes null through, and the list is stored as given. createtime and
 * likecount are text and must be parsed before they are formatted or counted.
 */
package cn.com.solvitro.jkq.main.square;

import java.io.Serializable;
import java.util.List;

/**
 * 民情广场的一条问题; createtime为毫秒数
 */
public class SquareBean implements Serializable {
    private String eventid;

    private String username;

    private String userIcon;

    /**
     * Held as a string, so Long.parseLong is needed before formatting it. Non-numeric text or null
     * makes that call throw NumberFormatException.
     */
    private String createtime;

    private String question;

    private String reply;

    private String likecount;

    /**
     * Attachment records of the same type as an event's files. This field is null until it is set,
     * and the list is stored and returned without copying.
     */
    private List<EventFile> mediaBeens;

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid == null ? null : eventid.trim();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username == null ? null : username.trim();
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon == null ? null : userIcon.trim();
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime == null ? null : createtime.trim();
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question == null ? null : question.trim();
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply == null ? null : reply.trim();
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount == null ? null : likecount.trim();
    }

    public List<EventFile> getMediaBeens() {
        return mediaBeens;
    }

    public void setMediaBeens(List<EventFile> mediaBeens) {
        this.mediaBeens = mediaBeens;
    }
}
