/*
 * Builds three hidden cards in a given container (a video MediaView, a magazine MediaView and a
 * NewsView), then fills them from a list of Sight records. The constructor must run first.
 * initData picks the card by each record's type string, shows it, loads the record into it and
 * makes a tap open IslandUrlActivity with the record's title and url in the extras bundle. Cards
 * whose type never appears stay hidden.
 */
package cn.com.solvitro.jkq.main.xiashamsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solvitro.jkq.main.service.IslandUrlActivity;

import java.util.List;

public class AddXiashaMsg {

    private Context mContext;
    private NewsView mNewsView;
    private MediaView video;
    private MediaView magazine;

    /**
     * 构造函数，向容器中添加视频、杂志、新闻三个视图
     */
    public AddXiashaMsg(ViewGroup viewgroup) {
        mContext = viewgroup.getContext();

        //视频
        video = new MediaView(mContext);
        video.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        video.setVisibility(View.GONE);
        // Indexes 2, 3 and 4 place the cards one after another, so the container must already hold
        // at least two children when the constructor runs.
        viewgroup.addView(video, 2);

        //杂志
        magazine = new MediaView(mContext);
        magazine.setVisibility(View.GONE);
        viewgroup.addView(magazine, 3);

        //新闻
        mNewsView = new NewsView(mContext);
        mNewsView.setVisibility(View.GONE);
        viewgroup.addView(mNewsView, 4);
    }

    public void initData(List<Sight> list) {
        // A null or empty list returns early and leaves every card as it was.
        if (list == null || list.size() == 0) {
            return;
        }
        // Records are applied in order, so if two share a type the later one fills that card and
        // replaces its click listener; types other than "1", "2" and "3" are skipped.
        for(final Sight sight:list){
        if (sight.getType().equals("2")) {
            video.setVisibility(View.VISIBLE);
            video.initData(sight);
            video.invalidate();
            // The listener captures this sight, so a tap opens the page of the record that last
            // filled the card.
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, IslandUrlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", sight.getTitle());
                    bundle.putString("url",sight.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else if (sight.getType().equals("3")) {
            magazine.setVisibility(View.VISIBLE);
            magazine.initData(sight);
            magazine.invalidate();
            magazine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, IslandUrlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", sight.getTitle());
                    bundle.putString("url",sight.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else if (sight.getType().equals("1")) {
            mNewsView.setVisibility(View.VISIBLE);
            mNewsView.initData(sight);
            mNewsView.invalidate();
            mNewsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, IslandUrlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", sight.getTitle());
                    bundle.putString("url",sight.getUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        }
    }
}
