/*
 * Runs the login screen: a phone number and password are checked locally, sent as JSON to the web
 * service method reportUserLogin, and on a reply code of "1" the returned user is saved field by
 * field into LoginPreference before the screen closes with RESULT_OK. Any other reply code or a
 * request error is shown as a short toast and the user stays on the screen. Separate buttons skip
 * login to open MainActivity, or open RegisterActivity with a type of "1" for registration or "2"
 * for a forgotten password. Focus listeners on both inputs swap each field's leading icon between
 * an active and an inactive image.
 */
package cn.com.solvitro.jkq.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.MainActivity;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.RegularUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.tools.TimeUtils;
import cn.com.solvitro.jkq.utils.ToastUtils;

public class LoginActivity extends TitleActivity{



    //用户名输入框
    private TextInputLayout usernameinput;
    private EditText username;
    //密码输入框
    private TextInputLayout userpwdinput;
    private EditText userpwd;
    //登录按钮
    private Button loginbtn;
    //非登录按钮
    private Button nologinbtn;
    //注册按钮
    private TextView register;
    //忘记密码按钮
    private TextView forgotpwd;

    /**
     * The title bar is set up before the layout is inflated, with both its forward and backward
     * buttons hidden, and initView runs last because its findViewById calls need the inflated
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        setContentView(R.layout.activity_login);
        showForwardView("", false);//前进按钮
        showBackwardView("", false);//返回按钮
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));

        initView();
    }

    private void initView(){
        usernameinput = (TextInputLayout)findViewById(R.id.usernameinput);
        usernameinput.setHint("输入手机号码");
        username = (TextInputEditText)findViewById(R.id.username);
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable drawable = null;
                if(hasFocus) {//当获得焦点时
                    drawable = getResources().getDrawable(R.drawable.username);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                    //通过左上右下的顺序设置图片，这里只有左边有图片，所以只需要设置left的图片即可

                }else{//当失去焦点时显示另外一张图片
                    drawable = getResources().getDrawable(R.drawable.un_username);
                    //设置坐标
                    drawable.setBounds(5, 1, 60, 50);
                }
                // The bounds set above (55 by 49 pixels, offset 5 from the left) are what this
                // call draws with, since setCompoundDrawablesRelative uses the drawable's own
                // bounds; the first slot is the start side, left in a left-to-right layout.
                username.setCompoundDrawablesRelative(drawable,null,null,null);

            }
        });
        userpwdinput = (TextInputLayout)findViewById(R.id.userpwdinput);
        userpwdinput.setHint("输入密码");
        userpwd = (EditText)findViewById(R.id.userpwd);
        userpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable drawable = null;
                if(hasFocus) {//当获得焦点时
                    drawable = getResources().getDrawable(R.drawable.passwd);
                    //设置坐标
                    drawable.setBounds(5, 1, 71, 62);
                    //通过左上右下的顺序设置图片，这里只有左边有图片，所以只需要设置left的图片即可

                }else{//当失去焦点时显示另外一张图片
                    drawable = getResources().getDrawable(R.drawable.un_passwd);
                    //设置坐标
                    drawable.setBounds(5, 1, 71, 62);
                }
                // Same swap as the phone field, with a larger 66 by 61 pixel icon.
                userpwd.setCompoundDrawablesRelative(drawable,null,null,null);

            }
        });
        loginbtn = (Button)findViewById(R.id.loginbtn);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure and set only that field's error: empty phone,
                // then empty password, then phone format, so an empty phone is reported before
                // anything else and an invalid non-empty phone is only reported once a password is
                // present.
                hideKeyboard();
                String name = usernameinput.getEditText().getText().toString();
                String pwd = userpwdinput.getEditText().getText().toString();
                if(TextUtils.isEmpty(name)){
                    usernameinput.setError("手机号码不能为空");
                }else if(TextUtils.isEmpty(pwd)){
                    userpwdinput.setError("密码不能为空");
                }else if(!new RegularUtils().validateMobile(name)){
                    usernameinput.setError("手机号码不正确");
                }else {
                    toWebLogin(name,pwd);
                }
            }
        });
        nologinbtn = (Button)findViewById(R.id.nologinbtn);
        nologinbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting MainActivity removes the login screen from the back
                // stack, so pressing back there does not return here.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        register = (TextView)findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                Bundle bundle = new Bundle();
                // RegisterActivity requires this type extra; "1" selects registration mode, and
                // since this screen stays open, back returns here.
                bundle.putString("type","1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        forgotpwd = (TextView)findViewById(R.id.forgotpwd);
        forgotpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                Bundle bundle = new Bundle();
                // "2" opens the same screen in forgotten-password mode, which posts to the
                // password change method instead.
                bundle.putString("type","2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Closes the soft keyboard using the window token of whichever view has focus; with no focused
     * view there is nothing to close and the call is skipped.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void toWebLogin(String name, String pwd){
        // Only the phone and password are set; Gson leaves null fields out by default, so the
        // request body holds just those two values.
        EventReportuser eventreport = new EventReportuser();
        eventreport.setCallphone(name);
        eventreport.setPassword(pwd);

        new WebServiceRequest(this).requestWebService("reportUserLogin", new Gson().toJson(eventreport), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object obj) {
                // The reply object is turned into text with String.valueOf and parsed as a Msg,
                // whose code decides success.
                Msg msg = new Gson().fromJson(String.valueOf(obj), Msg.class);
                if(msg.getCode().equals("1")) {
                    // Serializing msg.getObj() back to JSON and parsing it again converts whatever
                    // Gson built for that field into an EventReportuser.
                    EventReportuser t = new Gson().fromJson(new Gson().toJson(msg.getObj()), EventReportuser.class);
                    new LoginPreference(LoginActivity.this).setLoginPreferenceUsername(t.getName());
                    new LoginPreference(LoginActivity.this).setLoginPreferenceUserPhone(t.getCallphone());
                    new LoginPreference(LoginActivity.this).setLoginPreferencePassword(t.getPassword());

                    new LoginPreference(LoginActivity.this).setLoginPreferenceUserPhone(t.getCallphone());
                    new LoginPreference(LoginActivity.this).setLoginPreferenceUseid(t.getId());
                    // txt2 and txt3 of the returned user are saved as the ID and the address.
                    new LoginPreference(LoginActivity.this).setLoginPreferenceID(t.getTxt2());
                    new LoginPreference(LoginActivity.this).setLoginPreferenceAddress(t.getTxt3());
                    // Sex code "1" maps to 男 and "2" to 女; null or any other code leaves 未知.
                    String type = "未知";
                    if(t.getSex()!=null){
                        if(t.getSex().equals("1")){
                            type = "男";
                        }else if(t.getSex().equals("2")){
                            type = "女";
                        }
                    }
                    new LoginPreference(LoginActivity.this).setLoginPreferenceSexType(type);
                    new LoginPreference(LoginActivity.this).setLoginPreferenceUseIcon(t.getUsericon());
                    // Records the current local time as the last login, formatted to the minute
                    // with the yyyy-MM-dd HH:mm pattern.
                    new LoginPreference(LoginActivity.this).setLoginPreferenceLastlogin(TimeUtils.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
                    // RESULT_OK tells a caller that started this screen for a result that login
                    // succeeded; it is set before finish so it is delivered.
                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                }else {
                    ToastUtils.showShort(LoginActivity.this, msg.getMsg());
                }
            }

            @Override
            public void onError(String resultCode, Exception error) {
                // The result code itself is the toast text; the exception is not used.
                ToastUtils.showShort(LoginActivity.this, resultCode);
            }
        });
    }


}
