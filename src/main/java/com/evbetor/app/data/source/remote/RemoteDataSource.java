/*
 * Exposes one method per remote call over ApiService. Each method turns plain arguments into the
 * bean, map or multipart part the service takes and returns its Observable. A few methods unwrap a
 * single key from a map response. Others pass fixed values, such as a page size of 20, a coupon
 * status or a category name. Nothing here caches results, so each subscription goes to the
 * service.
 */
package com.evbetor.app.data.source.remote;

import com.google.gson.JsonElement;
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

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Each method builds the request body or fixed arguments and returns the api result. Only some
 * append .subscribeOn(Schedulers.io()), so results differ in that step.
 */
public class RemoteDataSource {

  /**
   * Fetched once in the constructor, so this object keeps using the service AuthManager returned
   * at construction.
   */
  ApiService api;

  public RemoteDataSource() {
    api = AuthManager.getInstance().getApiService();
  }

  /**
   * Subscribes on the io scheduler. Methods without subscribeOn add no scheduler at this level.
   */
  public Observable<Surplus> getSurplus() {
    return api.getSurplus()
        .subscribeOn(Schedulers.io());
  }

  public Observable<Object> sendSmsCode(String phone) {
    return api.sendSmsCode(phone);
  }

  public Observable<Book> getBook(int id) {
    return api.getBook(id);
  }

  public Observable<List<Integer>> getChapterIds(int bookId, int fromChapterId) {
    return api.getChapterIds(bookId, fromChapterId);
  }

  /**
   * The three-argument constructor fills book, chapter and chapter index, and whole is assigned
   * separately on the same bean.
   */
  public Observable<SubscribeResult> subscribe(int bookId, int chapterId, int chapterIndex, int whole) {
    SubscribeBean bean = new SubscribeBean(bookId, chapterId, chapterIndex);
    bean.whole = whole;
    return api.subscribe(bean);
  }

  /**
   * All four arguments go into one CommentBean, and type is passed through unchanged.
   */
  public Observable<Object> postComment(int type, int bookId, int chapterId, String content) {
    CommentBean commentBean = new CommentBean();
    commentBean.bookId = bookId;
    commentBean.chapterId = chapterId;
    commentBean.type = type;
    commentBean.content = content;
    return api.postComment(commentBean);
  }

  /**
   * chapterId is sent as the bean's startChapterId, alongside the explicit ids list.
   */
  public Observable<List<Chapter>> downloadChapters(int bookId, int chapterId, List<Integer> ids) {
    DownloadBean bean = new DownloadBean();
    bean.bookId = bookId;
    bean.ids = ids;
    bean.startChapterId = chapterId;
    return api.downloadChapters(bean);
  }

  /**
   * autoSubscribe and couponId are passed straight to the chapter request, which runs on io.
   */
  public Observable<Chapter> getChapter(int bookId, int chapterId, boolean autoSubscribe, int couponId) {
    return api.getChapter(bookId, chapterId, autoSubscribe, couponId)
        .subscribeOn(Schedulers.io());
  }

  public Observable<List<Chapter>> getChapterList(int id, long time) {
    return api.getChapterList(id, time)
        .subscribeOn(Schedulers.io());
  }

  public Observable<Object> uploadReadHistory(ReadHistory history) {
    return api.uploadReadHistory(history);
  }

  /**
   * Sends the file as a multipart form part named "file", using the file's own name as the
   * filename and multipart/form-data as the body media type.
   */
  public Observable<Avatar> uploadAvatar(File file) {
    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
    return api.uploadAvatar(part);
  }

  /**
   * Keeps only the "order" entry of the response map. If that key is missing, map yields null,
   * which RxJava 2 delivers to the subscriber as an error.
   */
  public Observable<String> getOrderNumber(String orderId) {
    return api.getOrderNumber(orderId).map(map -> map.get("order"));
  }

  public Observable<List<PaymentOrder>> getPaymentOrders(String type, int currentPage) {
    return api.getPaymentOrders(type, currentPage);
  }

  /**
   * The token travels in the request body inside VoteBean, together with type and id.
   */
  public Observable<Boolean> vote(String token, int type, int id) {
    return api.vote(new VoteBean(token, type, id));
  }

  /**
   * Passes the refresh token and client secret and runs on io, like signIn and signUp.
   */
  public Observable<Authorization> authorize(String refreshToken, String clientSecret) {
    return api.authorize(refreshToken, clientSecret).subscribeOn(Schedulers.io());
  }

  public Observable<List<PaymentCostDetail>> getPaymentCostDetails(String id, String type, int currentPage) {
    return api.getPaymentCostDetails(id, type, currentPage);
  }

