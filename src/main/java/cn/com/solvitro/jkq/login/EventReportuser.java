/*
 * Holds one user record as a serializable bean that the login and registration screens turn into
 * JSON with Gson for web service calls and rebuild from the JSON the service returns. Every String
 * setter except setUsericon trims its argument and keeps null as null, so values sent or stored
 * never carry leading or trailing blanks; createtime and usericon are stored as given.
 */
package cn.com.solvitro.jkq.login;

import java.io.Serializable;

/*用户登录使用*/
public class EventReportuser implements Serializable {
    private String id;

    private String name;

    private String password;

    private String sex;

    private String email;

    private String callphone;

    private String telephone;

    private String content;

    private String weibo;

    private String weixin;

    /**
     * Boxed Long, so it stays null when the JSON holds no such value; its setter does no
     * conversion.
     */
    private Long createtime;

    private String state;

    /**
     * The screens give the three free text slots meanings: txt1 carries the verification code on
     * registration and password change, and after login txt2 is saved as the preference ID and
     * txt3 as the address.
     */
    private String txt1;

    private String txt2;

    private String txt3;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? null : id.trim();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // The password sent to the server is trimmed, so " abc123 " goes out as "abc123".
        this.password = password == null ? null : password.trim();
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex == null ? null : sex.trim();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? null : email.trim();
    }

    public String getCallphone() {
        return callphone;
    }

    public void setCallphone(String callphone) {
        this.callphone = callphone == null ? null : callphone.trim();
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone == null ? null : telephone.trim();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? null : content.trim();
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo == null ? null : weibo.trim();
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin == null ? null : weixin.trim();
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state == null ? null : state.trim();
    }

    public String getTxt1() {
        return txt1;
    }

    public void setTxt1(String txt1) {
        this.txt1 = txt1 == null ? null : txt1.trim();
    }

    public String getTxt2() {
        return txt2;
    }

    public void setTxt2(String txt2) {
        this.txt2 = txt2 == null ? null : txt2.trim();
    }

    public String getTxt3() {
        return txt3;
    }

    public void setTxt3(String txt3) {
        this.txt3 = txt3 == null ? null : txt3.trim();
    }

    /**
     * Filled from the login response and saved as the user icon; unlike the other text fields it
     * is not trimmed.
     */
    private String usericon;

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

}
