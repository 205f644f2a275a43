/*
 * Builds a services screen with a grid of service shortcuts, today's plate-number driving
 * restriction, and current weather fetched over HTTP. The first time the fragment becomes visible,
 * initData fills the grid and sets the restriction text from the weekday. It then calls
 * refrushWeather, whose asynchronous handler writes the weather views found in onCreateView. Grid
 * taps go to toNewActivity, which chooses by position between a map, a phone-call dialog, a web
 * page and a service-list screen.
 */
package cn.com.solvitro.jkq.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;
import cn.com.solvitro.jkq.baidumap.BDMapActivity;
import cn.com.solvitro.jkq.basefragment.BaseFragment;
import cn.com.solvitro.jkq.main.service.GridItem;
import cn.com.solvitro.jkq.main.service.IslandUrlActivity;
import cn.com.solvitro.jkq.main.service.ServiceAdapter;
import cn.com.solvitro.jkq.main.service.ServiceListActivity;
import cn.com.solvitro.jkq.utils.ShareWeatherUtils;
import cn.com.solvitro.materialdialogs.HescMaterialDialog;
import cn.com.solvitro.request.HttpRequest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SmartServiceFragment extends BaseFragment {

    private Context mContext;
    private TextView wether;
    private TextView degree;
    private TextView betweendegree;
    private TextView tomorrowwether;
    private TextView updatetime;
    private TextView weekstop;
    private TextView level;
    private TextView wash;
    private TextView outside;
    private GridView gridview;
    private ServiceAdapter mServiceAdapter;
    /**
     * initData appends to this list without clearing it, so a second call would show the three
     * items twice.
     */
    private List<GridItem> mGridItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_smart, container, false);
        this.mContext = rootview.getContext();
        wether = (TextView) rootview.findViewById(R.id.wether);
        degree = (TextView) rootview.findViewById(R.id.degree);
        betweendegree = (TextView) rootview.findViewById(R.id.betweendegree);
        tomorrowwether = (TextView) rootview.findViewById(R.id.tomorrowwether);
        updatetime = (TextView) rootview.findViewById(R.id.updatetime);
        weekstop = (TextView) rootview.findViewById(R.id.weekstop);
        level = (TextView) rootview.findViewById(R.id.level);
        gridview = (GridView) rootview.findViewById(R.id.gridview);
        wash = (TextView) rootview.findViewById(R.id.wash);
        outside = (TextView) rootview.findViewById(R.id.outside);
        return rootview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void onFragmentFirstVisible() {
        initData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    private void initData() {
        GridItem mGridItem_zwfw = new GridItem();
        mGridItem_zwfw.setSrcContent("政务服务");
        mGridItem_zwfw.setSrcid(R.drawable.zwfw);
        mGridItems.add(mGridItem_zwfw);
        GridItem mGridItem_cmd = new GridItem();
        mGridItem_cmd.setSrcContent("一键挪车");
        mGridItem_cmd.setSrcid(R.drawable.yjncservice);
        mGridItems.add(mGridItem_cmd);
        GridItem mGridItem_fxzb = new GridItem();
        mGridItem_fxzb.setSrcContent("发现周边");
        mGridItem_fxzb.setSrcid(R.drawable.findground);
        mGridItems.add(mGridItem_fxzb);
        // The adapter is created only after the three items are in the list, and it is given the
        // grid's context.
        mServiceAdapter = new ServiceAdapter(gridview.getContext(), mGridItems);
        gridview.setAdapter(mServiceAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toNewActivity(position);
            }
        });
        //设置今日限行尾号
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (day == 2) {
            weekstop.setText("今日限行尾号:1、9");
        } else if (day == 3) {
            weekstop.setText("今日限行尾号:2、8");
        } else if (day == 4) {
            weekstop.setText("今日限行尾号:3、7");
        } else if (day == 5) {
            weekstop.setText("今日限行尾号:4、6");
        } else if (day == 6) {
            weekstop.setText("今日限行尾号:0、5");
        }
        // The weather request finishes asynchronously and its success handler later adds the
        // dressing index to weekstop.
        refrushWeather();
    }

    /**
     * 天气更新
     */
    private void refrushWeather() {
        // The reply is parsed as ShareWeatherUtils. The views are updated only when retCode is
        // "200" and the result list is non-empty, and only the first result is used.
        HttpRequest httpRequest = new HttpRequest();
        try {
            httpRequest.requestWeb_Get("http://apicloud.mob.com/v1/weather/query?key=YOUR_MOB_APP_KEY&city=金华&province=浙江");
            httpRequest.setOnResponseLister(new HttpRequest.OnResponseLister() {
                @Override
                public void onResponse(Object response) {
                    ShareWeatherUtils mShareWeatherUtilsresult = new Gson().fromJson(String.valueOf(response), ShareWeatherUtils.class);
                    // Any other retCode, and every onError, leave the weather views unchanged.
                    if (mShareWeatherUtilsresult.getRetCode().equals("200")) {//获取天气信息
                        // Any exception from the steps below, such as an updateTime shorter than
                        // twelve characters or a forecast with a single day, is caught and
                        // printed. Views already set before the exception keep their new values.
                        try {
                            if (mShareWeatherUtilsresult.getResult() != null && mShareWeatherUtilsresult.getResult().size() > 0) {
                                wether.setText(mShareWeatherUtilsresult.getResult().get(0).getWeather());
                                degree.setText(mShareWeatherUtilsresult.getResult().get(0).getTemperature());
                                // Added after the day's restriction text, which stays on screen.
                                weekstop.append((weekstop.length() > 0 ? "\n" : "") + "穿衣指数:" + mShareWeatherUtilsresult.getResult().get(0).getDressingIndex());
                                outside.setText("户外运动:" + mShareWeatherUtilsresult.getResult().get(0).getExerciseIndex());
                                wash.setText("洗车指数:" + mShareWeatherUtilsresult.getResult().get(0).getWashIndex());
                                if (mShareWeatherUtilsresult.getResult().get(0).getFuture() != null && mShareWeatherUtilsresult.getResult().get(0).getFuture().size() > 0) {
                                    // The first forecast day's range, for example "20°C / 28°C",
                                    // is shown as "20°C" and "28°C" on two lines with the spaces
                                    // removed.
                                    betweendegree.setText(mShareWeatherUtilsresult.getResult().get(0).getFuture().get(0).getTemperature().replace("/", "\n").replace(" ", ""));
                                    String updateTimestr = mShareWeatherUtilsresult.getResult().get(0).getUpdateTime();
                                    // The first twelve characters of updateTime are read as a
                                    // four-digit year, then two digits each for month, day, hour
                                    // and minute, and joined as year/month/day hour:minute.
                                    updatetime.setText("更新于" + String.format("%s/%s/%s %s:%s", updateTimestr.substring(0, 4), updateTimestr.substring(4, 6), updateTimestr.substring(6, 8), updateTimestr.substring(8, 10), updateTimestr.substring(10, 12)));
                                    // Tomorrow is the second entry of the forecast, at index 1;
                                    // index 0 supplied the temperature range above.
                                    tomorrowwether.setText("明天:" + mShareWeatherUtilsresult.getResult().get(0).getFuture().get(1).getDayTime() + " " + mShareWeatherUtilsresult.getResult().get(0).getFuture().get(1).getTemperature());
                                    String airCondition = mShareWeatherUtilsresult.getResult().get(0).getAirCondition();
                                    // The air condition is tested against 优, 良, 轻, 中 and 重 in that
                                    // order, and the first substring match wins. The first two add
                                    // "空气质量" before the condition; the others add only a space. If
                                    // nothing matches, level keeps its previous text and colour.
                                    if (airCondition.contains("优")) {
                                        level.setText(mShareWeatherUtilsresult.getResult().get(0).getPollutionIndex() + "  空气质量 " + airCondition);
                                        level.setBackground(new ColorDrawable(getResources().getColor(R.color.airlevel1)));
                                    } else if (airCondition.contains("良")) {
                                        level.setText(mShareWeatherUtilsresult.getResult().get(0).getPollutionIndex() + "  空气质量 " + airCondition);
                                        level.setBackground(new ColorDrawable(getResources().getColor(R.color.airlevel2)));
                                    } else if (airCondition.contains("轻")) {
                                        level.setText(mShareWeatherUtilsresult.getResult().get(0).getPollutionIndex() + " " + airCondition);
                                        level.setBackground(new ColorDrawable(getResources().getColor(R.color.airlevel3)));
                                    } else if (airCondition.contains("中")) {
                                        level.setText(mShareWeatherUtilsresult.getResult().get(0).getPollutionIndex() + " " + airCondition);
                                        level.setBackground(new ColorDrawable(getResources().getColor(R.color.airlevel4)));
                                    } else if (airCondition.contains("重")) {
                                        level.setText(mShareWeatherUtilsresult.getResult().get(0).getPollutionIndex() + " " + airCondition);
                                        level.setBackground(new ColorDrawable(getResources().getColor(R.color.airlevel5)));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Object response) {

                }

                @Override
                public void onDownLoad(float percent, long allmsg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps grid positions to screens. 0 and 2 open ServiceListActivity with isbusiness false and
     * true, 1 asks before dialling 114, 3 opens a policy page, and 4 and 5 open the map with
     * issharebike false and true. The grid built in initData has positions 0 to 2.
     */
    private void toNewActivity(int position) {
        //position 0、政务服务 1、一键挪车 2、发现周边 3、助残政策
        if (position == 4 || position == 5) {
            Intent intent = new Intent(getActivity(), BDMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("issharebike", position == 4 ? false : true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (position == 1) {
            new HescMaterialDialog(mContext).showDialog("拨打电话", "将拨打114移车热线，是否确定拨打?", "确定", "取消", new HescMaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(HescMaterialDialog dialog) {
                    super.onPositive(dialog);
                    // The CALL action dials the number directly, unlike DIAL, which only fills it
                    // in. It needs the CALL_PHONE permission.
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:114"));
                    getActivity().startActivity(intent);
                }

                @Override
                public void onNegative(HescMaterialDialog dialog) {
                    super.onNegative(dialog);
                }
            });
        } else if (position == 3) {
            Intent intent = new Intent(mContext, IslandUrlActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://policy.example:9000/www/app-zcfg.html");
            bundle.putString("title", "助残政策");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ServiceListActivity.class);
            Bundle bundle = new Bundle();
            // Position 0 gives isbusiness false; every other position that reaches this branch
            // gives true.
            bundle.putBoolean("isbusiness", position == 0 ? false : true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
