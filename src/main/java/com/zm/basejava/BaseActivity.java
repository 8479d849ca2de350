/*
 * A base activity that runs a fixed setup order in onCreate: orientation, status bar, setConfig,
 * layout, initView, initData, title margin, then EventBus registration. Subclasses change
 * behaviour by overriding the protected hooks rather than onCreate. showFragment switches between
 * fragments in one container by hiding and showing them rather than replacing them. At most one
 * loading dialog is tracked at a time.
 */
package com.zm.basejava;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zm.basejava.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {
    public String TAG;

    protected Fragment currentFragment;
    private BaseDialog dialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // 按子类设置的方向设置屏幕方向
        if (setScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (setScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initStatusView();   //设置状态栏
        // Always applies full screen with light (non-dark) icons; a subclass can call this again
        // later with other values.
        setStatusViewDark(true, false);   //设置状态栏深色浅色
        setConfig();
        // Zero means no layout here, so a subclass can set its own content inside initView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView(savedInstanceState);
        initData(savedInstanceState);
        // Runs after initView so that the title view returned by getTitleLayoutView already
        // exists.
        setTittleLayoutTopMargin();
        // 注册eventbus
        if (isRegisterEventBus()) {
            // EventBus throws if the subclass has no @Subscribe methods, so only enable this where
            // such methods exist.
            EventBus.getDefault().register(this);
        }
    }

    //初始化状态栏
    private void initStatusView() {
        if (isInvadeStatusView()) {
            StatusBarUtils.transparencyBar(this);
        }
    }

    /**
     * 设置状态栏深色和浅色，系统区分隐藏文字颜色
     *
     * @param isFullScreen 是否全屏
     * @param dark         是否是深色
     */
    public void setStatusViewDark(boolean isFullScreen, boolean dark) {
        StatusBarUtils.setLightStatusBar(this, isFullScreen, dark);
    }

    /**
     * 给有标题栏部分布局，设置margin顶部，不遮挡顶部状态栏
     */
    private void setTittleLayoutTopMargin() {
        if (getTitleLayoutView() != null) {
            // The title view's parent must be a FrameLayout, otherwise this cast throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getTitleLayoutView().getLayoutParams();
            // Left, right and bottom margins are reset to 0; only the top margin is set, to the
            // status bar height.
            layoutParams.setMargins(0, getSratusHeight(), 0, 0);
            getTitleLayoutView().setLayoutParams(layoutParams);
            getTitleLayoutView().requestLayout();
            Log.e(TAG, ((FrameLayout.LayoutParams) getTitleLayoutView().getLayoutParams()).topMargin + "");
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    private int getSratusHeight() {
        // getIdentifier returns 0 when the resource is missing, which leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 设置当前显示的fragment
     */
    protected void showFragment(Fragment fragment, int frameId) {
        // Showing the fragment that is already current does nothing.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
                // onPause is called by hand because hiding does not pause the fragment; the show
                // branch calls onResume to pair with it.
                currentFragment.onPause();
            }
            currentFragment = fragment;
            if (!fragment.isAdded()) {    // 先判断是否被add过
                // The tag is the fragment's simple class name, and commitAllowingStateLoss avoids
                // an exception when committing after the state was saved.
                transaction.add(frameId, fragment, fragment.getClass().getSimpleName()).show(fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
                fragment.onResume();
            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        Log.e("Toast", msg);
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 初始化view
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 初始化data
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected View getTitleLayoutView() {
        return null;
    }

    /**
     * 默认是竖屏 SCREEN_ORIENTATION_PORTRAIT 竖屏
     * SCREEN_ORIENTATION_UNSPECIFIED 不设置方向，用户重跟随手机设置
     * SCREEN_ORIENTATION_LANDSCAPE  横屏
     * SCREEN_ORIENTATION_PORTRAIT 竖屏
     */
    protected int setScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 通用模块一些配置
     */
    protected void setConfig() {

    }

    // 是否注册eventbus
    protected boolean isRegisterEventBus() {
        return false;
    }

    // 是否侵入式状态栏（沉浸模式），默认false
    protected boolean isInvadeStatusView() {
        return false;
    }

    protected void showLoadDialog() {
        showLoadDialog("加载中");
    }

    public void showLoadDialog(String tag) {
        // While a dialog is tracked, further calls are ignored, including the tag they pass.
        if (dialog == null) {
            dialog = new LoadDialog();
            dialog.show(getSupportFragmentManager(), tag);
        }
    }

    public void dismissLoadDialog() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            // The field is cleared only here, so a dialog that closed itself still blocks
            // showLoadDialog until this is called.
            dialog = null;
        }
    }

    // 点击返回按钮
    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // isRegisterEventBus must return the same value here as in onCreate, or unregistering
        // fails.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
