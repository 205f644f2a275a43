/*
 * Builds a chat-style voice message row inside this layout and plays its recorded file on tap.
 * initView adds a VoiceLayout holding a hidden delete icon, an animation icon and a VoiceTextView
 * showing the clip length. A tap either deletes the file (in delete mode) or starts a MediaPlayer.
 * Starting playback launches a DelayThread that wakes every 100 ms and posts messages to mHandle,
 * which ends the clip near its end, then stops the animation and releases the player. The shared
 * upprogress flag stays set from playback start until completion or the handler clears it,
 * blocking a second clip meanwhile.
 */
package com.solvitro.android.fastdevframework.view.recordvoice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvitro.android.fastdevframework.R;

import java.io.File;

public class WeVoiceView extends LinearLayout {

	private MediaPlayer mPlayer;
	/**
	 * True while a clip plays and its polling thread loops; clearing it makes that thread leave
	 * its loop and post the final stop message.
	 */
	private volatile boolean upprogress = false;
	private ImageView startanimImageView; 

	private RefrushParentLayout mRefrushParentLayout;

	/**
	 * Built with the looper of the thread that creates the view; type 1 messages are progress
	 * ticks and type 0 marks the end of playback.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			// Each message names its thread's player; one from an earlier clip only frees that
			// clip's player and leaves the current one alone.
			if (msg.obj != mPlayer) {
				if (data.getInt("type") == 0)
					((MediaPlayer) msg.obj).release();
				return;
			}
			switch (data.getInt("type")) {
			case 1:
				int position = mPlayer.getCurrentPosition();
				// Ends the polling loop when under 200 ms remain: for example, duration 3000 and
				// position 2850 leave 150, so the thread's next check exits and sends type 0.
				if (mPlayer.getDuration() - position < 200)
					upprogress = false;

				break;
			case 0:
				// Restores the still icon and releases the player, leaving mPlayer null until the
				// next tap.
				aDrawable.stop();
				startanimImageView.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				break;
			}
		}
	};

	public WeVoiceView(Context context) {
		super(context);
	}

	public WeVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills this view; without a call it stays empty. An issend of "0" picks the outgoing bubble
	 * background, and any other value picks the incoming one.
	 */
	@SuppressWarnings("deprecation")
	public void initView(String issend, final String recodefilename, long timelen) {
		int item_width = (int) getResources().getDimension(R.dimen.rvoice_item_width);// 语音布局宽度
		int items_heigh = (int) getResources().getDimension(R.dimen.rvoice_item_heigh);// 语音布局高度
		int item_padding = (int) getResources().getDimension(R.dimen.rvoice_item_padding);

		LayoutParams itemParams = new LayoutParams(item_width, items_heigh);
		itemParams.setMargins(item_padding, item_padding, item_padding, item_padding);
		VoiceLayout itemLayout = new VoiceLayout(getContext());
		itemLayout.setLayoutParams(itemParams); 
		if (issend.equals("0"))
			itemLayout.setBackgroundResource(R.drawable.chat_img_to_bg_mask);
		else
			itemLayout.setBackgroundResource(R.drawable.chat_img_from_bg_mask);
		itemLayout.setClickable(true);
		itemLayout.setLongClickable(true);
		itemLayout.setOrientation(HORIZONTAL);

		int itemline_ge = (int) getResources().getDimension(R.dimen.itemline_ge);

		LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		iconParams.setMargins(itemline_ge, 0, itemline_ge, 0);
		ImageView delimgview = new ImageView(getContext());
		delimgview.setImageResource(R.drawable.editgroup_item_delete);
		delimgview.setVisibility(View.GONE);
		delimgview.setLayoutParams(iconParams);
		itemLayout.setDelimgviewImageView(delimgview);
		itemLayout.addView(delimgview);

		ImageView animimgview = new ImageView(getContext());
		animimgview.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
		animimgview.setLayoutParams(iconParams);
		itemLayout.setAnimimgView(animimgview);
		itemLayout.addView(animimgview);

		VoiceTextView time = new VoiceTextView(getContext());

		LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
				1.0f); 
		timeParams.setMargins(itemline_ge, 0, itemline_ge, 0);
		time.setLayoutParams(timeParams);
		// Integer division drops the fraction, so 4500 shows as 4″, while setLength keeps the full
		// value.
		time.setText(timelen / 1000 + "″");
		time.setLength(timelen);
		time.setVoicePath(recodefilename);

