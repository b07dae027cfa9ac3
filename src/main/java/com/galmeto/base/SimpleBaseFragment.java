/*
 * Base fragment that inflates the layout from requestLayoutId and then runs its setup hooks in a
 * fixed order, with helpers for child fragments and EventBus. onAttach keeps the context in
 * mContext for subclasses. onViewCreated passes the arguments to initData before initView, so
 * views can be built from parsed data. It then runs observeLiveData and finally setViewData with
 * any saved state.
 */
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

import org.greenrobot.eventbus.EventBus;

/**
 * A page with its layout. Once the layout exists: initData, initView, observeLiveData,
 * setViewData.
 */
public abstract class SimpleBaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments gives null when the fragment was created without a bundle, so initData must
        // accept null.
        initData(getArguments());
        initView(view);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    public abstract int requestLayoutId();

    public abstract void initData(Bundle argments);

    public abstract void initView(View rootView);

    public void observeLiveData() {
    }

    public abstract void setViewData(Bundle savedInstanceState);

    public FragmentManager getSupportFM() {
        return getChildFragmentManager();
    }

    /**
     * EventBus throws when a subscriber is registered twice, so the check lets this be called
     * again without error.
     */
    public void registEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
