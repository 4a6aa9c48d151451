package com.bratetra.mobilenursesystem.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的Fragment: the layout of setContentView() is inflated at once, but data is loaded only
 * when the page is shown to the user.
 * In a ViewPager whose adapter reports visibility through setUserVisibleHint (PatientsAdapter),
 * lazyLoad() runs each time the page becomes the visible one, once its view exists and it is
 * resumed (so after the subclass's onViewCreated), and stopLoad() runs when a loaded page is
 * scrolled away. A fragment used outside a ViewPager counts as visible and loads on its first
 * onResume.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * The view is created and not yet destroyed.
     */
    private boolean isViewCreated = false;
    /**
     * lazyLoad ran and the page has not been hidden since.
     */
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLoad();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may report the first page visible before the page is added; onResume then
        // does the load.
        if (isResumed()) {
            checkLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isLoaded = false;
    }

    @SuppressWarnings("deprecation")
    private void checkLoad() {
        if (!isViewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            if (!isLoaded) {
                isLoaded = true;
                lazyLoad();
            }
        } else if (isLoaded) {
            isLoaded = false;
            stopLoad();
        }
    }

    /**
     * 设置布局
     *
     * @return the layout resource to inflate
     */
    protected abstract int setContentView();

    /**
     * 页面可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 页面不可见时停止加载
     */
    protected abstract void stopLoad();
}
