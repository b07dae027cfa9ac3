/*
 * Runs a fixed start-up order for every screen: a hook, then the layout (wrapped under a toolbar
 * unless that is disabled), then the view model, the views, the observers and the data. Subclasses
 * fill in the hooks. The view model comes from a ViewModelProvider scoped to the activity. The
 * screen also owns one reusable, non-cancelable progress dialog.
 */
package com.galmeto.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.FinalActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.frame.mvvm.architecture.ViewModelFactory;

/**
 * A screen with its layout and its view model, which is made from the type argument with the
 * screen's Application and extras.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends FinalActivity {

    protected VM viewModel;

    protected View mRootView;

    /** The toolbar that shows the title: the base one over the layout, or the one the screen set. */
    protected Toolbar toolbar;

    private ProgressDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout exists, so a subclass can finish here and skip the rest.
        onActivityCreateStart();
        // Inflated with no parent, so the root's layout_ attributes are dropped; the wrapping page
        // or setContentView sizes it instead.
        mRootView = getLayoutInflater().inflate(requestLayoutId(), null);
        if (isToolBarEnable()) {
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            Toolbar bar = new Toolbar(this);
            page.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            page.addView(mRootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            setContentView(page);
            // Makes the base bar the action bar; a later setToolbar call with the layout's own bar
            // hides it.
            setToolbar(bar);
        } else {
            setContentView(mRootView);
        }
        // A screen that finished itself at the start goes no further.
        if (isFinishing()) {
            return;
        }
        // Created before initView, so views can already reach viewModel. Observers register before
        // setViewData loads anything.
        viewModel = createViewModel();
        initView(mRootView);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    private VM createViewModel() {
        final Class<VM> clazz = ViewModelFactory.modelClassOf(getClass());
        final Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        // The provider returns the same instance across configuration changes, so the factory and
        // the first launch's extras are used only once.
        return new ViewModelProvider(this, new ViewModelFactory(getApplication(), extras)).get(clazz);
    }

    public VM getViewModel() {
        return viewModel;
    }

    public void onActivityCreateStart() {
    }

    public void initView(View contentView) {
    }

    public abstract void observeLiveData();

    public abstract void setViewData(Bundle savedInstanceState);

    public abstract int requestLayoutId();

    /**
     * A toolbar of the screen's own layout takes over the title; the base one goes.
     */
    public void setToolbar(Toolbar toolbar) {
        // Hides the earlier bar only when a different one arrives; setting the same bar twice
        // keeps it shown.
        if (this.toolbar != null && this.toolbar != toolbar) {
            this.toolbar.setVisibility(View.GONE);
        }
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    public boolean isToolBarEnable() {
        return true;
    }

    public boolean isSupportDark() {
        return false;
    }

    public Context getActivityContext() {
        return this;
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }

    public void showLoadDialog(String msg) {
        // One dialog per screen, made on first use and then reused with the new message.
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            loadDialog.setCancelable(false);
        }
        loadDialog.setMessage(msg);
        loadDialog.show();
    }

    public void hideLoadDialog() {
        // Does nothing when no dialog was made or it is no longer showing.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