  /**
   * SignInBean gets phone, password and client id in that order, and the call runs on io.
   */
  public Observable<LoginBean> signIn(String phone, String pwd, String clientId) {
    return api.signIn(new SignInBean(phone, pwd, clientId))
        .subscribeOn(Schedulers.io());
  }

  /**
   * OrderBean takes channel first and token second, so the arguments are reordered here. All four
   * are Strings, so a swapped order would still compile.
   */
  public Observable<Order> createOrder(String token, String type, String channel, String productId) {
    return api.createOrder(new OrderBean(channel, token, type, productId));
  }

  /**
   * SignUpBean takes the auth code first, ahead of nick, phone, password and client id, unlike
   * this method's parameter order.
   */
  public Observable<LoginBean> signUp(String nick, String phone, String pwd, String authCode,
      String clientId) {
    return api.signUp(new SignUpBean(authCode, nick, phone, pwd, clientId))
        .subscribeOn(Schedulers.io());
  }

  /**
   * The list is sent as the body inside a map under the single key "infor".
   */
  public Observable<Object> reportStatistics(List<StatisticsReport> reports) {
    Map<String, List<StatisticsReport>> statisticsMap = new HashMap<>();
    statisticsMap.put("infor", reports);
    return api.reportStatistics(statisticsMap);
  }

  /**
   * Both id lists go into one SyncBean, so additions and removals are sent in a single request
   * that runs on io.
   */
  public Observable<List<Book>> syncBooks(List<Integer> addIds, List<Integer> removeIds) {
    return api.syncBooks(new SyncBean(addIds, removeIds))
        .subscribeOn(Schedulers.io());
  }

  public Observable<User> getUser() {
    return api.getUser();
  }

  public Observable<Book> favoriteBook(int bookId) {
    return api.favoriteBook(new FavoriteBean(bookId))
        .subscribeOn(Schedulers.io());
  }

  /**
   * RewardBean carries the book id and the premium value together.
   */
  public Observable<Object> rewardBook(int bookId, int premium) {
    return api.rewardBook(new RewardBean(bookId, premium));
  }

  public Observable<List<Comment>> getComments(int bookId, int chapterId, int position, int page) {
    return api.getComments(bookId, chapterId, position, page);
  }

  public Observable<WechatPay> getWechatPay(String orderId) {
    return api.getWechatPay(orderId);
  }

  public Observable<List<PaymentCost>> getPaymentCosts(String id, int currentPage) {
    return api.getPaymentCosts(id, currentPage);
  }

  public Observable<List<Book>> searchBooks(String key, int currentPage, int size) {
    return api.searchBooks(key, currentPage, size);
  }

  public Observable<Object> submitPayment(String id, String type) {
    return api.submitPayment(id, type).subscribeOn(Schedulers.io());
  }

  /**
   * QqBean takes nick before accessToken, the reverse of this method's order. Both are Strings, so
   * swapping them would compile.
   */
  public Observable<LoginBean> loginWithQq(String openId, String accessToken, String nick) {
    return api.loginWithQq(new QqBean(openId, nick, accessToken));
  }

  public Observable<List<Book>> getBookList() {
    return api.getBookList();
  }

  public Observable<Lottery> getLottery(int packageId) {
    return api.getLottery(packageId);
  }

  public Observable<CommentCount> getCommentCount(int bookId, int chapterId) {
    return api.getCommentCount(bookId, chapterId);
  }

  /**
   * Unwraps the response the same way as getOrderNumber, using the "string" key, with the same
   * error if it is missing.
   */
  public Observable<String> getStringValue(String key) {
    return api.getStringValue(key).map(map -> map.get("string"));
  }

  public Observable<List<SubscribeRecord>> getSubscribeRecords(String token, int currentPage) {
    return api.getSubscribeRecords(token, currentPage);
  }

  public Observable<LoginBean> loginWithWechat(String code, String clientId) {
    return api.loginWithWechat(new WechatBean(code, clientId));
  }

  public Observable<Object> changePassword(String oldPassword, String password, String code) {
    return api.changePassword(oldPassword, password, code);
  }

  public Observable<Update> getUpdate() {
    return api.getUpdate();
  }

  public Observable<ReadHistory> getReadHistory(int bookId) {
    return api.getReadHistory(bookId);
  }

  public Observable<Object> joinActivityEvent(String eventId) {
    return api.joinActivityEvent(eventId);
  }

  /**
   * Page size is fixed at 20, and currentPage is passed through.
   */
  public Observable<List<Book>> getBooksByTag(String tag, int currentPage) {
    return api.getBooksByTag(tag, currentPage, 20);
  }

