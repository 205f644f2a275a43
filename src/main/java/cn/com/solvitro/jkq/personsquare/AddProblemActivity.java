/*
 * Collects a problem description, an optional title, picked images and a map place, then submits
 * them in two stages. Images go up first through sendMediaFiles, and the comma-separated paths in
 * the reply become EventFile records inside the event sent to the operation named by getOperation.
 * Subclasses change the screen title, the operation and whether a title is required by overriding
 * the three protected hooks. Picked images are copied to the cache and kept in pics, which the
 * grid shows. The place chosen on MapActivity fills x, y and placeName.
 */
package cn.com.solvitro.jkq.personsquare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.square.Event;
import cn.com.solvitro.jkq.main.square.EventFile;
import cn.com.solvitro.jkq.main.view.NoScrollGridView;
import cn.com.solvitro.jkq.sharedpreference.LoginPreference;
import cn.com.solvitro.jkq.utils.PicFile;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.HttpRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.solvitro.android.fastdevframework.activity.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 随拍随传: 填写问题描述, 选择图片和地点, 先上传图片再上报事件, 成功后返回RESULT_OK
 */
public class AddProblemActivity extends TitleActivity {
    private static final int PICK_PIC = 1;
    private static final int PICK_PLACE = 2;
    private EditText problemtitle;
    private EditText problemdesc;
    private TextView place;
    private GridAdapter mGridAdapter;
    /**
     * Cache-file paths of picked images in pick order; the grid adapter gets this same list, and
     * submit uploads it as one batch.
     */
    private final ArrayList<String> pics = new ArrayList<>();
    /**
     * Coordinates of the picked place; placeName stays null until a place result arrives, and
     * sendCase uses that to decide whether to send a location.
     */
    private double x;
    private double y;
    private String placeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getReportTitle());
        setContentView(R.layout.activity_add_problem);
        showForwardView("提交", true);
        showBackwardView("", true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        setTitleBtn(new TitleOnClickListener() {
            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {
                submit();
            }
        });
        problemtitle = (EditText) findViewById(R.id.problemtitle);
        // The title field is hidden unless a subclass requires it, so submit and sendCase read it
        // only when hasTitle is true.
        problemtitle.setVisibility(hasTitle() ? View.VISIBLE : View.GONE);
        problemdesc = (EditText) findViewById(R.id.problemdesc);
        place = (TextView) findViewById(R.id.place);
        place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AddProblemActivity.this, MapActivity.class), PICK_PLACE);
            }
        });
        NoScrollGridView picgrid = (NoScrollGridView) findViewById(R.id.picgrid);
        mGridAdapter = new GridAdapter(this, pics);
        picgrid.setAdapter(mGridAdapter);
        Button addpic = (Button) findViewById(R.id.addpic);
        addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PIC);
            }
        });
    }

    protected String getReportTitle() {
        return "随拍随传";
    }

    /** 上报使用的后台方法 */
    protected String getOperation() {
        return "addCase";
    }

    /** 是否填写标题 */
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without an Intent are ignored, which leaves earlier choices
        // in place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_PIC && data.getData() != null) {
            try {
                // The picked content Uri is copied to a cache file first, and only the copy's path
                // is stored and later uploaded; a failed copy shows a toast and adds nothing.
                pics.add(PicFile.copyToCache(this, data.getData()));
                mGridAdapter.setmImageIds(pics);
            } catch (Exception e) {
                ToastUtils.showShort(this, "图片读取失败");
            }
        } else if (requestCode == PICK_PLACE) {
            x = data.getDoubleExtra("x", 0);
            y = data.getDoubleExtra("y", 0);
            // A missing name becomes an empty string, so placeName is non-null after any place
            // result, and the label falls back to the coordinates, e.g. "116.4,39.9".
            placeName = data.getStringExtra("place") == null ? "" : data.getStringExtra("place");
            place.setText(TextUtils.isEmpty(placeName) ? x + "," + y : placeName);
        }
    }

    private void submit() {
        if (hasTitle() && TextUtils.isEmpty(problemtitle.getText().toString().trim())) {
            ToastUtils.showShort(this, "请填写标题");
            return;
        }
        if (TextUtils.isEmpty(problemdesc.getText().toString().trim())) {
            ToastUtils.showShort(this, "请填写问题描述");
            return;
        }
        // With no images the upload step is skipped and the event goes out with an empty
        // attachment list.
        if (pics.isEmpty()) {
            sendCase(new ArrayList<String>());
            return;
        }
        new WebServiceRequest(this).sendMediaFiles(pics, new HttpRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                List<String> paths = new ArrayList<>();
                // The upload reply is read as comma-separated server paths with blank pieces
                // dropped, so "a.jpg, ,b.jpg" yields the two paths a.jpg and b.jpg.
                for (String path : String.valueOf(o).split(",")) {
                    if (!TextUtils.isEmpty(path.trim())) {
                        paths.add(path.trim());
                    }
                }
                sendCase(paths);
            }

            @Override
            public void onError(Object o) {
                // An upload failure ends the submit here: the event is not sent and the form keeps
                // its contents.
                ToastUtils.showShort(AddProblemActivity.this, "附件发送失败");
            }

            @Override
            public void onDownLoad(float v, long l) {
            }
        });
    }

    private void sendCase(List<String> paths) {
        Event event = new Event();
        event.setUserid(new LoginPreference(this).getLoginPreferenceUseid());
        // Without a required title the field is null, which Gson leaves out of the JSON by
        // default.
        event.setTitle(hasTitle() ? problemtitle.getText().toString() : null);
        event.setEventdesc(problemdesc.getText().toString());
        // Location fields are filled only after a place has been picked, so an event without a
        // place does not carry x and y as 0.
        if (placeName != null) {
            event.setX(String.valueOf(x));
            event.setY(String.valueOf(y));
            event.setPlace(placeName);
        }
        List<EventFile> files = new ArrayList<>();
        for (String path : paths) {
            EventFile file = new EventFile();
            file.setNewpath(path);
            files.add(file);
        }
        AddEvent addEvent = new AddEvent();
        addEvent.setEvent(event);
        addEvent.setFiles(files);
        // The whole AddEvent goes as one JSON string to the operation chosen by the hook.
        new WebServiceRequest(this).requestWebService(getOperation(), new Gson().toJson(addEvent), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object o) {
                Msg msg = new Gson().fromJson(String.valueOf(o), Msg.class);
                ToastUtils.showShort(AddProblemActivity.this, msg.getMsg());
                // Only code "1" closes the screen with RESULT_OK; any other reply shows its
                // message and keeps the form open.
                if ("1".equals(msg.getCode())) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(String s, Exception e) {
                ToastUtils.showShort(AddProblemActivity.this, s);
            }
        });
    }
}
