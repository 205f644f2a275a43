/*
 * Paging filter holding a type string (trimmed, with null passed through), a page number and a
 * number field. Both ints default to 0. MessageInfoActivity sends it as JSON with currentPage 1
 * and number 100.
 */
package cn.com.solvitro.jkq.main.xiashamsg;

/**
 * 资讯和消息的分页查询条件
 */
public class SightQuery {
    private String type;

    private int currentPage;

    private int number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? null : type.trim();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
