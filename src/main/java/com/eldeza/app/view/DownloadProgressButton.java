/*
 * Paints a pill-shaped bar whose fill follows a 0–100 progress value and whose centred text
 * follows a state code, and maps each tap to a listener callback picked by that state. Callers
 * move the state with setProgress, setWait, pause, finish and reset, each of which stores the new
 * values and asks for a redraw. onClick itself flips downloading to paused and paused back to
 * downloading before calling the listener.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.NetworkUtils;
import com.eldeza.app.R;

/**
 * A download button that fills with the progress. States: not started (下载), waiting (等待中),
 * downloading (nn%), paused (继续 nn%) and finished (开始训练: the tap starts the course). A tap calls the listener for the state:
 * not started → clickNoConnected without a network, clickMobileDown on mobile data, else
 * clickDownload; downloading → clickPause (and pauses); paused → clickResume; finished →
 * clickFinish.
 */
public class DownloadProgressButton extends View implements View.OnClickListener {

    /**
     * Values of mState; both onClick and onDraw switch on them, and onClick has no branch for
     * STATE_WAIT, so a tap while waiting does nothing.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_WAIT = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_FINISH = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mState = STATE_NORMAL;
    private float mProgress;
    private OnDownLoadClickListener mListener;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setOnDownLoadClickListener(OnDownLoadClickListener listener) {
        mListener = listener;
    }

    /** @param progress percent, 0-100; moves the button to the downloading state */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, 130 to 100 and -5 to 0, and any call, even with 100,
        // sets the downloading state; only finish sets the finished one.
        mProgress = Math.max(0f, Math.min(progress, 100f));
        mState = STATE_DOWNLOADING;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setWait() {
        mState = STATE_WAIT;
        invalidate();
    }

    public void pause() {
        mState = STATE_PAUSE;
        invalidate();
    }

    public void finish() {
        mProgress = 100f;
        mState = STATE_FINISH;
        invalidate();
    }

    public void downloadFinish() {
        finish();
    }

    public void reset() {
        mProgress = 0f;
        mState = STATE_NORMAL;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap changes nothing, not even the paused state.
        if (mListener == null) {
            return;
        }
        switch (mState) {
            case STATE_NORMAL:
                // Connectivity is checked at tap time and only in the not-started state: no
                // connection comes first, then mobile data, and any other connected network leads
                // to clickDownload.
                if (!NetworkUtils.isConnected()) {
                    mListener.clickNoConnected();
                } else if (NetworkUtils.isMobileData()) {
                    mListener.clickMobileDown();
                } else {
                    mListener.clickDownload();
                }
                break;
            case STATE_DOWNLOADING:
                pause();
                mListener.clickPause();
                break;
            case STATE_PAUSE:
                // Resuming keeps mProgress, so the fill picks up where it paused.
                mState = STATE_DOWNLOADING;
                invalidate();
                mListener.clickResume();
                break;
            case STATE_FINISH:
                mListener.clickFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Nothing is drawn until the view has a non-zero size.
        if (w <= 0 || h <= 0) {
            return;
        }
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // Fill width is proportional to progress but at least h, so the end radius of h/2 still
        // fits: at 5% of a 200×40 button the fill of 10 is widened to 40.
        float fill = w * mProgress / 100f;
        if (fill > 0) {
            mRect.set(0, 0, Math.max(fill, h), h);
            mPaint.setColor(0xFF2196F3);
            canvas.drawRoundRect(mRect, r, r, mPaint);
        }
        String text;
        switch (mState) {
            case STATE_WAIT:
                text = getContext().getString(R.string.yy_waiting);
                break;
            case STATE_DOWNLOADING:
                text = Math.round(mProgress) + "%";
                break;
            case STATE_PAUSE:
                text = getContext().getString(R.string.common_continue) + " " + Math.round(mProgress) + "%";
                break;
            case STATE_FINISH:
                text = getContext().getString(R.string.start_training);
                break;
            default:
                text = getContext().getString(R.string.common_load);
                break;
        }
        mPaint.setColor(0xFF212121);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 35% of the height, shrunk for long text: a 200×40 button showing 45% (3
        // characters) gets min(14, 53.3) = 14.
        mPaint.setTextSize(Math.min(h * 0.35f, w * 0.8f / Math.max(1, text.length())));
        // Subtracting half of descent plus ascent centres the glyphs on h/2.
        canvas.drawText(text, w / 2, h / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    /**
     * Every callback has an empty default, so a listener overrides only what it needs.
     */
    public interface OnDownLoadClickListener {
        default void clickDownload() {
        }

        default void clickPause() {
        }

        default void clickResume() {
        }

        default void clickFinish() {
        }

        default void clickNoConnected() {
        }

        default void clickMobileDown() {
        }
    }
}
