/*
 * A base fragment that inflates getLayoutID, then runs initView, initData and the title-margin
 * step once the host activity exists. It optionally registers with EventBus. The host must be a
 * BaseActivity, and the title view's parent must be a LinearLayout.
 */
package com.zm.basejava;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends Fragment {
    protected BaseActivity baseActivity;
    public String TAG;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutID returns 0 unless overridden, and inflating 0 throws.
        return inflater.inflate(getLayoutID(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TAG = getClass().getSimpleName();
        // The cast throws ClassCastException if the host activity does not extend BaseActivity.
        baseActivity = (BaseActivity) getActivity();
        initView();
        initData();
        // Runs after initView so that the title view already exists.
        setTittleLayoutTopMargin();
        // 注册eventbus; a view recreated from the back stack finds it registered already
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 布局ID
    protected int getLayoutID() {
        return 0;
    }

    /**
     * 初始化view
     */
    protected void initView() {
    }

    /**
     * 初始化data
     */
    protected void initData() {
    }

    // 标题栏布局
    protected View getTitleLayoutView() {
        return null;
    }

    // 给有标题栏部分布局，设置margin顶部，不遮挡顶部状态栏
    private void setTittleLayoutTopMargin() {
        if (getTitleLayoutView() != null) {
            // Unlike BaseActivity, this expects a LinearLayout parent; any other parent type
            // throws here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getTitleLayoutView().getLayoutParams();
            // Only the top margin is kept, set to the status bar height; the other sides become 0.
            layoutParams.setMargins(0, getSratusHeight(), 0, 0);
            getTitleLayoutView().setLayoutParams(layoutParams);
            getTitleLayoutView().requestLayout();
            Log.e(TAG, ((LinearLayout.LayoutParams) getTitleLayoutView().getLayoutParams()).topMargin + "");
        }
    }

    // 获取状态栏高度
    private int getSratusHeight() {
        // 获得状态栏高度
        Resources resources = getResources();
        // Returns 0 when the resource is missing, so the height falls back to 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        } else {
            height = 0;
        }
        return height;
    }

    /**
     * 显示吐司
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        Log.e("Toast", msg);
    }

    @Override
    public void onDestroy() {
        // 注销eventbus
        if (isRegisterEventBus()) {
            // Unregistering in onDestroy, not onDestroyView, keeps the registration across view
            // recreation; this is why the register step checks isRegistered.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    // 是否注册eventbus
    protected boolean isRegisterEventBus() {
        return false;
    }

}
