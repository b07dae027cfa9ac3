/*
 * Lets a screen use BaseActivity with the plain BaseViewModel and nothing to observe.
 */
package com.galmeto.base;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * A screen that needs no view model of its own.
 */
public abstract class SimpleBaseActivity extends BaseActivity<BaseViewModel> {

    @Override
    public void observeLiveData() {
    }
}
