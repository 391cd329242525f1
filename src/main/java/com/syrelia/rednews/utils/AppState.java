/*
 * Holds process-wide share and session state as plain statics (user open id, share text and
 * target, article fields, bitmaps), which other code sets before a share is reported. share and
 * shareWithTitle each pick "friends" when shareTarget is 0 and "timeline" otherwise, record
 * articleId, and then call ApiClient's shareArticle. That call runs on an io thread, and its
 * result is observed on the main thread and ignored. reportShare and reportShareForArticle first
 * store shareText and then call share, so share sends the text they just stored.
 */
package com.syrelia.rednews.utils;

import android.graphics.Bitmap;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppState {
    /**
     * Sent as the user id by share and shareWithTitle; it changes only through setOpenId.
     */
    private static String openId;
    /**
     * Sent by share as the share text; reportShare and reportShareForArticle overwrite it just
     * before calling share.
     */
    public static String shareText;
    /**
     * 0 reports the share as "friends"; any other value, for example 1, reports it as "timeline".
     */
    public static int shareTarget;
    public static int shareMode = 2;
    public static String title;
    public static String url;
    public static String imageUrl;
    public static String desc;
    public static String shareTitle;
    public static Bitmap shareBitmap;
    public static Bitmap thumbnail;
    /**
     * Milliseconds since the epoch; handleShareResult sets it.
     */
    public static long lastShareTime;
    /**
     * The article of the last share or shareWithTitle call; reportShare sends it again.
     */
    public static String articleId;
    public static String linkT;
    public static String shareKey;
    public static Bitmap recommendBitmap;
    public static int loginState;
    public static int shareResultType;

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        AppState.title = title;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        AppState.url = url;
    }

    public static String getImageUrl() {
        return imageUrl;
    }

    public static void setImageUrl(String imageUrl) {
        AppState.imageUrl = imageUrl;
    }

    public static String getDesc() {
        return desc;
    }

    public static void setDesc(String desc) {
        AppState.desc = desc;
    }

    public static String getShareTitle() {
        return shareTitle;
    }

    public static void setShareTitle(String shareTitle) {
        AppState.shareTitle = shareTitle;
    }

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String openId) {
        AppState.openId = openId;
    }

    public static void share(String articleId) {
        String from = "friends";
        if (AppState.shareTarget != 0) {
            from = "timeline";
        }

        AppState.articleId = articleId;
        // String concatenation turns an unset open id into the text "null" here.
        Log.e("cs-1111", "" + openId);
        // Every callback is empty, so the caller learns nothing of success or failure, and errors
        // are dropped.
        ApiClient.getApiService().shareArticle(articleId, openId, shareText, from).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object baseModel) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    public static void shareWithTitle(String articleId, String title) {
        String from = "friends";
        if (AppState.shareTarget != 0) {
            from = "timeline";
        }

        AppState.articleId = articleId;
        // Sends the title argument as the share text; shareText itself is left unchanged.
        ApiClient.getApiService().shareArticle(articleId, openId, title, from).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object baseModel) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    public static String getLinkT() {
        return linkT;
    }

    public static void setLinkT(String linkT) {
        AppState.linkT = linkT;
    }

    public static String getShareKey() {
        return shareKey;
    }

    public static void setShareKey(String shareKey) {
        AppState.shareKey = shareKey;
    }

    /**
     * Reports a share of the current article, sending text as the share text.
     */
    public static void reportShare(String text) {
        shareText = text;
        // Reuses whatever articleId the previous share call stored, which is null if there was
        // none.
        share(articleId);
    }

    /**
     * Reports a share of the given article, sending text as the share text.
     */
    public static void reportShareForArticle(String text, String articleId) {
        shareText = text;
        // share also copies this articleId into AppState.articleId, so a later reportShare reports
        // the same article.
        share(articleId);
    }

    /**
     * WeChat confirmed a share: its time is kept in lastShareTime.
     */
    public static void handleShareResult(int type) {
        // type is only logged; it is not stored in any field.
        lastShareTime = System.currentTimeMillis();
        Log.d("AppState", "share result " + type + " at " + lastShareTime);
    }
}
