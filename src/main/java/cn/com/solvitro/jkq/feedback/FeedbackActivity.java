/*
 * Feedback screen. The right title button reads the text field and, if it holds non-blank text,
 * sends it to the web service's feedback method as a JSON Event carrying only the stored user id
 * and the description. The reply is parsed as a Msg whose message is always shown, and the screen
 * closes only when the code is "1". Empty input shows a prompt and sends no request.
 */
package cn.com.solvitro.jkq.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.square.Event;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.activity.TitleActivity;

/**
 * 意见反馈: 填写内容后提交给后台
 */
public class FeedbackActivity extends TitleActivity {
    private EditText feedbackcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        setContentView(R.layout.activity_feedback);
        showForwardView("提交", true);
        showBackwardView("", true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        feedbackcontent = (EditText) findViewById(R.id.feedbackcontent);
        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        // Trimmed so that input made only of spaces counts as empty.
        String content = feedbackcontent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, "请填写反馈内容");
            return;
        }
        Event event = new Event();
        // Only userid and eventdesc are set. Gson leaves null fields out by default, so the other
        // Event fields are absent from the JSON.
        event.setUserid(new LoginPreference(this).getLoginPreferenceUseid());
        event.setEventdesc(content);
        new WebServiceRequest(this).requestWebService("feedback", new Gson().toJson(event), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                Msg msg = new Gson().fromJson(String.valueOf(o), Msg.class);
                ToastUtils.showShort(FeedbackActivity.this, msg.getMsg());
                // Putting the literal first means a reply without a code simply counts as a
                // failure.
                if ("1".equals(msg.getCode())) {
                    finish();
                }
            }

            @Override
            public void onError(String s, Exception e) {
                // Shows the error text passed by the request layer. The screen stays open, so the
                // same text can be submitted again.
                ToastUtils.showShort(FeedbackActivity.this, s);
            }
        });
    }
}
