/*
 * A centred loading dialog that cannot be cancelled by the user. It shows its fragment tag as the
 * tip text and closes itself 60 s after initData runs, unless it is destroyed first.
 */
package com.zm.basejava;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadDialog extends BaseDialog {

    private Runnable runnable;

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_load;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    // 缩放动画
    @Override
    protected int getAnimStyle() {
        return R.style.dialogScaleAnim;
    }

    @Override
    protected int getLayoutParamsHight() {
        // Full height plus full width from BaseDialog, so the dialog covers the screen.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initData() {
        // The back key and outside taps do not close it; only code or the timeout does.
        setCancelable(false);
        // The tag passed to show() becomes the text, for example "加载中" from
        // BaseActivity.showLoadDialog(); an empty tag keeps the layout's own text.
        String tag = getTag();
        if (!TextUtils.isEmpty(tag)) {
            TextView textView = view.findViewById(R.id.tvLoadTip);
            textView.setText(tag);
        }
        //60秒后自动关闭加载框
        runnable = new Runnable() {
            @Override
            public void run() {
                // The timeout may fire after the activity saved its state.
                dismissAllowingStateLoss();
            }
        };
        // Posting on a view runs the timeout on the main thread after 60000 ms, which is 60 s.
        view.findViewById(R.id.tvLoadTip).postDelayed(runnable, 60000);
    }

    // 移除自动关闭的回调
    @Override
    public void onDestroy() {
        // The pending timeout is removed so it cannot dismiss a dialog that is already destroyed.
        view.findViewById(R.id.tvLoadTip).removeCallbacks(runnable);
        super.onDestroy();
    }
}