  public Observable<LoginBean> loginWithPassword(String username, String password) {
    return api.loginWithPassword(username, password);
  }

  public Observable<List<String>> getKeywords() {
    return api.getKeywords();
  }

  /**
   * Valid and invalid coupons share one api call, told apart by the status string.
   * getInvalidCoupons uses "invalid" with the same page size of 20.
   */
  public Observable<List<Coupon>> getValidCoupons(int currentPage) {
    return api.getCoupons("valid", currentPage, 20);
  }

  public Observable<BookPush> getBookPush(String type) {
    return api.getBookPush(type);
  }

  /**
   * Phone and verification code go together in one BindPhone bean.
   */
  public Observable<User> bindPhone(String phone, String code) {
    return api.bindPhone(new BindPhone(phone, code));
  }

  public Observable<List<Banner>> getBanners() {
    return api.getBanners();
  }

  public Observable<List<Coupon>> getInvalidCoupons(int currentPage) {
    return api.getCoupons("invalid", currentPage, 20);
  }

  public Observable<List<Book>> getBooksByCategory(String category) {
    return api.getBooksByCategory(category);
  }

  public Observable<List<Book>> getBooksByKeyword(String key, String value) {
    return api.getBooksByKeyword(key, value);
  }

  public Observable<List<Navigation>> getNavigation() {
    return api.getNavigation();
  }

  public Observable<LimitedFree> getLimitedFree(int type) {
    return api.getLimitedFree(type);
  }

  public Observable<Object> sendFeedback(String content) {
    return api.sendFeedback(content);
  }

  /**
   * url and bodyData are wrapped in a ProxyBean, and the reply comes back as an untyped
   * JsonElement for the caller to read.
   */
  public Observable<JsonElement> getProxyData(
      String url, String bodyData) {
    return api.getProxyData(new ProxyBean(url, bodyData));
  }

  public Observable<List<Recommend>> getRecommends() {
    return api.getRecommends();
  }

  public Observable<List<Book>> getBooksByRank(int rankId) {
    return api.getBooksByRank(rankId);
  }

  public Observable<Object> likeComment(String commentId) {
    return api.likeComment(commentId);
  }

  public Observable<SubscribeInfo> getSubscribeInfo(String id, String type) {
    return api.getSubscribeInfo(id, type);
  }

  /**
   * Reuses the category endpoint with the fixed category "signin".
   */
  public Observable<List<Book>> getSignInBooks() {
    return api.getBooksByCategory("signin");
  }

  public Observable<List<MainRecommends>> getMainRecommends(int type) {
    return api.getMainRecommends(type);
  }

  /**
   * Sends the id with a fixed size of 20, as getRewards does.
   */
  public Observable<List<BookPackage>> getBookPackages(String id) {
    return api.getBookPackages(id, 20);
  }

  public Observable<List<ActivityEvent>> getActivityEvents() {
    return api.getActivityEvents();
  }

  /**
   * Page size is fixed at 20, and only the page number varies.
   */
  public Observable<List<MainRecommends>> getMainRecommendsByPage(int currentPage) {
    return api.getMainRecommendsByPage(currentPage, 20);
  }

  public Observable<List<Reward>> getRewards(String id) {
    return api.getRewards(id, 20);
  }

  public Observable<List<RankingType>> getRankingTypes() {
    return api.getRankingTypes();
  }

  /**
   * The new nick is sent wrapped in an UpdateNick bean.
   */
  public Observable<User> updateNick(String nick) {
    return api.updateNick(new UpdateNick(nick));
  }

  @Deprecated
  public Observable<DailyTips> getDailyTips() {
    return api.getDailyTips();
  }

  public Observable<SubscribeInfo> getSubscribeInfoById(String id) {
    return api.getSubscribeInfoById(id);
  }

  public Observable<Advertising> getAdvertising() {
    return api.getAdvertising();
  }

  /**
   * The id is sent as the "id" parameter.
   */
  public Observable<BenefitDetail> receiveBenefit(String id) {
    Map<String, String> params = new HashMap<>();
    params.put("id", id);
    return api.receiveBenefit(params);
  }

  public Observable<Benefits> getBenefits() {
    return api.getBenefits();
  }

  public Observable<Boolean> getNewUserTask() {
    // Passes a fixed string argument and keeps the Boolean stored under "is_new_user_task". A
    // missing key ends in an error, as in getOrderNumber.
    return api.getNewUserTask("unused").map(map -> map.get("is_new_user_task"));
  }

  public Observable<BenefitStatistics> getBenefitStatistics() {
    return api.getBenefitStatistics();
  }
}
