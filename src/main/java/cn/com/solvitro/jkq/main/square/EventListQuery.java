/*
 * Filter for a paged event list: page number, state, time type, user id and task code. Each string
 * is trimmed by its setter, with null passed through. currentPage is a primitive, so it is 0 until
 * set and can never be null.
 */
package cn.com.solvitro.jkq.main.square;

/**
 * 事件列表的分页查询条件
 */
public class EventListQuery {
    private int currentPage;

    private String eventState;

    private String timeType;

    private String userId;

    private String taskcode;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState == null ? null : eventState.trim();
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType == null ? null : timeType.trim();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? null : userId.trim();
    }

    public String getTaskcode() {
        return taskcode;
    }

    public void setTaskcode(String taskcode) {
        this.taskcode = taskcode == null ? null : taskcode.trim();
    }
}
