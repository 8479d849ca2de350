/*
 * A data-binding fragment that does not extend BaseFragment. It inflates initContentView through
 * DataBindingUtil in onCreateView, runs initData once the activity exists, and optionally
 * registers with EventBus. setViewModel scopes an AndroidViewModel to this fragment and sets it on
 * the binding, so it must be called after onCreateView. It also adapts AutoSize scaling to a width
 * of 360 dp.
 */
package com.zm.basejava;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

// MVVM 基类，加入了DataBinding和ViewModel
public class MvvmFragment<V extends ViewDataBinding, VM extends AndroidViewModel> extends Fragment implements CustomAdapt {
    protected ViewDataBinding binding;
    protected AndroidViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initContentView returns 0 unless overridden, and inflating 0 throws.
        binding = DataBindingUtil.inflate(inflater, initContentView(savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding exists by now, so initData is the place to call setViewModel.
        initData();
        // 注册eventbus; a view recreated from the back stack finds it registered already
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected int initContentView(Bundle savedInstanceState) {
        return 0;
    }

    protected void initData() {
    }

    private void initViewDataBinding(Bundle savedInstanceState) {
    }

    protected <VM extends AndroidViewModel> void setViewModel(Class<VM> viewModelType, int brVariableId) {
        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        // Owned by this fragment rather than the activity, so other fragments do not share the
        // instance.
        viewModel = new ViewModelProvider(this, factory).get(viewModelType);
        binding.setVariable(brVariableId, viewModel);
    }

    @Override
    public void onDestroy() {
        // 注销eventbus
        if (isRegisterEventBus()) {
            // Must match the registration decision, and it is kept in onDestroy so that
            // registration survives view recreation.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 360;
    }

    // 是否注册eventbus
    protected boolean isRegisterEventBus() {
        return false;
    }

}
