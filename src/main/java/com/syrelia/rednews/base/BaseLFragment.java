package com.syrelia.rednews.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the list fragments: as BaseFragment, then runs initData and initListeners in that order.
 */
public abstract class BaseLFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initListeners();
        return view;
    }

    protected abstract void initData();

    protected abstract void initListeners();
}
