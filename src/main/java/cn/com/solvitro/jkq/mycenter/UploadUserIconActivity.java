/*
 * Previews a chosen image and, when the title bar's confirm button is pressed, uploads it and
 * records it as the user's icon. sendUserIcon uploads the file through sendMediaFiles, and that
 * call's success callback passes the returned value to sendCase. sendCase sends the user id and
 * that value to the changeUserInfo web service. On response code "1" the local file is deleted,
 * the icon value returned by the server is saved to LoginPreference and the activity closes;
 * otherwise the server message is shown.
 */
package cn.com.solvitro.jkq.mycenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.SoftApplication;
import cn.com.solvitro.jkq.login.EventReportuser;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.HttpRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadUserIconActivity extends TitleActivity {
    private PhotoView mPhotoView;

    private String picPath;
    public static ImageLoader imageLoader;
    private String userIcon;
    private String mediaPaths;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择头像");
        setContentView(R.layout.activity_upload_user_icon);

        showForwardView("确定",true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {
                sendUserIcon();
            }
        });

        mPhotoView = (PhotoView)findViewById(R.id.showimg);
        // The starting intent must carry extras with a "picPath" value. picPath is rewritten for
        // display below, while userIcon keeps the raw path for upload and deletion.
        picPath = getIntent().getExtras().getString("picPath");
        userIcon = getIntent().getExtras().getString("picPath");
        if(TextUtils.isEmpty(picPath))picPath="";
        if(!picPath.contains("http")){
            picPath = Uri.fromFile(new File(picPath)).toString();
        }
        imageLoader = SoftApplication.getInstance().getImageLoader();
        imageLoader.displayImage(picPath, mPhotoView, SoftApplication.getInstance().getOptions());
    }

    private void sendUserIcon() {

        List<String> strings = new ArrayList<>();
        strings.add(userIcon);
        new WebServiceRequest(this).sendMediaFiles(strings, new HttpRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                // The upload result becomes the icon value that sendCase sends, so the profile
                // update only starts once the upload has succeeded.
                mediaPaths = String.valueOf(o);
                sendCase();
            }

            @Override
            public void onError(Object o) {
                Log.e("@@@", String.valueOf(o));
                ToastUtils.showShort(UploadUserIconActivity.this,"附件发送失败");
            }

            @Override
            public void onDownLoad(float v, long l) {

            }
        });

    }

    private void sendCase(){

        EventReportuser report = new EventReportuser();
        report.setId(new LoginPreference(this).getLoginPreferenceUseid());
        report.setUsericon(mediaPaths);

        new WebServiceRequest(this).requestWebService("changeUserInfo", new Gson().toJson(report), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {

                Msg responseObj=new Gson().fromJson(String.valueOf(o), Msg.class);

                // Only a code of "1" counts as success; any other code shows the server's message
                // and keeps the screen open.
                if (responseObj.getCode().equals("1")){

                    // The local file is removed only after the server accepts the change.
                    File file = new File(userIcon);
                    if(file.exists()){
                        file.delete();
                    }

                    // The generic obj is written back to JSON and parsed again, which turns it
                    // into a typed EventReportuser.
                    EventReportuser eventReportuser = new Gson().fromJson(new Gson().toJson(responseObj.getObj()), EventReportuser.class);

                    new LoginPreference(UploadUserIconActivity.this).setLoginPreferenceUseIcon(String.valueOf(eventReportuser.getUsericon()));
                    finish();

                }else {
                    ToastUtils.showShort(UploadUserIconActivity.this, responseObj.getMsg());
                }
            }

            @Override
            public void onError(String s, Exception e) {
                // A request failure shows the error text and leaves both the local file and the
                // stored icon unchanged.
                ToastUtils.showShort(UploadUserIconActivity.this, s);
            }
        });
    }

}
