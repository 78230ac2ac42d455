/*
 * Modal dialog that plays one audio file from a start offset to an end offset, in MediaPlayer
 * milliseconds, and shows progress. The constructor prepares the player synchronously, then starts
 * a background MediaObserver that polls every 200 ms, updates the bar and stops once playback
 * reaches end. The close button, the Back key and the observer all lead to close, which runs its
 * body once and then posts reset(start) to the hosting activity cast to Main.
 */
package com.alpha.mp3cutter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewDialog extends Dialog implements View.OnClickListener {
	
    public Activity activity;
    MediaPlayer mp;
    public Dialog d;
    public Button close;
    private MediaObserver observer = null;
    int start;
	int end;
    ProgressBar progress;
    boolean isClosed = false;
    Handler handler;
 
    public PreviewDialog(Activity a, String path, int start, int end) {
        super(a);
        this.start = start;
        Log.i("Start Dialog",start+"");
        this.end = end;
        this.activity = a;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.preview);
        close = findViewById(R.id.btn_close);
        close.setOnClickListener(this);
        progress = findViewById(R.id.progress);
        // The bar spans only the clip, so progress is measured from start.
        progress.setMax(end - start);
        this.setCancelable(false);
        TextView text = findViewById(R.id.text_preview);
        text.setText("Preview " + Main.getBasename(path));
        
        mp = new MediaPlayer();
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				player.seekTo(start);
				player.start();
			}
		});
		try {
			mp.setDataSource(path);
			// If setting the source or preparing fails, mp becomes null and every later use of it
			// is skipped.
			mp.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
			mp = null;
		}
		
		this.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					close();
					return true;
				}
				return false;
			}
		});
		observer = new MediaObserver();
		new Thread(observer).start();
		isClosed = false;
		handler = new Handler();
    }
    
    /**
     * Synchronized together with the isClosed flag, so the back key, the button and the observer
     * thread cannot run the shutdown twice.
     */
    synchronized void close() {
    	if(!isClosed) {
    		if (mp != null) mp.stop();
    		observer.stop();
    		dismiss();
    		isClosed = true;
    		handler.post(new Runnable() {
				@Override
				public void run() {
					((Main)activity).reset(start);
				}
			});
    	}
    }
 
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                close();
                break;
            default:
                break;
        }
        dismiss();
    }
    
    private class MediaObserver implements Runnable {
		private AtomicBoolean stop = new AtomicBoolean(false);

		public void stop() {
			stop.set(true);
		}

		@Override
		public void run() {

			while (!stop.get()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Position minus start: with start 1000, end 5000 and position 3000, progress is
				// 2000 of 4000.
				if(mp != null) {
					progress.setProgress(mp.getCurrentPosition() - start);
					if(mp.isPlaying()) {
						// The end check runs only while the player reports that it is playing.
						if(mp.getCurrentPosition() >= end) {
							stop();
						}
					}
				}
				
			}
			// Reached once stop is set, whether here or by close; close does nothing if the dialog
			// is already closed, and then the player is released.
			close();
			if (mp != null)
				mp.release();
		}

	}
}
