/*
 * Sets up the dialog window from overridable hooks for layout, gravity, animation, dim, width and
 * height. onCreateView applies them before inflating. onViewCreated then stores the root view and
 * runs initView and initData. EventBus registration is optional and matched in onDestroy.
 */
package com.zm.basejava;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用 DialogFragment 基类
 */
public class BaseDialog extends AppCompatDialogFragment {
    protected View view;

    //一些需要重写的参数
    protected int getLayoutID() {
        // Subclasses must return a real layout, because inflating id 0 throws
        // Resources.NotFoundException.
        return 0;
    }

    protected boolean isInvadeStatusView() {
        return false;
    }

    protected int getGravity() {
        return Gravity.TOP;
    }

    protected int getAnimStyle() {
        return R.style.dialogTopAnim;
    }

    // 背景变暗程度
    protected float getDimAmount() {
        return 0.5f;
    }

    protected int getLayoutParamsWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getLayoutParamsHight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isInvadeStatusView()) {
            // setStyle has to be called before the dialog is created, which is why it is here and
            // not in onCreateView.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (!isInvadeStatusView()) {
            // Removing the window padding and background lets the layout reach the screen edges at
            // MATCH_PARENT width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = getDimAmount();
        layoutParams.width = getLayoutParamsWidth();
        layoutParams.height = getLayoutParamsHight();
        layoutParams.gravity = getGravity();
        layoutParams.windowAnimations = getAnimStyle();
        // Attributes are copied back with setAttributes; changing the returned object alone does
        // not update the window.
        window.setAttributes(layoutParams);

        return inflater.inflate(getLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that subclasses can find child views in initView and initData, as LoadDialog
        // does.
        this.view = view;
        initView();
        initData();
        // 注册eventbus
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Must return the same value as at registration, or unregister throws.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
