/*
 * Fragment base that builds a per-fragment injection component, inflates and binds its layout, and
 * loads data either at once or lazily. The inflated root is cached in mView and reused when the
 * view is recreated. When needLazyLoad is true, initData runs only once the fragment is both
 * visible and has a view, whichever comes second. Task-queue pause, resume and destroy follow the
 * fragment lifecycle.
 */
package com.garlanex.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.di.component.FragmentComponent;
import com.garlanex.app.di.component.FragmentComponentBuilder;
import com.garlanex.app.di.module.FragmentModule;
import com.garlanex.app.util.myproject.TaskQueue;

/**
 * @desc base fragment
 */

public abstract class BaseFragment extends Fragment {

    protected View mView;
    protected FragmentComponent mFragmentComponent;
    /**
     * Set by the base initData. Overrides must call super, or lazy loading may run initData again.
     */
    protected boolean mIsInitData;

    /**
     * Becomes true after the first onViewCreated and is never reset, so it only means a view has
     * existed.
     */
    private boolean mIsPrepared;
    private Unbinder mUnbinder;

    private void initFragmentComponent() {
        mFragmentComponent = FragmentComponentBuilder.builder()
                .appComponent(MakaApplicationLike.getAppComponent())
                .fragmentModule(new FragmentModule(this)).build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component is built before initInjector so subclasses can inject from it.
        initFragmentComponent();
        initInjector();
    }

    protected void removeParent(final View view) {
        // A view can have only one parent, so the cached root is detached from the old container
        // before it is returned again.
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    protected void initData() {

        mIsInitData = true;
    }

    protected void initViews() {
    }

    protected void initInjector() {
    }

    protected boolean needLazyLoad() {
        return false;
    }

    /**
     * 是否拦截返回事件
     *
     * @return true，表示拦截
     */
    public boolean onBackPress() {
        return false;
    }

    public abstract int getLayoutId();

    /**
     * Fragment 标题
     */
    public String getTitle() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /** 防止重复创建 **/
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            // The root is inflated once and reused across view recreations, but it is bound again
            // each time because onDestroyView unbinds it.
            if (mView == null) {
                mView = inflater.inflate(layoutId, container, false);
                mUnbinder = ButterKnife.bind(this, mView);
            } else {
                removeParent(mView);
                mUnbinder = ButterKnife.bind(this, mView);
            }

            return mView;
        }
        // A non-positive layout id falls back to Fragment's default view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The flag is set before the load decision, so lazyLoad can pass its check when the
        // fragment is already visible.
        mIsPrepared = true;
        /** 在调用初始化数据之前需要初始化 view **/
        if (this.needLazyLoad()) {
            lazyLoad();
        } else {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may arrive before the view exists. lazyLoad then does nothing, and onViewCreated
        // retries.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }



    /**
     * 懒加载：页面可见且视图已准备好时才加载一次数据
     */
    private void lazyLoad() {
        // initData runs only when visible, prepared, not yet loaded and lazy. mIsInitData is never
        // reset, so lazy data loads once per fragment instance.
        if (getUserVisibleHint() && mIsPrepared) {
            if (!mIsInitData) {
                if (needLazyLoad()) {
                    initData();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskQueue.TASK_QUEUE.destroyAllTask(this);
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the view is torn down; the cached root itself is kept.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        TaskQueue.TASK_QUEUE.pauseAllTask(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TaskQueue.TASK_QUEUE.resumeAllTask(this);
    }
}
