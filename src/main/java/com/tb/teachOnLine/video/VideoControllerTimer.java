/*
 * Shows a video's controller bars and hides them again 3 seconds later. `start` makes the top bar
 * and one bottom bar visible; the bottom bar is the live one or the normal one, chosen by
 * `isLive`. It then schedules a one-shot `TimerTask`. That task runs on the `Timer`'s own thread,
 * so it only posts a message, and the `Handler` hides the views on the thread that built this
 * object. `stop` hides the bars at once and drops the timer. `controllerTimer` cancels a pending
 * hide when the given layout is visible, so the bars stay up until the next `start` or `stop`.
 */
package com.tb.teachOnLine.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class VideoControllerTimer {
	private Timer mTimer;
	private VideoControllerTask mVideoControllerTask;
	private ViewGroup mTopC, mBottomC;
	private RelativeLayout mLiveVideoBottomC;
	private boolean mIsLive = false;//是否直播课程
	public VideoControllerTimer(ViewGroup topC, ViewGroup bottomC, boolean isLive, RelativeLayout liveVideoBottomC) {
		mLiveVideoBottomC = liveVideoBottomC;
		mIsLive = isLive;
		mTopC = topC;
		mBottomC = bottomC;
		// This first `Timer`/task pair is never scheduled; the first `start()` cancels and
		// replaces it.
		mTimer = new Timer();
		mVideoControllerTask = new VideoControllerTask();
	}
	
	public void stop() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			// The cancel calls sit inside the null check, so calling `stop()` twice is harmless. A
			// later `start()` builds a fresh pair.
			mVideoControllerTask.cancel();
			mVideoControllerTask = null;
		}
		if (mIsLive) {
			mTopC.setVisibility(View.GONE);
			mLiveVideoBottomC.setVisibility(View.GONE);
		}else{
			mTopC.setVisibility(View.GONE);
			mBottomC.setVisibility(View.GONE);
		}
		
	}
	
	public void start() {
		if (mIsLive) {
			mTopC.setVisibility(View.VISIBLE);
			mLiveVideoBottomC.setVisibility(View.VISIBLE);
		}else{
			mTopC.setVisibility(View.VISIBLE);
			mBottomC.setVisibility(View.VISIBLE);
		}
		// A cancelled Timer or TimerTask cannot be scheduled again, so each start() cancels the
		// previous pair (the one made in the constructor or by the last start()) and creates a new one.
		if (mTimer != null) {
			mTimer.cancel();
			mVideoControllerTask.cancel();
		}
		mTimer = new Timer();
		mVideoControllerTask = new VideoControllerTask();
		mTimer.schedule(mVideoControllerTask, 3000);
	}
	
	/**
	 * The pending hide is cancelled only if `rl` is currently visible; otherwise nothing changes.
	 */
	public void controllerTimer(RelativeLayout rl) {
		if(rl.getVisibility() == View.VISIBLE) {
			if(mTimer != null) {
				mTimer.cancel();
				mTimer = null;
				mVideoControllerTask.cancel();
				mVideoControllerTask = null;
			}
		}
	}
	
	class VideoControllerTask extends TimerTask {

		@Override
		public void run() {
			mVideoControllerHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * `Handler()` binds to the `Looper` of the constructing thread, so this object must be created
	 * on the UI thread for `setVisibility` to run there.
	 */
	Handler mVideoControllerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mTopC != null) {
				
				if (mIsLive) {
					mTopC.setVisibility(View.GONE);
					mLiveVideoBottomC.setVisibility(View.GONE);
				}else{
					mTopC.setVisibility(View.GONE);
					mBottomC.setVisibility(View.GONE);
				}
			
			}
		}
	};
	
}
