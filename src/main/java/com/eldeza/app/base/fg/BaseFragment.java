package com.eldeza.app.base.fg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldeza.app.base.pre.BasePresenter;
import com.eldeza.app.base.view.MvpView;
import com.eldeza.ble.EasyBLE;
import com.eldeza.ble.EventObserver;
import com.silencedut.router.Router;
import com.weikaiyun.fragmentation.SupportFragment;

/**
 * Base page: inflates getLayoutRes(), creates and attaches the presenter, registers with Router and
 * EasyBLE when isRegisterEventBus() is true, then runs initView, initListen and loadData. onVisible
 * and onInvisible follow the Fragmentation visibility (tab switches with showHideFragment, resume and
 * pause). Registration and the presenter are released with the view.
 */
public abstract class BaseFragment<P extends BasePresenter<?>> extends SupportFragment implements EventObserver {

    public P presenter;
    /** The inflated root, for subclasses that read it as a field. */
    public View view;
    private Bundle savedInstanceState;
    private boolean registered;

    protected Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public <T extends View> T findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        this.savedInstanceState = savedInstanceState;
        presenter = initPresenter();
        if (presenter != null) {
            ((BasePresenter) presenter).attachView(this instanceof MvpView ? (MvpView) this : null, requireContext());
        }
        if (isRegisterEventBus()) {
            Router.instance().register(this);
            EasyBLE.getInstance().registerObserver(this);
            registered = true;
        }
        initView();
        initListen();
        loadData();
    }

    protected abstract int getLayoutRes();

    protected abstract P initPresenter();

    protected abstract void initView();

    protected abstract void initListen();

    protected abstract void loadData();

    /* * 是否注册事件监听（Router、EasyBLE），子类需要的话重写此方法并且返回true */
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        onVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        onInvisible();
    }

    /** The page became visible to the user. */
    protected void onVisible() {
    }

    /** The page was hidden or paused. */
    protected void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        if (registered) {
            Router.instance().unregister(this);
            EasyBLE.getInstance().unregisterObserver(this);
            registered = false;
        }
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
