/*
 * Declares each server call as a Retrofit method returning an Observable that sends the request
 * when subscribed and emits the parsed body once. FormUrlEncoded methods send Field values as form
 * parameters. Body parameters go out as Gson JSON built from the bean classes. Path values fill
 * the braces in the route, and Query values are appended to the URL. AuthManager builds the
 * implementation. Transformers.withAuthorization and withSurplusRefresh can wrap these Observables
 * to retry after a token refresh or to reload the balance.
 */
package com.evbetor.app.data.source.remote;

import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.data.pojo.BenefitStatistics;
import com.evbetor.app.data.pojo.Benefits;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.BookPush;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Order;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.data.pojo.PaymentCostDetail;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.data.pojo.RankingType;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.Reward;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.data.source.remote.bean.BindPhone;
import com.evbetor.app.data.source.remote.bean.CommentBean;
import com.evbetor.app.data.source.remote.bean.DownloadBean;
import com.evbetor.app.data.source.remote.bean.FavoriteBean;
import com.evbetor.app.data.source.remote.bean.LoginBean;
import com.evbetor.app.data.source.remote.bean.OrderBean;
import com.evbetor.app.data.source.remote.bean.ProxyBean;
import com.evbetor.app.data.source.remote.bean.QqBean;
import com.evbetor.app.data.source.remote.bean.RewardBean;
import com.evbetor.app.data.source.remote.bean.SignInBean;
import com.evbetor.app.data.source.remote.bean.SignUpBean;
import com.evbetor.app.data.source.remote.bean.StatisticsReport;
import com.evbetor.app.data.source.remote.bean.SubscribeBean;
import com.evbetor.app.data.source.remote.bean.SyncBean;
import com.evbetor.app.data.source.remote.bean.UpdateNick;
import com.evbetor.app.data.source.remote.bean.VoteBean;
import com.evbetor.app.data.source.remote.bean.WechatBean;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server's JSON API, relative to AppConfig.baseUrl. Errors are an HTTP status with a
 * {code, message} body.
 */
public interface ApiService {

  /**
   * Phone and password go as form fields, not JSON; the LoginBean reply carries both the User and
   * its Authorization.
   */
  @FormUrlEncoded @POST("user/login")
  Observable<LoginBean> loginWithPassword(@Field("phone") String phone, @Field("password") String password);

  /**
   * An Object result means the body is parsed but not used; success is one item followed by
   * completion, as with the other Object calls here.
   */
  @FormUrlEncoded @POST("user/sms-code")
  Observable<Object> sendSmsCode(@Field("phone") String phone);

  /**
   * Registration posts SignUpBean as JSON, so its empty-string defaults are sent for any field
   * left unset.
   */
  @POST("user/register")
  Observable<LoginBean> signUp(@Body SignUpBean bean);

  @POST("user/signin")
  Observable<LoginBean> signIn(@Body SignInBean bean);

  /**
   * The two third-party logins post their beans as JSON and answer with the same LoginBean as the
   * phone logins.
   */
  @POST("user/login/qq")
  Observable<LoginBean> loginWithQq(@Body QqBean bean);

  @POST("user/login/wechat")
  Observable<LoginBean> loginWithWechat(@Body WechatBean bean);

  /**
   * Trades a refresh token and client secret, sent as form fields, for a new Authorization.
   * Transformers.withAuthorization takes an Observable of this type as its refresh source and
   * hands the new access token to AuthManager.
   */
  @FormUrlEncoded @POST("auth/refresh")
  Observable<Authorization> authorize(@Field("refresh_token") String refreshToken, @Field("client_secret") String clientSecret);

  @GET("user")
  Observable<User> getUser();

  /**
   * Emits a Surplus, the type that withSurplusRefresh in Transformers waits on before passing each
   * item on.
   */
  @GET("user/surplus")
  Observable<Surplus> getSurplus();

  @POST("user/nick")
  Observable<User> updateNick(@Body UpdateNick bean);

  @POST("user/phone")
  Observable<User> bindPhone(@Body BindPhone bean);

  /**
   * All three form fields are declared; Retrofit leaves a null argument out of the form instead of
   * sending it empty.
   */
  @FormUrlEncoded @POST("user/password")
  Observable<Object> changePassword(@Field("old_password") String oldPassword, @Field("password") String password, @Field("code") String code);

  /**
   * The MultipartBody.Part must carry its own form name and file name, since the Part annotation
   * here names none.
   */
  @Multipart @POST("user/avatar")
  Observable<Avatar> uploadAvatar(@Part MultipartBody.Part file);

