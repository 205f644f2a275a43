/*
 * Data for one cell of the service grid: a label, an icon resource id and an enabled flag. The
 * flag starts true, so a new item is enabled until setEnable(false) is called. The label setter
 * trims its value and passes null through.
 */
package cn.com.solvitro.jkq.main.service;

/**
 * 服务格子: 文字、图标, enable为false时显示遮罩
 */
public class GridItem {
    private String srcContent;

    private int srcid;

    private boolean enable = true;

    public String getSrcContent() {
        return srcContent;
    }

    public void setSrcContent(String srcContent) {
        this.srcContent = srcContent == null ? null : srcContent.trim();
    }

    public int getSrcid() {
        return srcid;
    }

    public void setSrcid(int srcid) {
        this.srcid = srcid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
