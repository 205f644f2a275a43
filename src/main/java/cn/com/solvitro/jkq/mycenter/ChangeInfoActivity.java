/*
 * Lets the user edit one profile field, chosen by the integer "position" in the launching intent,
 * starting from that field's current value in "text". Pressing the right title button checks the
 * input and fills only the matching field of an EventReportuser that carries the logged-in user's
 * id. It then sends that object as JSON to the "changeUserInfo" web-service method. On a reply
 * code of "1", the same value is copied into LoginPreference and the activity finishes with
 * RESULT_OK. Otherwise the reply's message or a generic failure text is shown and the screen stays
 * open.
 */
package cn.com.solvitro.jkq.mycenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.login.EventReportuser;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class ChangeInfoActivity extends TitleActivity{
    private TextView showHint;
    private EditText edittext;
    private int position;
    private String hadText;
    /**
     * Written in changInfo before the request is sent and read again in the response callback, so
     * the callback maps back exactly the code that was sent; "3" stands for neither 男 nor 女.
     */
    private String sexCode="3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改信息");
        setContentView(R.layout.activity_change_info);
        showForwardView("",false);
        showForwardView("修改",true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));

        showHint = (TextView) findViewById(R.id.showHint);
        //获取上个页面传递过来的值
        position = getIntent().getExtras().getInt("position");
        // Both values come from the launch extras, so the activity must be started with a Bundle;
        // a missing int key reads as position 0, the name field.
        hadText = getIntent().getExtras().getString("text");
        edittext = (EditText) findViewById(R.id.edittext);

        //判断性别填写还是直接修改
       if(position==3){
           // Position 3 is sex; an empty current value is prefilled with 男 so the user starts from
           // an accepted answer.
           edittext.setText(TextUtils.isEmpty(hadText)?"男":hadText);
           showHint.setText("只接受男或女哦");
       }else {
           edittext.setText(hadText);

       }


        //设置点击事件
        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {
                changInfo();
            }
        });

    }

    /**
     * Positions 0, 2, 3 and 4 each set one field; any other position sends a request carrying only
     * the user id.
     */
    private void changInfo() {
        final String str = edittext.getText().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showShort(ChangeInfoActivity.this, "请填写内容");
            return;
        } else {
            EventReportuser eventReportuser=new EventReportuser();
            // The logged-in user's stored id tells the server which record to change.
            eventReportuser.setId(new LoginPreference(this).getLoginPreferenceUseid());
            if (position==0) {
                eventReportuser.setName(str);
            }else if(position==2){
                // Only the length is checked: a 17-character value shows the toast and sends
                // nothing, while any 18 characters pass.
                if(str.length()!=18){
                    ToastUtils.showShort(ChangeInfoActivity.this, "请填写正确的身份证号");
                    return;
                }else {
                    eventReportuser.setTxt2(str);
                }
            }else if(position==3){
                //编辑了性别
                if(str.equals("男")){
                    sexCode="1";
                }else if(str.equals("女")){
                    sexCode="2";
                }else{
                    sexCode="3";
                }
                // The code is chosen by exact match, so "男" gives "1" and "女" gives "2", while "
                // 男" with a leading space or any other text gives "3".
                eventReportuser.setSex(sexCode);
            }else if(position==4){
                eventReportuser.setTxt3(str);
            }

            // Gson leaves out null fields by default, so the JSON carries the id plus only the one
            // field set above.
            new WebServiceRequest(this).requestWebService("changeUserInfo", new Gson().toJson(eventReportuser), new WebserviceRequest.OnResponseLister() {
                @Override
                public void onResponse(Object response) {
                    // The raw response is turned into a String and parsed as a Msg; code "1" means
                    // the server accepted the change.
                    Msg msg = new Gson().fromJson(String.valueOf(response), Msg.class);
                    if (msg.getCode().equals("1") ){
                        //成功
                        //position是上个页面传递过来的
                        //如果为0是修改的用戶名，那么修改用户名成功以后,保存一份到xml文件中，方便取用哦～
                        if(position==0){
                            new LoginPreference(ChangeInfoActivity.this).setLoginPreferenceUsername(str);
                        }else if(position==2){
                            new LoginPreference(ChangeInfoActivity.this).setLoginPreferenceID(str);
                        }else if(position==3){
                            //点击了性别
                            String sex="未知";
                            // Maps the sent code back to display text, so "3" is stored locally as
                            // 未知.
                            if(sexCode.equals("1")){
                                sex="男";
                            }else if(sexCode.equals("2")){
                                sex="女";
                            }
                            new LoginPreference(ChangeInfoActivity.this).setLoginPreferenceSexType(sex);
                        }else if(position==4){
                            new LoginPreference(ChangeInfoActivity.this).setLoginPreferenceAddress(str);
                        }

                        // RESULT_OK tells the launching screen that a field changed and the cached
                        // profile in LoginPreference now matches the server.
                        setResult(Activity.RESULT_OK);
                        finish();

                    } else {
                        ToastUtils.showShort(ChangeInfoActivity.this, msg.getMsg());
                    }
                }
                @Override
                public void onError(String message, Exception e) {
                    // Transport failures show a fixed retry message and leave the entered text in
                    // place for another try.
                    ToastUtils.showShort(ChangeInfoActivity.this, "修改失败，请重试");
                }
            });

        }
    }
}
