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
  boolean isLogin();

  void clearToken(String userId);

  void saveToken(String token);

  Observable<User> refreshToken(String username, String originalToken);

  Observable<User> getUserById(String userId);

  Observable<User> getUserProfile();

  Observable<Boolean> isFeatureEnabled();

  Observable<Boolean> isNotificationOn();

  Observable<Boolean> checkStatus();

  Observable<Advertising> getAdvertising();

  Observable<List<Book>> getBooks();

  Observable<List<Book>> getBooksByCategory(String categoryId, int page);

  Observable<List<Book>> searchBooks(String params, String value);

  Observable<Book> getBookDetail(int bookId);

  Observable<List<Book>> getRecommendedBooks(String params, int limit);

  Observable<List<String>> getHotKeywords();

  Observable<List<String>> getSearchKeywords();

  @Deprecated Observable<DailyTips> getDailyTips();

  Observable<List<Book>> getBooksByRank(int rankId);

  Observable<List<Book>> getRankingBooks();

  Observable<List<RankingType>> getRankingTypes();

  Observable<User> loginByPhone(String phone, String password);

  Observable<User> register(String phone, String code, String nickname);

  /**
   * Asks the server to send an SMS code to the phone (register, bind phone, change password).
   */
  Observable<Object> sendSmsCode(String phone);

  Observable<User> registerWithCode(String phone, String code, String nickname, String password,
      String inviteCode);

  Observable<User> bindAccount(String nickname, String openId, String unionId);

  Observable<Object> postToken(String token);

  Observable<User> getCurrentUser();

  Observable<List<SubscribeRecord>> getSubscribeRecords(String offset);

  Single<List<Comment>> getComments(int bookId, int page, int size);

  Observable<Book> getBookInfo(int bookId);

  Observable<List<Book>> getNewBooks();

  Observable<List<Book>> getFavoriteBooks();

  Observable<User> updateUser(String field, String value);

  Observable<CommentCount> getCommentCount(int bookId, int chapterId);

  Single<List<Comment>> getCommentsPaged(int bookId, int page, int size, int type);

  Observable<List<Chapter>> getChapterList(int bookId, boolean sync);

  Observable<Chapter> getChapter(int bookId, int chapterId);

  Observable<List<Integer>> getBookIds(int level);

  Observable<Chapter> getChapterContent(int bookId, int id, boolean mode, boolean cache, int isVipPkg);

  Observable<File> uploadFile(File file);

  Observable<Boolean> isBookmarked(String type, int id);

  Observable<Object> postRequest(String url, String exception);

  Maybe<List<Book>> getBookshelf();

  Observable<Object> submitAction(int userId, int bookId, int chapterCount, String title);

  void markRead(int bookId);

  void checkForUpdate();

  Observable<Update> getUpdate();

  Observable<Book> getBook(int bookId);

  Observable<Object> sendFeedback(String content);

  Observable<List<Book>> getRecentBooks();

  Observable<List<Navigation>> getNavigations();

  Observable<List<Recommend>> getRecommends();

  Observable<List<Banner>> getBanners();

  Observable<List<ActivityEvent>> getActivityEvents();

  Single<ReadHistory> getReadHistory(int bookId);

  Observable<Boolean> isSubscribed(int bookId);

  Observable<LimitedFree> getLimitedFree(int bookId);

  Observable<Object> rateBook(int bookId, int value);

  Observable<Boolean> setAutoSubscribe(int bookId, boolean autoSubscribe);

  Observable<List<BookPackage>> getBookPackages(String bookId);

  Observable<UserStatistics> getUserStatistics();

  Observable<List<Coupon>> getCoupons(int status);

  Observable<List<Coupon>> getExpiredCoupons(int page);

  Observable<BenefitDetail> getBenefitDetail(String couponId);

  Observable<List<Reward>> getRewards(String category);

  Observable<Lottery> getLottery(int ticketId);

  Observable<SubscribeInfo> getSubscribeStatus(String status);

  Observable<SubscribeInfo> getSubscribeInfo(String key, String value);

  Observable<SubscribeResult> subscribeChapters(int bookId, int preChapterCount, int chapterId);

  Observable<SubscribeResult> subscribeByCoupon(int bookId, int couponId, int preChapterCount,
      int chapterId);

  Observable<Object> submitOrder(String status, String data, String postData);

  Observable<String> getOrderUrl(String type, String chapterid, String price, String status);

  Observable<String> getSignature(String type, String chapterId, String price, String couponId);

  Observable<WechatPay> createWechatOrder(String type, String chapterId, String price, String couponId);

  Observable<List<PaymentCost>> getPaymentCosts(String categoryId);

  Observable<List<PaymentCostDetail>> getPaymentCostDetails(String categoryId, String id);

  Observable<List<PaymentOrder>> getPaymentOrders(String type);

  Observable<Surplus> getSurplus();

  Observable<BenefitStatistics> getBenefitStatistics();

  Observable<Benefits> getBenefits();

  Observable<JsonElement> requestRaw(String action, String info);

  Completable addToBookshelf(int bookId);

  Completable removeFromBookshelf(int bookId);

  Observable<List<MainRecommends>> getMainRecommends(int session);

  Observable<List<MainRecommends>> getMoreRecommends(int page);

  void saveSetting(String setting, boolean val);

  void setSubscribedIds(Set<Integer> subscribedIds);

  void saveHistory(int bookId, int chapterId, String title, long time);

  void saveReadingTime(long startTime, long endTime);

  void resetState();

  FlipAnimation getFlipAnimation();

  void setFlipAnimation(FlipAnimation animation);

  Completable clearCache();

  Completable syncData();

  void clearHistory();

  int getUnreadCount();

  Single<Boolean> checkCacheState();

  Single<Boolean> checkLoginState();

  UserRepository userRepository();

  interface UserRepository {
    User syncUser(User fallback);
  }
}
