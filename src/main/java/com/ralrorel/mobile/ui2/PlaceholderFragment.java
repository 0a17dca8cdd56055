/*
 * Fragment that only inflates the placeholder layout and registers its host context as a listener
 * for back-stack changes in its child fragment manager.
 */
package com.ralrorel.mobile.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorel.acronistrueimage.R;

import kotlin.jvm.internal.Intrinsics;

public class PlaceholderFragment extends ArchiveItemsFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching to the container, because the framework adds the returned
        // view itself.
        View inflate = inflater.inflate(R.layout.fragment_placeholder, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…holder, container, false)");
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context implements the back-stack
        // listener; a listener is added on every attach.
        getChildFragmentManager().addOnBackStackChangedListener((androidx.fragment.app.FragmentManager.OnBackStackChangedListener) context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
