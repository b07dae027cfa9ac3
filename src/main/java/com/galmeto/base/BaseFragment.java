/*
 * Makes the view model before handing on to the onViewCreated of SimpleBaseFragment, so the setup
 * that runs there finds viewModel set. The provider is scoped to this fragment. A configuration
 * change therefore keeps the instance, and the factory uses the arguments, which may be null, only
 * on first creation.
 */
package com.galmeto.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.frame.mvvm.architecture.ViewModelFactory;

/**
 * A page with its view model, made from the type argument with the Application and the page's
 * arguments before the page sets itself up.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends SimpleBaseFragment {

    protected VM viewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Class<VM> clazz = ViewModelFactory.modelClassOf(getClass());
        viewModel = new ViewModelProvider(this, new ViewModelFactory(requireActivity().getApplication(), getArguments())).get(clazz);
        super.onViewCreated(view, savedInstanceState);
    }

    public VM getViewModel() {
        return viewModel;
    }

    public abstract void observeLiveData();
}
