/*
 * Title and content pair for one activity entry; both setters trim their value and pass null
 * through.
 */
package cn.com.solvitro.jkq.main.zhiyuan;

/**
 * 专项活动
 */
public class ZhiyuanBean {
    private String title;

    private String content;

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
}
