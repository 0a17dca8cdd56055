/*
 * Base for the app's activities. It runs dependency injection in attachBaseContext and logs each
 * lifecycle callback under the concrete class name. It hosts presenters as headless fragments
 * keyed by tag. A successful result for request code 0 is forwarded to onResultOk. It shows a
 * single reusable indeterminate progress dialog, tinted with the theme accent.
 */
package com.ralrorel.mobile.ui2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.navigation.ScenarioRegistry;
import com.ralrorel.mobile.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity implements PresentersHolder {
    /**
     * Set through BaseActivityInjector; read through getNavigation, which throws if it was never
     * set.
     */
    public ScenarioRegistry navigation;
    /**
     * Kept after dismissal and reused by the next showProgress call; null until the first one.
     */
    private ProgressDialog progressDialog;

    /**
     * Called from onActivityResult only for request code 0 with RESULT_OK.
     */
    public abstract void onResultOk();

    @Override
    public Presenter<?> findPresenter(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Presenters are fragments registered under their tag, so lookup goes through the fragment
        // manager; a fragment with that tag that is not a Presenter throws ClassCastException
        // here.
        return (Presenter) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void removePresenter2(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Presenter<?> prev = findPresenter(tag);
        // Nothing to do when no fragment carries the tag.
        if (prev != null) {
            Timber.tag(getClass().getSimpleName()).v("removePresenter(%s)", tag);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove((Fragment) prev);
            // commit is asynchronous, so the presenter can still be found by tag until the
            // transaction runs.
            ft.commit();
        }
    }

    @Override
    public void addPresenter(Presenter<?> presenter) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        // The cast requires every presenter added here to be a ViewStatePresenter; its tag becomes
        // the fragment tag.
        final String tag = ((ViewStatePresenter<?, ?>) presenter).getPresenterTag();
        Timber.tag(getClass().getSimpleName()).i("putPresenter(%s)", tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = (Fragment) presenter;
        // Removing first lets a presenter that is already attached be added again under its
        // current tag within one transaction.
        ft.remove(fragment);
        ft.add(fragment, tag);
        Intrinsics.checkNotNullExpressionValue(ft, "supportFragmentManager\n …esenter as Fragment, tag)");
        // The transaction holds the remove and add operations, so isEmpty is false here and
        // commitNow runs, making the presenter findable by tag on return.
        if (ft.isEmpty()) {
            ft.commit();
        } else {
            ft.commitNow();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        super.attachBaseContext(newBase);
        // Injection runs here, right after the base context is attached and before onCreate.
        App.Companion.getComponent().inject(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.tag(getClass().getSimpleName()).i("onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with resultCode -1 (Activity.RESULT_OK) is the only combination
        // forwarded; every other result is only logged.
        if (requestCode == 0 && resultCode == -1) {
            onResultOk();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(getClass().getSimpleName()).i("onCreate(" + savedInstanceState + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.tag(getClass().getSimpleName()).i("onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.tag(getClass().getSimpleName()).i("onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Timber.tag(getClass().getSimpleName()).i("onRestart()");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The framework calls this only when a saved state exists, so the bundle is expected to be
        // non-null.
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        Timber.tag(getClass().getSimpleName()).i("onRestoreInstanceState(" + savedInstanceState + ")");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.tag(getClass().getSimpleName()).i("onResume()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        Timber.tag(getClass().getSimpleName()).i("onSaveInstanceState(" + outState + ")");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.tag(getClass().getSimpleName()).i("onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.tag(getClass().getSimpleName()).i("onStop()");
    }

    public final void dismissProgress() {
        // Hides the dialog but keeps the instance; does nothing when no dialog has been created
        // yet.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * throwUninitializedPropertyAccessException always throws, so the null return is not reached.
     */
    protected final ScenarioRegistry getNavigation() {
        ScenarioRegistry scenarioRegistry = this.navigation;
        if (scenarioRegistry != null) {
            return scenarioRegistry;
        }
        Intrinsics.throwUninitializedPropertyAccessException("navigation");
        return null;
    }

    public final void showProgress(String message, DialogInterface.OnCancelListener onCancelListener) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(onCancelListener, "onCancelListener");
        // Any visible dialog is dismissed first, so at most one shows at a time; the same instance
        // is then reused with the new message and listener.
        dismissProgress();
        ProgressDialog dialog = this.progressDialog;
        if (dialog == null) {
            // Created once per activity; the tint is applied in the dialog's onCreate because the
            // progress view exists only after the dialog builds its layout.
            dialog = new ProgressDialog(this) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    ViewUtils viewUtils = ViewUtils.INSTANCE;
                    Context context = getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    int color = viewUtils.getThemeColor(context, R.attr.colorAccent, 0);
                    View findViewById = findViewById(android.R.id.progress);
                    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(android.R.id.progress)");
                    ProgressBar progressBar = (ProgressBar) findViewById;
                    Drawable drawable = progressBar.getProgressDrawable();
                    // Both the determinate and indeterminate drawables are tinted with SRC_IN,
                    // which replaces their color but keeps their shape; either may be null.
                    if (drawable != null) {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                    Drawable drawable2 = progressBar.getIndeterminateDrawable();
                    if (drawable2 != null) {
                        drawable2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                }
            };
        }
        dialog.setMessage(message);
        dialog.setOnCancelListener(onCancelListener);
        // A back press cancels the dialog and fires onCancelListener, while touches outside it are
        // ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // No progress value is shown; the dialog spins until it is dismissed.
        dialog.setIndeterminate(true);
        // Stored so later dismissProgress and showProgress calls reach this same instance.
        this.progressDialog = dialog;
        dialog.show();
    }
}
