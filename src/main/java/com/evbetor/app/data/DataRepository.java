/*
 * Provides one entry point for data, used by the app's screens and the WebView bridge. It covers
 * account state and login, books, chapters, comments, bookshelf, rankings, coupons, subscriptions,
 * payment orders, local history and settings. Most calls return RxJava streams (Observable,
 * Single, Maybe or Completable), which the shown callers observe on the main thread. Methods
 * returning void or plain values act at once and report nothing back. RepositoryProvider supplies
 * the single implementation, built from LocalDataStore, RemoteDataSource, AnimatorRenderFactory
 * and the base url.
 */
package com.evbetor.app.data;

import com.google.gson.JsonElement;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.data.pojo.BenefitStatistics;
import com.evbetor.app.data.pojo.Benefits;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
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
import com.evbetor.app.data.pojo.UserStatistics;
import com.evbetor.app.data.pojo.WechatPay;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataRepository {
  /**
   * Read synchronously. BridgeImpl and UrlRouter check it before proxying a request that needs
   * login or opening an auth=1 page, and they start LoginActivity when it is false.
   */
  boolean isLogin();

  void deleteSearchKeyword(String keyword);

  void saveSearchKeyword(String keyword);

  Observable<User> loginWithWechat(String code, String clientId);

  Observable<User> updateNick(String nick);

  Observable<User> getUserProfile();

  Observable<Boolean> fetchBookshelf();

  Observable<Boolean> isNewUserTask();

  Observable<Boolean> reportReadingStatistics();

  Observable<Advertising> getAdvertising();

  Observable<List<Book>> getBooks();

  Observable<List<Book>> getBooksByTag(String tag, int page);

  Observable<List<Book>> searchBooks(String key, String value);

  /**
   * BridgeImpl.addToBookshelf calls this only with a positive book_id and treats any emitted Book
   * as success.
   */
  Observable<Book> getBookDetail(int bookId);

  Observable<List<Book>> getRecommendedBooks(String keyword, int page);

  Observable<List<String>> getHotKeywords();

  Observable<List<String>> getSearchKeywords();

  /**
   * Deprecated, so any caller gets a compiler warning.
   */
  @Deprecated Observable<DailyTips> getDailyTips();

  Observable<List<Book>> getBooksByRank(int rankId);

  Observable<List<Book>> getRankingBooks();

  Observable<List<RankingType>> getRankingTypes();

  Observable<User> loginByPhone(String phone, String password);

  Observable<User> loginWithQq(String openId, String accessToken, String nick);

  /**
   * Asks the server to send an SMS code to the phone (register, bind phone, change password).
   */
  Observable<Object> sendSmsCode(String phone);

  Observable<User> registerWithCode(String phone, String code, String nickname, String password,
      String clientId);

  Observable<User> signIn(String phone, String password, String clientId);

  Observable<Object> joinActivityEvent(String eventId);

  Observable<User> getCurrentUser();

  Observable<List<SubscribeRecord>> getSubscribeRecords(String offset);

  /**
   * A Single emits exactly one list or one error.
   */
  Single<List<Comment>> getComments(int bookId, int chapterId, int position);

  /**
   * Used by the deprecated queryBookshelf bridge handler, which reports success on each emitted
   * Book.
   */
  Observable<Book> getBookInfo(int bookId);

  Observable<List<Book>> getSignInBooks();

  Observable<List<Book>> getAutoSubscribeBooks();

  Observable<User> updateUser(String phone, String code);

  Observable<CommentCount> getCommentCount(int bookId, int chapterId);

  Single<List<Comment>> getCommentsPaged(int bookId, int chapterId, int position, int page);

  Observable<List<Chapter>> getChapterList(int bookId, boolean sync);

  Observable<Chapter> getChapter(int bookId, int chapterId);

  Observable<List<Integer>> getChapterIds(int bookId);

  Observable<Chapter> getChapterContent(int bookId, int chapterId, boolean isPurchase, boolean hasCoupon, int couponId);

  Observable<File> uploadFile(File file);

  Observable<Boolean> vote(String token, int type);

  Observable<Object> postRequest(String refer, String type);

  /**
   * A Maybe may complete with no list at all, in which case subscribers see completion without a
   * value or an error.
   */
  Maybe<List<Book>> getPushBooks();

  Observable<Object> postComment(int type, int bookId, int chapterId, String content);

  void markRead(int bookId);

  void refreshBenefitStatistics();

  Observable<Update> getUpdate();

  Observable<Book> getBook(int bookId);

  Observable<Object> sendFeedback(String content);

  Observable<List<Book>> getRecentBooks();

  Observable<List<Navigation>> getNavigations();

  Observable<List<Recommend>> getRecommends();

  Observable<List<Banner>> getBanners();

  Observable<List<ActivityEvent>> getActivityEvents();

  Single<ReadHistory> getReadHistory(int bookId);

  Observable<Boolean> isAutoSubscribe(int bookId);

  Observable<LimitedFree> getLimitedFree(int type);

  Observable<Object> rewardBook(int bookId, int premium);

  Observable<Boolean> setAutoSubscribe(int bookId, boolean autoSubscribe);

  Observable<List<BookPackage>> getBookPackages(String bookId);

  Observable<UserStatistics> getUserStatistics();

  Observable<List<Coupon>> getCoupons(int page);

  Observable<List<Coupon>> getExpiredCoupons(int page);

  Observable<BenefitDetail> receiveBenefit(String id);

  Observable<List<Reward>> getRewards(String bookId);

  Observable<Lottery> getLottery(int ticketId);

  Observable<SubscribeInfo> getSubscribeStatus(String status);

  Observable<SubscribeInfo> getSubscribeInfo(String key, String value);

  Observable<SubscribeResult> subscribeChapters(int bookId, int preChapterCount, int chapterId);

  Observable<SubscribeResult> subscribeByCoupon(int bookId, int couponId, int preChapterCount,
      int chapterId);

  Observable<Object> changePassword(String oldPassword, String password, String verifyCode);

  /**
   * BridgeImpl calls this for payment channel "19", passing payment type, channel id, order fee
   * and coupon id in that order, and opens the emitted string in NowPayActivity.
   */
  Observable<String> getOrderUrl(String type, String chapterid, String price, String status);

  /**
   * Used for channel "16" with the same argument order as getOrderUrl; the emitted string is
   * handed to AlipayActivity.
   */
  Observable<String> getSignature(String type, String chapterId, String price, String couponId);

  /**
   * Used for channel "17" with the same argument order; the emitted WechatPay goes to
   * WechatPayHelper.pay.
   */
  Observable<WechatPay> createWechatOrder(String type, String chapterId, String price, String couponId);

  Observable<List<PaymentCost>> getPaymentCosts(String categoryId);

  Observable<List<PaymentCostDetail>> getPaymentCostDetails(String categoryId, String id);

  Observable<List<PaymentOrder>> getPaymentOrders(String type);

  Observable<Surplus> getSurplus();

  Observable<BenefitStatistics> getBenefitStatistics();

  Observable<Benefits> getBenefits();

  /**
   * Both arguments come from a page through interactProxy: url is the page's action and body is
   * its params string. The emitted JsonElement goes back to the page as text.
   */
  Observable<JsonElement> requestRaw(String url, String body);

  /**
   * A Completable carries no value; subscribers learn only that the work finished or failed.
   */
  Completable addToBookshelf(int bookId);

  Completable uploadReadHistory(int bookId);

  Observable<List<MainRecommends>> getMainRecommends(int type);

  Observable<List<MainRecommends>> getMoreRecommends(int page);

  void likeComment(String commentId, boolean liked);

  /**
   * Takes a set, so each book id appears at most once per call.
   */
  void deleteBooks(Set<Integer> bookIds);

  void saveHistory(int bookId, int chapterId, String title, long position);

  void saveReadingTime(long startTime, long endTime);

  void updateEventHint();

  FlipAnimation getFlipAnimation();

  void setFlipAnimation(FlipAnimation animation);

  /**
   * Like addToBookshelf, these Completables signal only completion or failure.
   */
  Completable clearCache();

  Completable syncData();

  void clearHistory();

  int getUnreadCount();

  /**
   * Each of these Single checks answers with exactly one Boolean or one error.
   */
  Single<Boolean> checkCacheState();

  Single<Boolean> checkLoginState();

  /**
   * Gives access to the nested UserRepository.
   */
  UserRepository userRepository();

  interface UserRepository {
    /**
     * Takes a fallback User and returns a User synchronously, with no RxJava wrapper.
     */
    User syncUser(User fallback);
  }
}
