/*
 * Reuses the whole AddProblemActivity flow as an online report that requires a title and submits
 * to a different backend operation.
 */
package cn.com.solvitro.jkq.personsquare;

/**
 * 在线举报: 填写标题、内容和图片, 提交后可在举报记录(PeopleHistoryActivity)中查看
 */
public class PeopleOnlineActivity extends AddProblemActivity {

    @Override
    protected String getReportTitle() {
        return "在线举报";
    }

    @Override
    protected String getOperation() {
        return "addOaCase";
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
