package com.eldeza.app.base.pre;

import android.content.Context;

import com.eldeza.app.base.view.MvpView;

import java.lang.ref.WeakReference;

/**
 * Base presenter: MvpActivity and BaseFragment attach it to their view once the screen is built and
 * detach it when the screen is destroyed. Network callbacks may arrive after that, so subclasses
 * check isAttach() before they touch getBaseView().
 */
public class BasePresenter<V extends MvpView> {

    private WeakReference<V> viewRef;
    private Context context;

    public void attachView(V view, Context context) {
        this.viewRef = new WeakReference<>(view);
        this.context = context;
    }

    /**
     * Only the view is dropped; the context is kept so a late callback inside an isAttach() check
     * never meets a null context.
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getBaseView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isAttach() {
        return viewRef != null && viewRef.get() != null;
    }

    public Context getContext() {
        return context;
    }
}
