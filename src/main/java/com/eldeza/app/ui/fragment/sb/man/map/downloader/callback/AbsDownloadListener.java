/*
 * Abstract RefreshListener base that leaves every callback to subclasses and only carries an
 * optional soft-referenced user tag, given through the constructor or setter and returned as
 * stored.
 */
package com.eldeza.app.ui.fragment.sb.man.map.downloader.callback;

import java.lang.ref.SoftReference;

/**
 * 接口回调的实现
 */
public abstract class AbsDownloadListener implements RefreshListener {

    /**
     * Null after the no-argument constructor until setUserTag is called.
     */
    private SoftReference<Object> mUserTag;


    public AbsDownloadListener() {
    }

    public AbsDownloadListener(SoftReference<Object> tag) {
        mUserTag = tag;
    }


    /**
     * 请注意该软引用会被错误的类型抛出ClassCastException异常
     * @return
     */
    public SoftReference<Object> getUserTag() {
        return mUserTag;
    }

    /**
     * 设置软引用泛型的类型为: SoftReference<Object>
     * @param tag
     */
    public  void setUserTag(SoftReference<Object> tag) {
        mUserTag = tag;
    }



}
