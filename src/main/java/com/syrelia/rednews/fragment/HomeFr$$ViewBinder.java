/*
 * Assigns HomeFr's tableLayout and viewPager fields from the views with ids tl and vp found in the
 * source. The finder reports a missing view by naming the field it was meant for.
 */
package com.syrelia.rednews.fragment;

import butterknife.ButterKnife;

import com.syrelia.android.R;

public class HomeFr$$ViewBinder<T extends HomeFr> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tableLayout = finder.castView(finder.findRequiredView(source,
                R.id.tl, "field \'tableLayout\'"), R.id.tl, "field \'tableLayout\'");
        target.viewPager = finder.castView(finder.findRequiredView(source,
                R.id.vp, "field \'viewPager\'"), R.id.vp, "field \'viewPager\'");
    }

    @Override
    public void unbind(T target) {
        // Clears both fields so the target no longer holds views after unbinding.
        target.tableLayout = null;
        target.viewPager = null;
    }
}
