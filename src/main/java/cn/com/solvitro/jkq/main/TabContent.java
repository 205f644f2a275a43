/*
 * Plain holder pairing a bottom-tab label with its icon resource id; imageSrcid stays 0 until it
 * is set.
 */
package cn.com.solvitro.jkq.main;

/**
 * 底部tab的内容: 文字和图标
 */
public class TabContent {
    private String text;

    private int imageSrcid;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImageSrcid() {
        return imageSrcid;
    }

    public void setImageSrcid(int imageSrcid) {
        this.imageSrcid = imageSrcid;
    }
}
