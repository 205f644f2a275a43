/*
 * Drives one screen for registering a user and for changing a forgotten or reset password, the
 * mode being taken from the type extra when the screen starts. Asking for a code posts the phone
 * number to the verificationCode method, disables the code button and starts a background thread
 * that counts down once a second, handing each value to mHandler so the button text changes on the
 * main thread and the button comes back at zero. The confirm button validates every field in order
 * and posts phone, password and code to reportUserRegister or reportUserChangePwd; on a reply code
 * of "1" the phone, password and returned id go into LoginPreference and the screen closes.
 */
package cn.com.solvitro.jkq.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.RegularUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.activity.TitleActivity;
import cn.com.solvitro.jkq.utils.ToastUtils;

public class RegisterActivity extends TitleActivity{
    private ImageView titleimg;
    private TextInputLayout usernameinput;
    private EditText username;
    //验证码输入框
    private TextInputLayout yzminput;
    private EditText yzm;
    //密码输入框
    private TextInputLayout newpwdinput;
    private EditText newpwd;
    //重复密码输入框
    private TextInputLayout agnewpwdinput;
    private EditText agnewpwd;
    //注册或确认按钮
    private Button okbtn;
    //获取验证码按钮
    private Button getMsg;

    //true注册 false不是注册
    private boolean isRegister=true;

