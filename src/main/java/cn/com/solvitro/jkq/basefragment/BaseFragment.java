/*
 * Merges the two signals a fragment gets about being shown, the ViewPager hint and view creation,
 * into one visibility state. Subclasses then get a single first-visible callback and one callback
 * for each real change. A hint that arrives before the view exists is ignored; onViewCreated later
 * reads the current hint instead.
 */
package cn.com.solvitro.jkq.basefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类: 第一次可见时回调onFragmentFirstVisible, 可见性变化时回调onFragmentVisibleChange.
 * 适用于ViewPager中的页面(由setUserVisibleHint通知)和直接添加的Fragment(视图创建后即可见).
 */
public abstract class BaseFragment extends Fragment {
    private boolean isViewCreated;
    private boolean isFirstVisible = true;
    private boolean isVisibleNow;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) {
            changeVisible(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    private void changeVisible(boolean visible) {
        // Drops repeated signals, for example setUserVisibleHint(true) arriving after
        // onViewCreated has already reported the fragment as visible.
        if (visible == isVisibleNow) {
            return;
        }
        isVisibleNow = visible;
        // The flag is cleared before the callback. Within a single change, onFragmentFirstVisible
        // always runs before onFragmentVisibleChange(true).
        if (visible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }

    /** 第一次可见时调用, 用于加载数据 */
    protected abstract void onFragmentFirstVisible();

    /** 可见性变化时调用 */
    protected abstract void onFragmentVisibleChange(boolean isVisible);
}