  @GET("user/bookshelf")
  Observable<List<Book>> getBookList();

  @POST("user/bookshelf")
  Observable<Book> favoriteBook(@Body FavoriteBean bean);

  /**
   * SyncBean lists ids to add and ids to remove in one request; the reply is a list of Book
   * objects.
   */
  @POST("user/bookshelf/sync")
  Observable<List<Book>> syncBooks(@Body SyncBean bean);

  @GET("user/read-history/{book}")
  Observable<ReadHistory> getReadHistory(@Path("book") int bookId);

  @POST("user/read-history")
  Observable<Object> uploadReadHistory(@Body ReadHistory history);

  /**
   * The map becomes a JSON object in which each key holds an array of StatisticsReport objects
   * with time and duration.
   */
  @POST("user/reading-statistics")
  Observable<Object> reportStatistics(@Body Map<String, List<StatisticsReport>> statistics);

  @GET("user/new-task")
  Observable<Map<String, Boolean>> getNewUserTask(@Query("unused") String unused);

  /**
   * Page and size are always in the query string, since int values cannot be null; a null status
   * is dropped from the URL.
   */
  @GET("user/coupons")
  Observable<List<Coupon>> getCoupons(@Query("status") String status, @Query("page") int page, @Query("size") int size);

  /**
   * This record list and the next three page by an offset string rather than a page number; a null
   * offset drops the parameter from the URL.
   */
  @GET("user/pay-orders")
  Observable<List<PaymentOrder>> getPaymentOrders(@Query("offset") String offset, @Query("size") int size);

  @GET("user/costs")
  Observable<List<PaymentCost>> getPaymentCosts(@Query("offset") String offset, @Query("size") int size);

  @GET("user/cost-details")
  Observable<List<PaymentCostDetail>> getPaymentCostDetails(@Query("offset") String offset, @Query("book_id") String bookId, @Query("size") int size);

  @GET("user/subscribe-records")
  Observable<List<SubscribeRecord>> getSubscribeRecords(@Query("offset") String offset, @Query("size") int size);

  @GET("book/{id}")
  Observable<Book> getBook(@Path("id") int id);

  /**
   * Both the path id and since are always in the URL; int and long parameters cannot be null, so 0
   * is sent rather than dropped.
   */
  @GET("book/{id}/chapters")
  Observable<List<Chapter>> getChapterList(@Path("id") int id, @Query("since") long since);

  @GET("book/{id}/chapter-ids")
  Observable<List<Integer>> getChapterIds(@Path("id") int id, @Query("from") int fromChapterId);

  /**
   * Both ids fill the path; subscribe is written as true or false, and coupon_id is always sent, 0
   * included.
   */
  @GET("book/{book}/chapter/{chapter}")
  Observable<Chapter> getChapter(@Path("book") int bookId, @Path("chapter") int chapterId, @Query("subscribe") boolean subscribe, @Query("coupon_id") int couponId);

  /**
   * DownloadBean names the book, the chapter ids and a start chapter; the reply is a list of
   * Chapter objects.
   */
  @POST("chapter/download")
  Observable<List<Chapter>> downloadChapters(@Body DownloadBean bean);

  /**
   * The SubscribeBean fields, including whole, which is set after construction, go out as JSON;
   * the reply is a SubscribeResult.
   */
  @POST("chapter/subscribe")
  Observable<SubscribeResult> subscribe(@Body SubscribeBean bean);

  /**
   * Same result type as getSubscribeInfoById, but this call posts id and type as form fields,
   * while that one sends only id in the query.
   */
  @FormUrlEncoded @POST("subscribe")
  Observable<SubscribeInfo> getSubscribeInfo(@Field("id") String id, @Field("type") String type);

  @GET("subscribe/info")
  Observable<SubscribeInfo> getSubscribeInfoById(@Query("id") String id);

  /**
   * The path id and all three query ints are always present in the URL.
   */
  @GET("book/{id}/comments")
  Observable<List<Comment>> getComments(@Path("id") int id, @Query("chapter") int chapter, @Query("position") int position, @Query("page") int page);

  @GET("book/{id}/comment-count")
  Observable<CommentCount> getCommentCount(@Path("id") int bookId, @Query("chapter") int chapterId);

  @POST("comment")
  Observable<Object> postComment(@Body CommentBean bean);

  @FormUrlEncoded @POST("comment/like")
  Observable<Object> likeComment(@Field("id") String id);

