/*
 * Message-centre screen. It binds a list view to an in-memory list of MsgInfo and asks the web
 * service's messageList method for page 1 with number 100. When the reply's code is "1", it
 * replaces the list contents and refreshes the adapter. Any other code, or a request error, only
 * shows a toast and leaves the list as it was. Every row uses the same icon, taken from the srcid
 * extra with the system-message drawable as fallback.
 */
package cn.com.solvitro.jkq.mymessage;

import android.os.Bundle;
import android.widget.ListView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.main.msgcenter.MsgInfo;
import cn.com.solvitro.jkq.main.xiashamsg.SightQuery;
import cn.com.solvitro.jkq.utils.ToastUtils;
import cn.com.solvitro.jkq.webservice.Msg;
import cn.com.solvitro.jkq.webservice.WebServiceRequest;
import cn.com.solvitro.request.WebserviceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.fastdevframework.activity.TitleActivity;
import com.solvitro.android.fastdevframework.tools.TimeUtils;
import com.solvitro.android.fastdevframework.view.pullDownView.CommonAdapter;
import com.solvitro.android.fastdevframework.view.pullDownView.ViewHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: 显示服务器推送的消息, srcid为消息图标
 */
public class MessageInfoActivity extends TitleActivity {
    /**
     * Final and handed to the adapter, so new data goes in with clear and addAll instead of
     * replacing the list.
     */
    private final List<MsgInfo> mMsgInfos = new ArrayList<>();
    private CommonAdapter<MsgInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        setContentView(R.layout.activity_message_info);
        showBackwardView("", true);
        setTitleBackGround(getResources().getColor(R.color.colorPrimary));
        final int srcid = getIntent().getIntExtra("srcid", R.drawable.sysmsg);
        mAdapter = new CommonAdapter<MsgInfo>(this, R.layout.message_item, mMsgInfos) {
            @Override
            public void conver(ViewHandler holder, MsgInfo item, int position) {
                holder.setText(R.id.msgtitle, item.getTitle());
                // Missing content or time shows as an empty string, while the title is passed as
                // it is. The null check keeps a missing time from reaching the formatter.
                holder.setText(R.id.msgcontent, item.getContent() == null ? "" : item.getContent());
                holder.setText(R.id.msgtime, item.getCreatetime() == null ? "" : TimeUtils.longToString(item.getCreatetime(), "yyyy-MM-dd HH:mm"));
                holder.<android.widget.ImageView>getView(R.id.msgicon).setImageResource(srcid);
            }
        };
        ((ListView) findViewById(R.id.msglist)).setAdapter(mAdapter);
        SightQuery query = new SightQuery();
        query.setCurrentPage(1);
        query.setNumber(100);
        new WebServiceRequest(this).requestWebService("messageList", new Gson().toJson(query), new WebserviceRequest.OnResponseLister() {
            @Override
            public void onResponse(Object response) {
                Msg msg = new Gson().fromJson(String.valueOf(response), Msg.class);
                if ("1".equals(msg.getCode())) {
                    // The obj payload is written back to JSON and parsed with a TypeToken so its
                    // elements become MsgInfo objects. Gson sets fields directly, so the MsgInfo
                    // setters' trimming does not apply here.
                    List<MsgInfo> list = new Gson().fromJson(new Gson().toJson(msg.getObj()), new TypeToken<List<MsgInfo>>() {
                    }.getType());
                    mMsgInfos.clear();
                    // A null payload leaves the list empty after clear instead of throwing.
                    if (list != null) {
                        mMsgInfos.addAll(list);
                    }
                    // Tells the adapter built over mMsgInfos that its contents changed, so the
                    // rows redraw.
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(MessageInfoActivity.this, msg.getMsg());
                }
            }

            @Override
            public void onError(String tag, Exception e) {
                ToastUtils.showShort(MessageInfoActivity.this, tag);
            }
        });
    }
}
