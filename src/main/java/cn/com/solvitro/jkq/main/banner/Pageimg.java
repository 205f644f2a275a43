/*
 * Holds one banner record as a serializable bean, filled by Gson from the banner list reply. Every
 * String setter trims spaces at both ends, and a null stays null, so setTitle("  Spring ") stores
 * "Spring". The creation time is a Long, stored as given without trimming. BannerView reads only
 * img, which holds either a remote address or a local file path.
 */
package cn.com.solvitro.jkq.main.banner;

import java.io.Serializable;

public class Pageimg implements Serializable {
    private String id;

    private String userId;

    private String userName;

    private String title;

    private String url;

    /**
     * Image source read by BannerView: any value containing "http" is loaded remotely, and any
     * other value is treated as a file path.
     */
    private String img;

    private String imgname;

    private String sort;

    private String state;

    /**
     * Kept as a boxed Long, so a reply without this field leaves it null instead of 0.
     */
    private Long createtime;

    private String text1;

    private String text2;

    private String text3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? null : userId.trim();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? null : userName.trim();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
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

    /**
     * Trimming matters here because the value becomes a file path or an image address in
     * BannerView.
     */
    public void setImg(String img) {
        this.img = img == null ? null : img.trim();
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname == null ? null : imgname.trim();
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort == null ? null : sort.trim();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state == null ? null : state.trim();
    }

    public Long getCreatetime() {
        return createtime;
    }

    /**
     * Unlike the String setters, this applies no trimming or null mapping.
     */
    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1 == null ? null : text1.trim();
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2 == null ? null : text2.trim();
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3 == null ? null : text3.trim();
    }
}