  /**
   * The Boolean result is Gson's reading of the body as true or false.
   */
  @POST("vote")
  Observable<Boolean> vote(@Body VoteBean bean);

  @POST("book/reward")
  Observable<Object> rewardBook(@Body RewardBean bean);

  /**
   * Here and in getRewards the book id is a String placed in the path, so Retrofit URL-encodes it
   * and rejects a null value.
   */
  @GET("book/{id}/packages")
  Observable<List<BookPackage>> getBookPackages(@Path("id") String id, @Query("size") int size);

  @GET("book/{id}/rewards")
  Observable<List<Reward>> getRewards(@Path("id") String id, @Query("size") int size);

  /**
   * keyword is URL-encoded into the query; page and size are always sent.
   */
  @GET("books/search")
  Observable<List<Book>> searchBooks(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

  @GET("books/tag")
  Observable<List<Book>> getBooksByTag(@Query("tag") String tag, @Query("page") int page, @Query("size") int size);

  /**
   * The category name is placed in the path, URL-encoded, so spaces in a name do not break the
   * route.
   */
  @GET("books/category/{name}")
  Observable<List<Book>> getBooksByCategory(@Path("name") String category);

  @GET("books/filter")
  Observable<List<Book>> getBooksByKeyword(@Query("key") String key, @Query("value") String value);

  @GET("books/rank/{id}")
  Observable<List<Book>> getBooksByRank(@Path("id") int id);

  @GET("books/push")
  Observable<BookPush> getBookPush(@Query("type") String type);

  @GET("books/limited-free")
  Observable<LimitedFree> getLimitedFree(@Query("type") int type);

  @GET("search/hot-keywords")
  Observable<List<String>> getKeywords();

  @GET("rank/types")
  Observable<List<RankingType>> getRankingTypes();

  /**
   * Recommends are chosen by type here, while the next call fetches more of them by page and size.
   */
  @GET("home/recommends")
  Observable<List<MainRecommends>> getMainRecommends(@Query("type") int type);

  @GET("home/recommends/more")
  Observable<List<MainRecommends>> getMainRecommendsByPage(@Query("page") int page, @Query("size") int size);

  @GET("store/banners")
  Observable<List<Banner>> getBanners();

  @GET("store/navigations")
  Observable<List<Navigation>> getNavigation();

  @GET("store/recommends")
  Observable<List<Recommend>> getRecommends();

  @GET("tips/daily")
  Observable<DailyTips> getDailyTips();

  @GET("ad/splash")
  Observable<Advertising> getAdvertising();

  @GET("app/update")
  Observable<Update> getUpdate();

  @GET("benefits")
  Observable<Benefits> getBenefits();

  @GET("benefits/statistics")
  Observable<BenefitStatistics> getBenefitStatistics();

  /**
   * Each map entry becomes one form field, so the keys must be the server's parameter names.
   */
  @FormUrlEncoded @POST("benefits/receive")
  Observable<BenefitDetail> receiveBenefit(@FieldMap Map<String, String> params);

  @GET("activity/events")
  Observable<List<ActivityEvent>> getActivityEvents();

  @FormUrlEncoded @POST("activity/join")
  Observable<Object> joinActivityEvent(@Field("id") String id);

  @FormUrlEncoded @POST("lottery")
  Observable<Lottery> getLottery(@Field("id") int id);

  @FormUrlEncoded @POST("feedback")
  Observable<Object> sendFeedback(@Field("content") String content);

  @FormUrlEncoded @POST("report")
  Observable<Object> submitPayment(@Field("refer") String refer, @Field("type") String type);

  /**
   * OrderBean's channel, token, type and product_id go out as JSON; the pay calls below take an
   * order_id query parameter.
   */
  @POST("order")
  Observable<Order> createOrder(@Body OrderBean bean);

  /**
   * This call and the next return plain string maps, so their keys come from the server reply
   * rather than from a bean.
   */
  @GET("pay/alipay")
  Observable<Map<String, String>> getOrderNumber(@Query("order_id") String orderId);

  @GET("pay/url")
  Observable<Map<String, String>> getStringValue(@Query("order_id") String orderId);

  @GET("pay/wechat")
  Observable<WechatPay> getWechatPay(@Query("order_id") String orderId);

  /**
   * ProxyBean's url and body go out as JSON, and the reply stays an unparsed JsonElement that the
   * caller must read itself.
   */
  @POST("proxy")
  Observable<JsonElement> getProxyData(@Body ProxyBean bean);
}
