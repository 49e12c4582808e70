package com.eldeza.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouStudentVideo;
import com.silencedut.router.Router;

/**
 * 倒计时按钮: start() counts setTotalTime() seconds down once a second. In the default mode it shows
 * "Ns" and stays disabled until the count ends, then shows its original text again; in number mode
 * (setMode(true)) it shows the bare number and hides itself at the end, telling the course players (RouStudentVideo).
 */
public class CountdownView extends AppCompatTextView {

    private int totalTime = 60;
    private boolean numberMode;
    private int left;
    private CharSequence idleText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                if (numberMode) {
                    setVisibility(GONE);
                    // the course players' count-in (the only number-mode use) starts the action when it ends
                    Router.instance().getReceiver(RouStudentVideo.class).rouStudentCountDown();
                } else {
                    setText(idleText);
                    setEnabled(true);
                }
                return;
            }
            setText(numberMode ? String.valueOf(left) : left + "s");
            left--;
            postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTotalTime(int seconds) {
        totalTime = seconds;
    }

    public void setMode(boolean number) {
        numberMode = number;
    }

    public void start() {
        removeCallbacks(tick);
        if (idleText == null || left <= 0) idleText = getText();
        left = totalTime;
        if (!numberMode) setEnabled(false);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
