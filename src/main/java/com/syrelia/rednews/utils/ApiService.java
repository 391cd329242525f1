/*
 * Each method declares one backend call as an RxJava Observable of its bean, and the request goes
 * out when it is subscribed, which ApiClient.deliver does. GET calls send their arguments as query
 * parameters and form POSTs send theirs as url-encoded fields. The interceptor puts both kinds
 * into the signature. Every call except getWxUserInfo resolves its relative path against the
 * baseUrl its service was built on.
 */
package com.syrelia.rednews.utils;

import com.syrelia.rednews.bean.AccessTokenAndOpenId;
import com.syrelia.rednews.bean.ArticleDetils;
import com.syrelia.rednews.bean.ArticleList;
import com.syrelia.rednews.bean.JPValidateBean;
import com.syrelia.rednews.bean.NavTitleInfo;
import com.syrelia.rednews.bean.SettingTaskArgInfo;
import com.syrelia.rednews.bean.SystemConfig;
import com.syrelia.rednews.bean.UploadUserInfo;
import com.syrelia.rednews.bean.UserInfo;
import com.syrelia.rednews.bean.UserPayInfo;
import com.syrelia.rednews.bean.WxUserInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's calls, relative to AppConstants.baseUrl. ApiClient's
 * interceptor adds the common params and the sign to each of them.
 */
public interface ApiService {

    @GET("sys/config")
    Observable<SystemConfig> getSystemConfig(@Query("type") String type);

    @GET("article/navTitles")
    Observable<NavTitleInfo> getNavTitles();

    /**
     * page and pageSize are ints, so both are always sent. ArticleListRequester passes 20 as
     * pageSize.
     */
    @GET("article/list")
    Observable<ArticleList> getArticleList(@Query("categoryId") String categoryId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("article/detail")
    Observable<ArticleDetils> getArticleDetail(@Query("articleid") String articleid);

    /**
     * openid is a form field here. When MyApplication.openId is set, the interceptor's query
     * openid goes out as well, and the signature takes this field's value.
     */
    @FormUrlEncoded
    @POST("article/share")
    Observable<Object> shareArticle(@Field("articleid") String articleid, @Field("openid") String openid, @Field("title") String title, @Field("from") String from);

    /**
     * mobile and password travel in the form body, which the interceptor also reads into the
     * signature.
     */
    @FormUrlEncoded
    @POST("member/mobileLogin")
    Observable<UserInfo> loginByMobile(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * The interceptor overwrites this openid with MyApplication.openId whenever that is set.
     */
    @GET("member/info")
    Observable<UserInfo> getUserInfo(@Query("openid") String openid);

    /**
     * Sends code and appid as query parameters and reads the reply as AccessTokenAndOpenId.
     */
    @GET("wx/accessToken")
    Observable<AccessTokenAndOpenId> getWxInfo(@Query("code") String code, @Query("appid") String appid);

    /** WeChat's own user-info URL, called as given. */
    @GET
    Observable<WxUserInfo> getWxUserInfo(@Url String url);

    /**
     * Eleven String fields matched by position, so two swapped arguments still compile. Retrofit
     * leaves out any field passed as null, and that field then drops out of the signature too.
     */
    @FormUrlEncoded
    @POST("member/register")
    Observable<UploadUserInfo> uploadUserInfo(@Field("deviceid") String deviceid, @Field("city") String city, @Field("country") String country,
                                              @Field("headimgurl") String headimgurl, @Field("channelId") String channelId, @Field("inviteId") String inviteId,
                                              @Field("unionid") String unionid, @Field("province") String province, @Field("nickname") String nickname,
                                              @Field("sex") String sex, @Field("modal") String modal);

    /**
     * Same form rules as uploadUserInfo: five String fields, with null ones left out.
     */
    @FormUrlEncoded
    @POST("member/updateWxInfo")
    Observable<UploadUserInfo> updateWxInfo(@Field("openid") String openid, @Field("headimgurl") String headimgurl, @Field("unionid") String unionid,
                                            @Field("nickname") String nickname, @Field("sex") String sex);

    /**
     * state is sent as the caller gives it.
     */
    @FormUrlEncoded
    @POST("member/autoMoney")
    Observable<UploadUserInfo> updateAutoMoney(@Field("openid") String openid, @Field("state") String state);

    /**
     * The same openid overwrite applies as in getUserInfo.
     */
    @GET("member/payInfo")
    Observable<UserPayInfo> getUserPayInfo(@Query("openid") String openid);

    /**
     * tagOpenid is the account bound as payee, and the interceptor signs all four fields.
     */
    @FormUrlEncoded
    @POST("member/bindPay")
    Observable<UserPayInfo> bindPayAccount(@Field("openid") String openid, @Field("nickname") String nickname, @Field("headimgurl") String headimgurl,
                                           @Field("tagOpenid") String tagOpenid);

    /**
     * Takes the same fields as bindPayAccount plus unionid and type.
     */
    @FormUrlEncoded
    @POST("member/updatePay")
    Observable<UserPayInfo> updatePayAccount(@Field("openid") String openid, @Field("nickname") String nickname, @Field("headimgurl") String headimgurl,
                                             @Field("tagOpenid") String tagOpenid, @Field("unionid") String unionid, @Field("type") String type);

    /**
     * The same openid overwrite applies as in getUserInfo.
     */
    @GET("task/config")
    Observable<SettingTaskArgInfo> getWxSetInfo(@Query("openid") String openid);

    /**
     * Twenty-nine String fields, each argument landing in the field of its position. Because all
     * are Strings, the compiler does not catch a shifted argument.
     */
    @FormUrlEncoded
    @POST("task/saveConfig")
    Observable<SettingTaskArgInfo> updateWxSetInfo(@Field("openid") String openid, @Field("dy_digg") String dyDigg, @Field("dy_topspeed") String dyTopspeed,
                                                   @Field("dy_attention") String dyAttention, @Field("dy_comment") String dyComment,
                                                   @Field("sph_digg") String sphDigg, @Field("sph_attention") String sphAttention,
                                                   @Field("sph_search") String sphSearch, @Field("sph_collect") String sphCollect,
                                                   @Field("sph_watch") String sphWatch, @Field("ghz_watch") String ghzWatch,
                                                   @Field("gzh_in_sight") String gzhInSight, @Field("gzh_digg") String gzhDigg,
                                                   @Field("gzh_attention") String gzhAttention, @Field("sph_play") String sphPlay,
                                                   @Field("dy_digg_count") String dyDiggCount, @Field("dy_attention_count") String dyAttentionCount,
                                                   @Field("dy_comment_count") String dyCommentCount, @Field("sph_digg_count") String sphDiggCount,
                                                   @Field("sph_attention_count") String sphAttentionCount, @Field("sph_search_count") String sphSearchCount,
                                                   @Field("sph_collect_count") String sphCollectCount, @Field("sph_watch_count") String sphWatchCount,
                                                   @Field("ghz_watch_count") String ghzWatchCount, @Field("gzh_in_sight_count") String gzhInSightCount,
                                                   @Field("gzh_digg_count") String gzhDiggCount, @Field("gzh_attention_count") String gzhAttentionCount,
                                                   @Field("sph_play_count") String sphPlayCount, @Field("sph_entrance_type") String sphEntranceType);

    /**
     * A null checkType or errType is left out of the form and the signature.
     */
    @FormUrlEncoded
    @POST("task/validate")
    Observable<JPValidateBean> validateJpTask(@Field("openid") String openid, @Field("checkType") String checkType, @Field("errType") String errType);
}
