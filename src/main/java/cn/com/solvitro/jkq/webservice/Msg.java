/*
 * Backend reply envelope; AddProblemActivity parses it with Gson and treats code "1" as success.
 */
package cn.com.solvitro.jkq.webservice;

/**
 * 后台返回的消息: code为"1"表示成功, msg为提示信息, obj为返回的数据
 */
public class Msg {
    private String code;

    private String msg;

    private Object obj;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}
