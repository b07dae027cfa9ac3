package com.galmeto.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.frame.mvvm.architecture.ViewModelFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * A page with its layout and its view model, made from the type argument with the Application and
 * the page's arguments. Once the layout exists: initData, initView, observeLiveData, setViewData.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {

    protected VM viewModel;

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Class<VM> clazz = ViewModelFactory.modelClassOf(getClass());
        viewModel = new ViewModelProvider(this, new ViewModelFactory(requireActivity().getApplication(), getArguments())).get(clazz);
        initData(getArguments());
        initView(view);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    public VM getViewModel() {
        return viewModel;
    }

    public abstract int requestLayoutId();

    public abstract void initData(Bundle argments);

    public abstract void initView(View rootView);

    public abstract void observeLiveData();

    public abstract void setViewData(Bundle savedInstanceState);

    public FragmentManager getSupportFM() {
        return getChildFragmentManager();
    }

    public void registEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
