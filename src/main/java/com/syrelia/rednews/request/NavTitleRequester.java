/*
 * Fetches the navigation titles, which need no arguments beyond the interceptor's common
 * parameters.
 */
package com.syrelia.rednews.request;

import com.syrelia.rednews.bean.NavTitleInfo;
import com.syrelia.rednews.callback.DataCallback;
import com.syrelia.rednews.utils.ApiClient;

public class NavTitleRequester {
    public void loadNavTitles(DataCallback<NavTitleInfo> callback) {
        ApiClient.deliver(ApiClient.getApiService().getNavTitles(), callback);
    }
}
