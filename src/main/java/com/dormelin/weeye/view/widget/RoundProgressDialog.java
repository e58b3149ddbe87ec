/*
 * A non-cancelable dialog whose percentage text is stepped by a runnable posted on the main
 * thread. startProgress resets the count to 0 and begins the steps, and stopProgress ends them.
 * The steps also stop by themselves at 100.
 */
package com.dormelin.weeye.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dormelin.weeye.R;

/**
 * Progress dialog that counts up by one every interval, never past its upper limit; reaching 100
 * calls the progress listener once.
 */
public class RoundProgressDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tvProgress;
    private final TextView tvMessage;
    private int progress;
    private int upperLimit = 100;
    private long interval = 300;
    private OnProgressListener listener;
    /**
     * Checked by each step, so a step already posted does nothing after stopProgress.
     */
    private boolean running;

    public interface OnProgressListener {
        void onProgressFinish();
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            // With an upper limit below 100, the count holds at the limit but keeps re-posting.
            // For example, a limit of 90 shows 90% until stopProgress or a raised limit lets it go
            // on. A limit above 100 still ends at 100.
            if (progress < upperLimit) {
                progress++;
                tvProgress.setText(progress + "%");
            }
            if (progress >= 100) {
                running = false;
                if (listener != null) {
                    listener.onProgressFinish();
                }
                return;
            }
            handler.postDelayed(this, interval);
        }
    };

    private RoundProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_round_progress);
        setCancelable(false);
        tvProgress = findViewById(R.id.tv_progress);
        tvMessage = findViewById(R.id.tv_message);
    }

    public static RoundProgressDialog createDialog(Context context) {
        return new RoundProgressDialog(context);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void startProgress() {
        progress = 0;
        tvProgress.setText("0%");
        running = true;
        // Dropping a pending step first keeps a restart from running two chains at double rate.
        handler.removeCallbacks(step);
        handler.postDelayed(step, interval);
    }

    public void stopProgress() {
        running = false;
        handler.removeCallbacks(step);
    }

    public void setUpperLimitProgress(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    /**
     * Read at each post, so a change applies from the next step.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void addOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }
}