		time.setTextColor(Color.BLACK);
		time.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		itemLayout.setMyTextView(time);
		itemLayout.addView(time);
		itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final VoiceLayout vl = (VoiceLayout) v;

				String voicePath = vl.getMyTextView().getVoicePath();
				// In delete mode a tap removes the file only if it is a regular file, yet the
				// parent is still told to drop this row when no file was found.
				if (vl.isDeleting()) {
					File voiceFile = new File(voicePath);
					if (voiceFile.isFile() && voiceFile.exists())
						voiceFile.delete();
					if (mRefrushParentLayout != null) {
						mRefrushParentLayout.onRefrushListener(vl);
					}
				} else {

					// Ignores taps while a clip is still playing.
					if (upprogress)
						return;
					try {

						mPlayer = new MediaPlayer();
						mPlayer.setDataSource(voicePath);
						mPlayer.prepare();
						mPlayer.start();
						// Must come after the new mPlayer is assigned, since DelayThread captures
						// mPlayer when it is constructed.
						startProgressUpdate();
						if (mPlayer.isPlaying()) {
							vl.getAnimimgView().setImageResource(R.drawable.voice_anim);
							aDrawable = (AnimationDrawable) vl.getAnimimgView().getDrawable();
							aDrawable.start();
							startanimImageView = vl.getAnimimgView();
						}

						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							public void onCompletion(MediaPlayer mp) {
								// Lets the polling thread leave its loop and post the type 0
								// message.
								upprogress = false;

							}
						});
					} catch (Exception e) {
						// A failure before startProgressUpdate leaves upprogress false, so a later
						// tap can try again.
						e.printStackTrace();
					}
				}

			}
		});
		itemLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				VoiceLayout tv = (VoiceLayout) v;
				// toggle delete mode
				if (!tv.isDeleting()) {
					tv.getDelimgviewImageView().setVisibility(View.VISIBLE);
					tv.setDeleting(true);
				} else {
					tv.getDelimgviewImageView().setVisibility(View.GONE);
					tv.setDeleting(false);
				}
				v.postInvalidate();
				// Returning true consumes the long press, so the click handler does not also run
				// and delete or play.
				return true;
			}
		});

	}

	AnimationDrawable aDrawable;

	private void startProgressUpdate() {
		upprogress = true;
		new DelayThread(100).start();
	}

	class DelayThread extends Thread {
		int milliseconds;
		/**
		 * Bound to the player current at construction, so the handler can tell this thread's
		 * messages apart from those of a later clip.
		 */
		final MediaPlayer player = mPlayer;

		public DelayThread(int milliseconds) {
			this.milliseconds = milliseconds;
		}

		public void run() {
			// upprogress is written by the UI thread and read here, hence volatile.
			while (upprogress) {
				try {
					sleep(milliseconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = mHandle.obtainMessage();
				message.obj = player;
				Bundle data = new Bundle();
				data.putInt("type", 1);
				message.setData(data);
				mHandle.sendMessage(message);
			}
			// Sent once after the loop ends, so the handler stops the animation and frees this
			// thread's player.
			Message message = mHandle.obtainMessage();
			message.obj = player;
			Bundle data = new Bundle();
			data.putInt("type", 0);
			message.setData(data);
			mHandle.sendMessage(message);
		}
	}

	public RefrushParentLayout getRefrushParentLayout() {
		return mRefrushParentLayout;
	}

	public void setRefrushParentLayout(RefrushParentLayout mRefrushParentLayout) {
		this.mRefrushParentLayout = mRefrushParentLayout;
	}

	/**
	 * Lets the owner remove a row after its recording was deleted in delete mode.
	 */
	public interface RefrushParentLayout {
		public void onRefrushListener(VoiceLayout itemView);
	}

}
