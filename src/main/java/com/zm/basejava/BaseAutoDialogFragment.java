/*
 * Makes BaseDialog take part in AutoSize scaling, with the screen width treated as 360 dp of
 * design width.
 */
package com.zm.basejava;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseAutoDialogFragment extends BaseDialog implements CustomAdapt {
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    public float getSizeInDp() {
        return 360;
    }
}
