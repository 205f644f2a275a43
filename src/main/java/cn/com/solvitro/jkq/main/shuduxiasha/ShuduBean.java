/*
 * Plain bean for one topic entry: title, content, link and image address as strings, each trimmed
 * by its setter with null passed through. It also holds tempimg, an int that stays 0 until it is
 * set.
 */
package cn.com.solvitro.jkq.main.shuduxiasha;

/**
 * 数独下沙专题
 */
public class ShuduBean {
    private String title;

    private String content;

    private String url;

    private String img;

    private int tempimg;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? null : url.trim();
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img == null ? null : img.trim();
    }

    public int getTempimg() {
        return tempimg;
    }

    public void setTempimg(int tempimg) {
        this.tempimg = tempimg;
    }
}
