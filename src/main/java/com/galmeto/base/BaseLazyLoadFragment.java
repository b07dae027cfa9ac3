/*
 * Defers lazyFetcher to the first onResume of each view, and runs it again when the view is
 * rebuilt.
 */
package com.galmeto.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * A page that fetches its data the first time it is shown, not when it is made.
 */
public abstract class BaseLazyLoadFragment<VM extends BaseViewModel> extends BaseFragment<VM> {

    private boolean fetched;

    private Bundle savedState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fetched) {
            fetched = true;
            // With CommonPagerAdapter only the page shown resumes, so swiping to a page fetches
            // once. savedState is null on a fresh start.
            lazyFetcher(savedState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fetched = false;
    }

    public abstract void lazyFetcher(Bundle savedInstanceState);
}
