/*
 * Serializable bean for one message-centre entry; MessageInfoActivity fills it from JSON with
 * Gson. Setters trim strings and pass null through, but Gson writes fields directly, so parsed
 * values are not trimmed. createtime is a boxed Long, so a missing time stays null.
 */
package cn.com.solvitro.jkq.main.msgcenter;

import java.io.Serializable;

/**
 * 消息中心的一条消息
 */
public class MsgInfo implements Serializable {
    private String id;

    private String title;

    private String content;

    private Long createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? null : content.trim();
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }
}