    private String type;//1注册 2忘记密码 3重置密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras with a type entry, or this line throws. Values
        // other than "1", "2" or "3" leave the title empty and isRegister at its default true, so
        // the screen behaves as registration.
        type = getIntent().getExtras().getString("type");
        String title = "";
        if(type.equals("1")){
            title = "注册";
            isRegister = true;
        }else if(type.equals("2")){
            title = "忘记密码";
            isRegister = false;
        }else if(type.equals("3")){
            title = "重置密码";
            isRegister = false;
        }
        setTitle(title);
        setContentView(R.layout.activity_register);
        showForwardView("", false);//前进按钮
        // Unlike the login screen the backward button is shown; its click goes to onLeft in
        // setTitleBtn below, which finishes the screen.
        showBackwardView("", true);//返回按钮
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));

        initView();
    }

    private void initView(){
        titleimg = (ImageView)findViewById(R.id.titleimg);
        usernameinput = (TextInputLayout)findViewById(R.id.usernameinput);
        usernameinput.setHint("输入手机号码");
        username = (EditText)findViewById(R.id.username);
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable drawable = null;
                if(hasFocus) {//当获得焦点时
                    drawable = getResources().getDrawable(R.drawable.phone);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                    //通过左上右下的顺序设置图片，这里只有左边有图片，所以只需要设置left的图片即可

                }else{//当失去焦点时显示另外一张图片
                    drawable = getResources().getDrawable(R.drawable.un_phone);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                }
                // setCompoundDrawables draws the icon on the left side with the 55 by 49 pixel
                // bounds set above, whatever the layout direction.
                username.setCompoundDrawables(drawable,null,null,null);
            }
        });
        yzminput = (TextInputLayout)findViewById(R.id.yzminput);
        yzminput.setHint("输入暗号");
        yzm = (EditText)findViewById(R.id.yzm);
        yzm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable drawable = null;
                if(hasFocus) {//当获得焦点时
                    drawable = getResources().getDrawable(R.drawable.yzm);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                    //通过左上右下的顺序设置图片，这里只有左边有图片，所以只需要设置left的图片即可

                }else{//当失去焦点时显示另外一张图片
                    drawable = getResources().getDrawable(R.drawable.un_yzm);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                }
                yzm.setCompoundDrawables(drawable,null,null,null);
            }
        });
        newpwdinput = (TextInputLayout)findViewById(R.id.newpwdinput);
        // Registration asks for a password and confirmation; both password-change modes use the
        // reset wording.
        newpwdinput.setHint(isRegister?"输入密码":"请重新设置密码");
        newpwd = (EditText)findViewById(R.id.newpwd);
        newpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable drawable = null;
                if(hasFocus) {//当获得焦点时
                    drawable = getResources().getDrawable(R.drawable.passwd);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                    //通过左上右下的顺序设置图片，这里只有左边有图片，所以只需要设置left的图片即可

                }else{//当失去焦点时显示另外一张图片
                    drawable = getResources().getDrawable(R.drawable.un_passwd);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                }
                newpwd.setCompoundDrawables(drawable,null,null,null);
            }
        });
        agnewpwdinput = (TextInputLayout)findViewById(R.id.agnewpwdinput);
        agnewpwdinput.setHint(isRegister?"确认密码":"确认登录密码");
        agnewpwd = (EditText)findViewById(R.id.agnewpwd);
        agnewpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable drawable = null;
                if(hasFocus) {//当获得焦点时
                    drawable = getResources().getDrawable(R.drawable.passwd);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                    //通过左上右下的顺序设置图片，这里只有左边有图片，所以只需要设置left的图片即可

                }else{//当失去焦点时显示另外一张图片
                    drawable = getResources().getDrawable(R.drawable.un_passwd);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                }
                agnewpwd.setCompoundDrawables(drawable,null,null,null);
            }
        });
        okbtn = (Button)findViewById(R.id.okbtn);
        okbtn.setText(isRegister?"注册":"确认修改");
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check sets an error, in this order: phone empty, phone
                // format, code empty, password empty, password length, confirmation empty,
                // mismatch.
                hideKeyboard();
                String name = username.getText().toString();
                if(TextUtils.isEmpty(name)){
                    usernameinput.setError("手机号码不能为空");
                }else if(!new RegularUtils().validateMobile(name)){
                    usernameinput.setError("手机号码不正确");
                }else if(TextUtils.isEmpty(yzm.getText().toString())) {
                    yzminput.setError("验证码不能为空");
                }else if(TextUtils.isEmpty(newpwd.getText().toString())){
                    newpwdinput.setError("登录密码不能为空");
                }else if(newpwd.getText().toString().length()<6 || newpwd.getText().toString().length()>12){
                    newpwdinput.setError("密码要求6-12个字符");
                }else if(TextUtils.isEmpty(agnewpwd.getText().toString())){
                    agnewpwdinput.setError("确认密码不能为空");
                }else if(!newpwd.getText().toString().equals(agnewpwd.getText().toString())){
                    agnewpwdinput.setError("二次输入密码不一致");
                }else {
                    // The mode flag set in onCreate picks which service method the request goes
                    // to.
                    registerOrChangepwd(isRegister);
                }
            }
        });
        getMsg = (Button)findViewById(R.id.getMsg);
        getMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = username.getText().toString();
                if(TextUtils.isEmpty(name)){
                    usernameinput.setError("手机号码不能为空");
                }else if(!new RegularUtils().validateMobile(name)){
                    usernameinput.setError("手机号码不正确");
                }else {
                    // While a countdown runs the button is disabled, so this check keeps a second
                    // click from sending another request or starting a second thread.
                    if (getMsg.isEnabled()) {
                        // The code request goes out first; the button is disabled right after, on
                        // the main thread, before the countdown thread starts.
                        getYzm();
                        getMsg.setEnabled(false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Trace from second = 59: it posts 59, sleeps one second, drops to
                                // 58, and so on down to 1; at 0 it posts 0, posts a second 0 and
                                // leaves the loop. mHandler shows 59S to 1S, then at 0 restores
                                // the label, enables the button and sets second back to 59.
                                while (true) {
                                    // The countdown ends with the screen.
                                    if(second<0 || isDestroyed()){
                                        return;
                                    }
                                    Message msg = mHandler.obtainMessage();
                                    Bundle b = new Bundle();
                                    b.putInt("second", second);
                                    msg.setData(b);
                                    mHandler.sendMessage(msg);
                                    if (second == 0) {
                                        isFinish = true;
                                        Message msg2 = mHandler.obtainMessage();
                                        Bundle b2 = new Bundle();
                                        b2.putInt("second", 0);
                                        msg2.setData(b2);
                                        mHandler.sendMessage(msg2);
                                        break;
                                    }
                                    try {
                                        //设置线程休眠时间，以毫秒为单位
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        // An interrupted sleep is only printed; the loop still
                                        // decrements and carries on.
                                        e.printStackTrace();
                                    }
                                    second--;

                                }
                            }
                        }).start();

                    }
                }
            }
        });
        // The left title button closes the screen; the right one does nothing.
        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onLeft() {
                RegisterActivity.this.finish();
            }

            @Override
            public void onRight() {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getYzm(){
        // Only the phone number goes into the request; the server's message is toasted whatever
        // its code, and the button countdown is not affected by the reply.
        EventReportuser eventreport = new EventReportuser();
        eventreport.setCallphone(username.getText().toString());

        new WebServiceRequest(this).requestWebService("verificationCode", new Gson().toJson(eventreport), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object obj) {
                Msg msg = new Gson().fromJson(String.valueOf(obj), Msg.class);
                ToastUtils.showShort(RegisterActivity.this,msg.getMsg());
            }

            @Override
            public void onError(String resultCode, Exception error) {
                ToastUtils.showShort(RegisterActivity.this,resultCode);
            }
        });
    }

    /**
     * 注册或重置密码
     * @param register true注册 false修改密码
     */
    private void registerOrChangepwd(boolean register){
        EventReportuser eventreport = new EventReportuser();
        eventreport.setCallphone(username.getText().toString());
        eventreport.setPassword(newpwd.getText().toString());
        // txt1 carries the verification code typed by the user.
        eventreport.setTxt1(yzm.getText().toString());

        // register true posts to reportUserRegister, false to reportUserChangePwd; the body is the
        // same for both.
        new WebServiceRequest(this).requestWebService(register?"reportUserRegister":"reportUserChangePwd", new Gson().toJson(eventreport), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object obj) {
                Msg msg = new Gson().fromJson(String.valueOf(obj), Msg.class);
                if (msg.getCode().equals("1")) {
                    ToastUtils.showShort(RegisterActivity.this, msg.getMsg());
                    // The returned object is converted through JSON into an EventReportuser only
                    // to read its id.
                    EventReportuser t = new Gson().fromJson(new Gson().toJson(msg.getObj()), EventReportuser.class);
                    // Phone and password are saved as typed in the input fields, not taken from
                    // the reply.
                    new LoginPreference(RegisterActivity.this).setLoginPreferenceUserPhone(username.getText().toString());
                    new LoginPreference(RegisterActivity.this).setLoginPreferencePassword(newpwd.getText().toString());
                    new LoginPreference(RegisterActivity.this).setLoginPreferenceUseid(t.getId());
                    RegisterActivity.this.finish();
                }else {
                    ToastUtils.showShort(RegisterActivity.this, msg.getMsg());
                }
            }

            @Override
            public void onError(String resultCode, Exception error) {
                ToastUtils.showShort(RegisterActivity.this, resultCode);
            }
        });
    }


    /**
     * Seconds left in the code countdown; the worker thread decrements it and mHandler resets it
     * to 59 at zero so the next request counts from 59 again.
     */
    private int second = 59;
    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so it uses the main looper and handleMessage may update the button directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int secondsLeft = msg.getData().getInt("second");
            // Any positive value shows as a count such as "42S"; zero ends the countdown.
            if(secondsLeft > 0){
                getMsg.setText(secondsLeft + "S");
            }else{
                getMsg.setText("获取暗号");
                getMsg.setEnabled(true);
                second = 59;
            }
        }
    };

    /**
     * Same as in the login screen: hides the soft keyboard for the focused view, and does nothing
     * when no view has focus.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // isFinish is set here as well; the countdown thread itself stops by checking isDestroyed
        // on its next pass, at most about a second later.
        super.onDestroy();
        isFinish = true;
    }

    private boolean isFinish = false;
}
