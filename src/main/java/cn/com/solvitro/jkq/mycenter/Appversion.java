/*
 * Serializable record describing an app version: id, type, name, a numeric version code with its
 * display name, a file name, a mark, a check value and a creation time. Every String setter trims
 * surrounding whitespace and passes null through unchanged, while the Integer and Long setters
 * store what they get.
 */
package cn.com.solvitro.jkq.mycenter;

import java.io.Serializable;

public class Appversion implements Serializable{
    private String id;

    private String type;

    private String name;

    /**
     * Boxed Integer, so a version code can be absent (null) as well as zero.
     */
    private Integer vcode;

    private String vname;

    private String filename;

    private String mark;

    private String check;

    private Long createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Because of the trim, " a1 " and "a1" store the same id, and an all-blank string becomes
        // an empty string rather than null.
        this.id = id == null ? null : id.trim();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? null : type.trim();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public Integer getVcode() {
        return vcode;
    }

    public void setVcode(Integer vcode) {
        this.vcode = vcode;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname == null ? null : vname.trim();
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename == null ? null : filename.trim();
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark == null ? null : mark.trim();
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check == null ? null : check.trim();
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }
}
