/*
 * Delays loadData until a page is both visible to the user and has its view created, and loads
 * only once unless forced. onActivityCreated sets the view flag and setUserVisibleHint sets
 * visibility; both then call requestLoad, so whichever comes last starts the load. Every visible
 * hint also calls onBecomeVisible.
 */
package com.syrelia.rednews.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syrelia.rednews.base.BaseLFragment;

public abstract class LazyLoadFragment extends BaseLFragment{
    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;
    protected boolean isViewCreated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        requestLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            requestLoad();
            onBecomeVisible();
        }
    }

    public void requestLoad() {
        loadIfNeeded(false);
    }

    // loads once the view exists and the page is visible; forceLoad reloads even if already loaded
    public void loadIfNeeded(boolean forceLoad) {
        if (isVisibleToUser && isViewCreated && (!isDataLoaded || forceLoad)) {
            loadData();
            // Set as soon as loadData returns, however its request later ends, so a later visible
            // hint does not load again.
            isDataLoaded = true;
        }
    }

    public abstract  void onBecomeVisible();

    public abstract void loadData();

}
