/*
 * Plays a video from an address passed in the launching intent, inside a titled screen whose left
 * title button closes it. onCreate builds the title bar, reads the address, then links a VideoView
 * and a MediaController to each other so the controller's buttons drive playback.
 */
package cn.com.solvitro.jkq.main.xiashamsg;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.solvitro.jkq.R;

import com.solvitro.android.fastdevframework.activity.TitleActivity;

public class VideoPlayActivity extends TitleActivity {

    private VideoView mVideoView;
    private MediaController mMediaController;
    private String urlVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        setTitle("视频播放");
        setTitleBackGround(getResources().getColor(R.color.subcolorPrimary));
        showForwardView("", false);
        setTitleBtn(new TitleActivity.TitleOnClickListener() {

            @Override
            public void onRight() {

            }

            @Override
            public void onLeft() {
                finish();

            }


        });
        mVideoView = (VideoView) findViewById(R.id.vv_video);
        mMediaController = new MediaController(this);

        // The address comes from the intent extras under the key "url" and is parsed into a Uri
        // below.
        urlVideo = getIntent().getExtras().getString("url");

        mMediaController = new MediaController(this);
        // The link goes both ways: the view shows the controller, and setMediaPlayer lets the
        // controller drive the view.
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoURI(Uri.parse(urlVideo));
        mMediaController.setMediaPlayer(mVideoView);

    }
}
