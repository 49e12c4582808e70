/*
 * A Handler base that holds its target only weakly and passes a message on to the subclass only
 * while that target is still usable. Pending messages therefore do not keep an Activity or
 * Fragment alive, and they do not reach one that is finishing or gone.
 */
package com.eldeza.app.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseHandler<T> extends Handler {
    private WeakReference<T> mWeakReference;

    public BaseHandler(T object) {
        mWeakReference = new WeakReference<>(object);
    }

    public BaseHandler(Looper mainLooper, T object) {
        super(mainLooper);
        mWeakReference = new WeakReference<>(object);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The referent may already have been collected, so context can be null at this point.
        T context = mWeakReference.get();

        //全部清除
        if (null == msg) {
            // When context is null the token is null too, so every pending message and callback on
            // this handler is removed.
            removeCallbacksAndMessages(context);
            return;
        }

        //过滤掉大多数场景需要使用handler需要过滤的null
        if (!isNeedRemoveMessage(context)) {
            return;
        }

        //这里的Context肯定为非null，开放出去了
        handleWhenMessageNotNull(context, msg);

    }

    /**
     * 开放给子类，后调
     *
     * @param context context 上下文
     * @param msg     msg
     */
    protected abstract void handleWhenMessageNotNull(T context, Message msg);

    /**
     * 是否需要过滤
     *
     * @param context 持有的对象
     */
    private boolean isNeedRemoveMessage(T context) {

        // Returns false for a collected target, for a finishing or destroyed Activity, and for a
        // Fragment that is not added. Any other type passes.
        if (null == context) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !(activity.isFinishing() || activity.isDestroyed());
        } else if (context instanceof Fragment) {
            return ((Fragment) context).isAdded();
        }

        return true;
    }
}
