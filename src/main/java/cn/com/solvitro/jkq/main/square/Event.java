/*
 * Serializable record of one reported event, exchanged with the web service as JSON. Every field
 * is a string except createtime, which is a boxed Long. Each string setter trims its value and
 * passes null through, but Gson writes fields directly. So values parsed from JSON keep any
 * surrounding spaces, and only values set in code are trimmed.
 */
package cn.com.solvitro.jkq.main.square;

import java.io.Serializable;

/**
 * 上报的事件
 */
public class Event implements Serializable {
    private String id;

    private String taskcode;

    private String title;

    private String eventdesc;

    private String state;

    private String dealresult;

    private String appraise;

    /**
     * A count stored as text, so it must be parsed before it is compared or incremented.
     */
    private String praisenum;

    private String userid;

    /**
     * Coordinates are held as strings, so callers must parse x and y before doing any arithmetic.
     */
    private String x;

    private String y;

    private String place;

    /**
     * Boxed so an absent time stays null instead of becoming 0; unboxing a null value throws
     * NullPointerException.
     */
    private Long createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // For example, setId(" 12 ") stores "12". The same trimming rule applies to every string
        // setter below.
        this.id = id == null ? null : id.trim();
    }

    public String getTaskcode() {
        return taskcode;
    }

    public void setTaskcode(String taskcode) {
        this.taskcode = taskcode == null ? null : taskcode.trim();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public String getEventdesc() {
        return eventdesc;
    }

    public void setEventdesc(String eventdesc) {
        this.eventdesc = eventdesc == null ? null : eventdesc.trim();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state == null ? null : state.trim();
    }

    public String getDealresult() {
        return dealresult;
    }

    public void setDealresult(String dealresult) {
        this.dealresult = dealresult == null ? null : dealresult.trim();
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise == null ? null : appraise.trim();
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum == null ? null : praisenum.trim();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid == null ? null : userid.trim();
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x == null ? null : x.trim();
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y == null ? null : y.trim();
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place == null ? null : place.trim();
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }
}
