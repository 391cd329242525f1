package com.syrelia.rednews.request;

import com.syrelia.rednews.bean.ArticleList;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.ApiClient;

public class ArticleListRequester {
    /** Pages of 20; ArticleListFragment takes a shorter page as the last one. */
    public void loadArticles(String categoryId, int page, DataCallback<ArticleList> callback) {
        ApiClient.deliver(ApiClient.getApiService().getArticleList(categoryId, page, 20), callback);
    }
}
