/*
 * A popup window for audio recording that shows a level image, a text line and an elapsed-time
 * counter from an inflated layout. startTime restarts the counter from the current moment,
 * stopTime freezes it, and setLevel maps a recording level onto the image drawable's level.
 */
package cn.com.solvitro.jkq.recoder;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solvitro.jkq.R;

public class AudioRecoderDialog extends BasePopupWindow {
    private ImageView imageView;
    private TextView textView;

    private Chronometer mChronometerTime;

    public AudioRecoderDialog(Context context) {
        super(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_recoder_dialog, null);
        imageView = (ImageView) mView.findViewById(android.R.id.progress);
        textView = (TextView) mView.findViewById(android.R.id.text1);
        mChronometerTime = (Chronometer) mView.findViewById(R.id.record_audio_time);
        setContentView(mView);
    }
    public void startTime(){
        mChronometerTime.setBase(SystemClock.elapsedRealtime());//计时器清零
        mChronometerTime.start();
    }
    public void stopTime(){
        mChronometerTime.stop();
    }

    public void setLevel(int level){
        // A level of 0 gives 3000 and a level of 100 gives 9000. For example, 50 gives 3000 +
        // 50*6000/100 = 6000, and integer division drops any fraction.
        imageView.getDrawable().setLevel(3000 + level * 6000 / 100);
    }
}
