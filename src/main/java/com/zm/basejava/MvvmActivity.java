/*
 * Replaces the plain content view with a data-binding one during initView, so the binding is ready
 * by the time initData runs. setViewModel gets an AndroidViewModel scoped to this activity and
 * sets it as a layout variable. It can be called only after the binding exists.
 */
package com.zm.basejava;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

// MVVM 基类，加入了DataBinding和ViewModel
public class MvvmActivity extends BaseAutoActivity {

    protected AndroidViewModel viewModel;
    protected ViewDataBinding binding;
    private int viewModelId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initViewDataBinding(savedInstanceState);
    }

    private void initViewDataBinding(Bundle savedInstanceState) {
        // Inflates getLayoutId again as a bound layout, replacing the view that
        // BaseActivity.onCreate may already have set.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
    }

    /**
     * 创建ViewModel并绑定到布局变量
     */
    protected <VM extends AndroidViewModel> void setViewModel(Class<VM> viewModelType, int brVariableId) {
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        // Scoped to this activity, so the same instance comes back after a configuration change.
        viewModel = new ViewModelProvider(this, factory).get(viewModelType);
        binding.setVariable(brVariableId, viewModel);
    }
}
