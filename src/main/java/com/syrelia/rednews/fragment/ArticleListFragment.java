/*
 * Shows a paged, pull-to-refresh list of articles for one category and loads it lazily when its
 * page becomes visible. The category id comes from the fragment arguments, and the fields page and
 * hasMore hold the paging state that refresh, load more, retry and the request callback all share.
 * Each load sends the current page; the answer either replaces the list (page 1) or is appended to
 * it. A failed load shows a toast when articles are already on screen and the error layout when
 * the list is empty. The shade view is hidden once any answer arrives and is shown again on retry.
 */
package com.syrelia.rednews.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.syrelia.android.R;
import com.syrelia.rednews.adapter.ArticleListAdapter;
import com.syrelia.rednews.bean.ArticleList;
import com.syrelia.rednews.request.ArticleListRequester;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.AppUtils;
import com.syrelia.rednews.view.ShadeView;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends LazyLoadFragment {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ShadeView shadeView;
    LinearLayout errorLayout;
    TextView retryView;
    String categoryId;
    ArticleListAdapter adapter;
    /**
     * Created in initListeners and passed to the adapter; loads clear it and append to it in
     * place, then notify the adapter.
     */
    List<ArticleList.DataBean.ListBean> articles;
    /**
     * Kept so that repeated retry taps without a network reuse one Toast object, changing its text
     * and showing it again, rather than creating a new one on each tap.
     */
    public Toast toast;

    /**
     * The 1-based page the next request asks for: reset to 1 by refresh and retry, raised by load
     * more, and lowered again when that page's request fails.
     */
    int page = 1;
    /**
     * Set from the size of each answered page; when false, load more only shows a toast. It starts
     * true so that the first load more still sends a request.
     */
    Boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_content;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout =  view.findViewById(R.id.smart_refresh);
        recyclerView =  view.findViewById(R.id.rv);
        shadeView = view.findViewById(R.id.tv_default);
        errorLayout = view.findViewById(R.id.webview_error);
        retryView =  view.findViewById(R.id.tv_click);
        // Without a network this only shows a toast; otherwise it restarts from page 1, hides the
        // error layout and shows the shade view again.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    if (toast != null) {
                         toast.setText("请检查网络连接");
                    } else{
                        toast = Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } else {
                    // Must be set before loadData, because requestArticles reads page at the
                    // moment it is called.
                    page = 1;
                    loadData();
                    refreshLayout.autoRefresh(1000);
                    errorLayout.setVisibility(View.GONE);
                    shadeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListeners() throws NullPointerException {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("id");
        }
        articles = new ArrayList<>();
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Page 1 makes the answer replace the list instead of being appended to it.
                page = 1;
                loadData();
                // The header closes after a fixed 1000 ms, whether or not the request has
                // answered.
                refreshlayout.finishRefresh(1000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Example: page 1 answered with 20 items, so hasMore is true; page becomes 2 and
                // that answer is appended. If page 2 fails, deliverMessage sets page back to 1.
                if(hasMore){
                    page++;
                    loadData();

                }else {
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                }
                // The footer is finished in both branches, so it never stays spinning after a load
                // more with nothing left to load.
                refreshlayout.finishLoadMore(1000);
            }

        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));// 分割线
        recyclerView.setHasFixedSize(true);
        adapter= new ArticleListAdapter(articles);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
    }

    /**
     * Called by HomeFr when a tab is reselected: starts a refresh with no delay and animationOnly
     * set to false, then jumps the list to its first item.
     */
    public void refreshToTop(){
        refreshLayout.autoRefresh(0,0,0.0F,false);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onBecomeVisible() {
        // Checks errorLayout for null because setUserVisibleHint can call this before initViews
        // has run. It reloads only while the error layout is showing and the network is back,
        // doing the same steps as the retry button.
        if (null != errorLayout && errorLayout.isShown()) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                Log.e("cssss","1");
                page = 1;
                loadData();
                refreshLayout.autoRefresh(1000);
                errorLayout.setVisibility(View.GONE);
                shadeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadData() {
        requestArticles();
    }

    private void requestArticles() {
        ArticleListRequester articleListRequester = new ArticleListRequester();
        // The page is captured so the callback knows which page it answered even if page changes
        // in the meantime, for example when a refresh resets page to 1 while page 3 is still
        // loading.
        final int requestedPage = page;
        articleListRequester.loadArticles(categoryId, requestedPage, new DataCallback<ArticleList>(){
            @Override
            public void deliverValue(ArticleList articleList) {
                // Hidden on every answer, including a null one.
                shadeView.setVisibility(View.GONE);
                if (articleList != null ) {
                    ArticleList.DataBean pageData = articleList.getData();
                    if (pageData != null) {
                        List<ArticleList.DataBean.ListBean> list = pageData.getList();
                        // a full page of 20 items means more may follow
                        hasMore = list.size() >= 20;
                        // Page 1 clears and refills the list. Any other page appends, so page must
                        // already be advanced before its request is sent; the page asked for counts.
                        if (requestedPage == 1) {
                            ArticleListFragment.this.articles.clear();
                            ArticleListFragment.this.articles.addAll(list);
                            ArticleListFragment.this.adapter.notifyDataSetChanged();
                        } else {
                            ArticleListFragment.this.articles.addAll(list);
                            // The insert starts at the old size. Example: 20 articles plus 20 new
                            // ones gives a size of 40, so 20 items are inserted starting at
                            // position 20.
                            ArticleListFragment.this.adapter.notifyItemRangeInserted(ArticleListFragment.this.articles.size() - list.size(), list.size());
                        }
                    } else {
                        // A response without data ends paging, so later load-more requests only
                        // show a toast.
                        ArticleListFragment.this.hasMore = false;
                    }
                }
            }

            @Override
            public void deliverMessage(String msg) {
                shadeView.setVisibility(View.GONE);
                // A failed next page is asked for again by the next load more.
                if (requestedPage > 1 && page == requestedPage) {
                    // The rollback happens only while page still equals the failed page, so a
                    // refresh that reset page to 1 in the meantime is not undone.
                    page--;
                }
                // With articles already shown, a failure only shows a toast and keeps the list.
                // With an empty list, the error layout appears, and onBecomeVisible and the retry
                // button check for it.
                if (articles != null && articles.size() > 0) {
                    Toast.makeText(getActivity(), "请检查网络后，重试", Toast.LENGTH_SHORT).show();
                }else{
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
