package com.zm.basejava;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseAutoActivity extends BaseActivity implements CustomAdapt {
    /**
     * @return AutoSize是否使用宽度进行等比适配
     * {@code true} 以宽度进行等比例适配, {@code false} 以高度为基准进行等比例适配
     */
    @Override
    public boolean isBaseOnWidth() {
        // Scales by width: a 1080 px wide screen with the 375 dp design width gives a density of
        // 2.88.
        return true;
    }

    /**
     * @return 设置UI设计图的宽度（单位dp）如果{@link #isBaseOnWidth()}返回{@code true}则为宽度
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }
}
