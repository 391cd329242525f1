/*
 * Builds the home screen's category tabs: a TabLayout linked to a ViewPager whose adapter takes
 * the nav titles and keeps its ArticleListFragment pages in a fragments list. Titles first come
 * from the JSON cached in shared preferences under "navTitles", or from five built-in categories,
 * so tabs appear before the network answers. A request then fetches the titles and, when they
 * differ as JSON, passes them to the adapter and rewrites the cache. currentPosition follows the
 * selected tab, and reselecting a tab refreshes its article list and scrolls it to the top.
 */
package com.syrelia.rednews.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.google.gson.Gson;
import com.syrelia.android.R;
import com.syrelia.rednews.adapter.NavTitleAdapter;
import com.syrelia.rednews.base.BaseFragment;
import com.syrelia.rednews.bean.NavTitleInfo;
import com.syrelia.rednews.request.NavTitleRequester;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFr extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Bind(R.id.tl)
    public TabLayout tableLayout;
    @Bind(R.id.vp)
    public ViewPager viewPager;

    private NavTitleAdapter navAdapter;
    private List<NavTitleInfo.DataBean> navTitles;
    private List<NavTitleInfo.DataBean> fetchedNavTitles;
    /**
     * Created in initNavTitles and used both to read the cache and to compare and store the
     * fetched titles.
     */
    private Gson gson;

    @Override
    protected void initViews(View view) {
        // Must run first, because it creates gson and navTitles, which are used below and in the
        // request callback.
        initNavTitles();
        navAdapter = new NavTitleAdapter(getChildFragmentManager());
        viewPager.setAdapter(navAdapter);
        // Keeps up to 10 pages on each side of the current one attached, so nearby article lists
        // are not rebuilt on every tab switch.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                // Resyncs currentPosition with the pager whenever its adapter is replaced.
                currentPosition = viewPager.getCurrentItem();
            }
        });
        tableLayout.setupWithViewPager(viewPager);
        navAdapter.setTitles(navTitles);
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Selecting the tab that is already selected refreshes its page and scrolls it to
                // the top.
                currentPosition = tab.getPosition();
                refreshCurrentPage();
            }
        });
        requestNavTitles();
    }

    /**
     * Index of the selected tab, compared in refreshCurrentPage with the position the adapter
     * reports for each fragment.
     */
    int currentPosition = 0;

    public void refreshCurrentPage() {
       // The page the adapter places at currentPosition; fragments is in creation order, not tab order.
       for (ArticleListFragment fragment : navAdapter.fragments) {
           if (navAdapter.getItemPosition(fragment) == currentPosition) {
               fragment.refreshToTop();
           }
       }
    }

    private void requestNavTitles() {

        NavTitleRequester navTitleRequester = new NavTitleRequester();
        navTitleRequester.loadNavTitles(new DataCallback<NavTitleInfo>(){
            @Override
            public void deliverValue(NavTitleInfo navTitleInfo) {
                // A status of 0 is treated as success; any other status shows the message from the
                // server.
                if (navTitleInfo.getStatus() == 0) {
                    fetchedNavTitles = navTitleInfo.getData();
                    // only rebuild and cache the tabs when the fetched titles differ
                    if (!gson.toJson(fetchedNavTitles).equals(gson.toJson(navTitles))) {
                        navAdapter.setTitles(fetchedNavTitles);
                        // The whole response is cached, not just the list, because initNavTitles
                        // parses the cached text back as a NavTitleInfo.
                        SpUtils.putValue(getActivity(), "navTitles", gson.toJson(navTitleInfo));
                    }
                }else{
                    showShortToast(navTitleInfo.getMsgContent());
                }
            }

            @Override
            public void deliverMessage(String msg) {
                showShortToast("请检查网络后，重试");
            }
        });
    }

    private void initNavTitles() {
        gson = new Gson();
        navTitles = new ArrayList<>();
        String navTitles_sp = (String) SpUtils.getValue(getActivity(),"navTitles", "");
        // When nothing is cached, the five built-in categories with ids 1 to 5 are used instead.
        if (!TextUtils.isEmpty(navTitles_sp)) {
            NavTitleInfo info = gson.fromJson(navTitles_sp, NavTitleInfo.class);
            // If parsing yields null, navTitles stays empty until the fetched titles arrive.
            if (info != null) {
                navTitles.addAll(info.getData());
            }
        } else {
            navTitles.add(new NavTitleInfo.DataBean(1, "推荐"));
            navTitles.add(new NavTitleInfo.DataBean(2, "生活"));
            navTitles.add(new NavTitleInfo.DataBean(3, "健康"));
            navTitles.add(new NavTitleInfo.DataBean(4, "哲理"));
            navTitles.add(new NavTitleInfo.DataBean(5, "女性"));
        }
    }

}
