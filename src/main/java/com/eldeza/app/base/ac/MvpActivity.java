package com.eldeza.app.base.ac;

import android.content.Context;
import android.os.Bundle;

import com.eldeza.app.base.pre.BasePresenter;
import com.eldeza.app.base.view.MvpView;
import com.weikaiyun.fragmentation.SupportActivity;

/**
 * MVP screen base under BaseActivity. onCreate sets the layout (0 means the subclass builds its own
 * content in initView), creates and attaches the presenter, then runs initialize(), whose base
 * version calls initView, initListener and loadData in that order. The presenter is detached in
 * onDestroy.
 */
public abstract class MvpActivity<P extends BasePresenter<?>> extends SupportActivity {

    public P presenter;
    private Bundle savedInstanceState;

    protected Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        presenter = initPresenter();
        if (presenter != null) {
            ((BasePresenter) presenter).attachView(this instanceof MvpView ? (MvpView) this : null, this);
        }
        initialize();
    }

    /**
     * Subclasses do their window set-up first and then call super, which builds the screen.
     */
    protected void initialize() {
        initView();
        initListener();
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract P initPresenter();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void loadData();

    public Context getContext() {
        return this;
    }

    public android.app.Activity getActivity() {
        return this;
    }

    public void showLoadingDialog() {
    }

    public void dismissLoadingDialog() {
    }

    public void showLoadingBar() {
    }

    public void dismissLoadingBar() {
    }

    public void clearLoading() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
