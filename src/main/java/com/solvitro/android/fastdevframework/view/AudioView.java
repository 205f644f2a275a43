/*
 * An audio list item that inflates a layout with a duration label, a play/stop button, a progress
 * bar and a delete button, and plays the file at audioPath through a MediaPlayer. setAudioPath, or
 * a play click, prepares the player through checkMediaPlayer. play() starts it and spawns a thread
 * that samples the position once a second and posts it through mHandler to the progress bar.
 * stop() releases the player and sets it to null, so each later play must be preceded by
 * checkMediaPlayer, as the click handler does. Long clicks and delete clicks are passed on to a
 * TouchListener the host registers.
 */
package com.solvitro.android.fastdevframework.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvitro.android.fastdevframework.R;
import com.solvitro.android.fastdevframework.tools.ToastUtils;

public class AudioView extends LinearLayout {
    private TextView audiolong;
    private ImageView playaudio;
    private ProgressBar audioprogress;
    private String audioPath;
    private boolean playToggled = false;
    private Context mContext;
    private MediaPlayer mediaplayer;
    /**
     * Volatile because play() and stop() write it on the calling thread while the progress thread
     * reads it as its loop condition.
     */
    private volatile boolean playing = false;
    private ImageView delaudio;
    private TouchListener mTouchListener;

    /**
     * onlongClick hands over the current path and this view, while ondelItem carries no arguments,
     * so the host must already know which item it belongs to.
     */
    public interface TouchListener {
        void onlongClick(String path, AudioView item);

        void ondelItem();
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public AudioView(Context context) {
        super(context);
        this.mContext = context;
        // mContext must be assigned before initView, which inflates the layout and decodes icons
        // with it.
        this.initView();
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initView();
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        this.checkMediaPlayer();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 初始化音频播放器布局
     */
    private void initView() {
        // Inflated with a null parent, so the root's XML layout attributes are ignored; the params
        // passed to addView at the end of this method set MATCH_PARENT width and WRAP_CONTENT
        // height instead.
        View audioView = LayoutInflater.from(mContext).inflate(R.layout.audioitem, null);
        audiolong = (TextView) audioView.findViewById(R.id.audiolong);

        playaudio = (ImageView) audioView.findViewById(R.id.playaudio);
        playaudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(audioPath)) {
                    ToastUtils.showShort(mContext, "没有选定音频文件");
                    return;
                }
                // playToggled tracks the button toggle, while playing (returned by isPlaying()) is
                // set only once start() has been called.
                playToggled = !playToggled;
                if (playToggled) {
                    Log.e("play", "!!!!");
                    // A previous stop() leaves mediaplayer null, so the player is rebuilt and
                    // prepared here before play() calls start().
                    checkMediaPlayer();
                    play();
                } else {
                    Log.e("stop", "!!!!");
                    stop();
                }
            }
        });

        audioprogress = (ProgressBar) audioView.findViewById(R.id.audioprogress);

        audioView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTouchListener.onlongClick(audioPath, AudioView.this);
                // Returning false does not report the long click as consumed.
                return false;
            }
        });

        delaudio = (ImageView) audioView.findViewById(R.id.delaudio);
        delaudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouchListener.ondelItem();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        addView(audioView, params);
    }

    public void enableDelete(boolean enable) {
        if (enable) {
            delaudio.setVisibility(VISIBLE);
        } else {
            delaudio.setVisibility(GONE);
        }
    }

    public void checkMediaPlayer() {
        if (mediaplayer == null) {
            //创建媒体播放器
            mediaplayer = new MediaPlayer();
            //设置音频文件类型
            mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        // reset, setDataSource and prepare run on every call, so a player already prepared takes
        // the new path; prepare() is synchronous, so it returns only once the source is loaded,
        // and errors such as an empty or unreadable path are caught and only printed.
        try {
            mediaplayer.reset();
            mediaplayer.setDataSource(audioPath);
            mediaplayer.prepare();

            //异步监听mediaplayer
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The maximum is the duration in milliseconds, the same unit as the positions
                    // the progress thread posts, so the bar fills as playback reaches the end.
                    audioprogress.setMax(mediaplayer.getDuration());
                    showAudioTime(mediaplayer.getDuration());
                }
            });

            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Natural completion goes through stop(), so the icon, progress and both flags
                    // reset exactly as for a manual stop.
                    stop();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于更新播放进度
     */
    private Handler mHandler = new Handler() {
        // Each message carries a millisecond position under the key "progress", which
        // handleMessage applies to the bar on the handler's thread rather than the sampling
        // thread.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int progress = data.getInt("progress");
            setProgress(progress);
            Log.e("play progress", progress + "毫秒");
        }
    };

    //播放音频
    public void play() {
        playaudio.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.stopaudio));
        try {
            mediaplayer.start();
            playing = true;
            // Each play() starts a new sampling thread; it runs until stop() clears playing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (playing) {
                        // This reads mediaplayer on a background thread, so it holds the lock that
                        // stop() takes to release it.
                        int position;
                        synchronized (AudioView.this) {
                            if (!playing) {
                                break;
                            }
                            position = mediaplayer.getCurrentPosition();
                        }
                        Message msg = mHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putInt("progress", position);
                        msg.setData(data);
                        mHandler.sendMessage(msg);

                        try {
                            // The one-second sleep means the bar advances in steps of about 1000
                            // ms.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止播放音频
    public synchronized void stop() {
        // Clearing playing ends the progress thread's loop after its current one-second sleep;
        // playToggled is reset so the next click starts playback again.
        playing = false;
        playToggled = false;
        mediaplayer.stop();
        mediaplayer.release();
        mediaplayer = null;
        setProgress(0);
        playaudio.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.playaudio));
    }

    public void setProgress(int progress) {
        audioprogress.setProgress(progress);
    }

    /**
     * 显示音频时长
     */
    public void showAudioTime(long time) {
        // Below one second the duration counts as unknown; for example 800 ms shows the
        // unknown-duration text.
        if (time < 1000) {
            audiolong.setText("无法获取时长");
        } else if (time <= 59000) {
            long second = time / 1000;
            if (second < 10) {
                audiolong.setText("00:0" + second);
            } else {
                audiolong.setText("00:" + second);
            }
        } else if (time <= 3540000) {//59分钟以下
            // Integer division truncates; 125000 ms gives minute 2, minuteleft 5000, second 5, so
            // "02:05". A value of 59500 also lands here and shows "00:59". Durations above 3540000
            // ms match no branch, so the label keeps its earlier text.
            long minute = time / 60 / 1000;
            long minuteleft = time - minute * 60 * 1000;
            long second = minuteleft / 1000;

            String minutestr = (minute < 10 ? ("0" + minute) : (minute + "")) + ":";
            String secondstr = second < 10 ? ("0" + second) : (second + "");
            audiolong.setText(minutestr + secondstr);
        }
    }
}
