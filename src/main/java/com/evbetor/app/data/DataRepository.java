package com.evbetor.app.data;

import com.google.gson.k;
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

import io.reactivex.q;
import io.reactivex.y;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataRepository {
  boolean isLogin();

  void clearToken(String userId);

  void saveToken(String token);

  q<User> refreshToken(String username, String originalToken);

  q<User> getUserById(String userId);

  q<User> getUserProfile();

  q<Boolean> isFeatureEnabled();

  q<Boolean> isNotificationOn();

  q<Boolean> checkStatus();

  q<Advertising> getAdvertising();

  q<List<Book>> getBooks();

  q<List<Book>> getBooksByCategory(String categoryId, int page);

  q<List<Book>> searchBooks(String params, String value);

  q<Book> getBookDetail(int bookId);

  q<List<Book>> getRecommendedBooks(String params, int limit);

  q<List<String>> getHotKeywords();

  q<List<String>> getSearchKeywords();

  @Deprecated q<DailyTips> getDailyTips();

  q<List<Book>> getBooksByRank(int rankId);

  q<List<Book>> getRankingBooks();

  q<List<RankingType>> getRankingTypes();

  q<User> loginByPhone(String phone, String password);

  q<User> register(String phone, String code, String nickname);

  q<User> registerWithCode(String phone, String code, String nickname, String password,
      String inviteCode);

  q<User> bindAccount(String nickname, String openId, String unionId);

  q<Object> postToken(String token);

  q<User> getCurrentUser();

  q<List<SubscribeRecord>> getSubscribeRecords(String offset);

  y<List<Comment>> getComments(int bookId, int page, int size);

  q<Book> getBookInfo(int bookId);

  q<List<Book>> getNewBooks();

  q<List<Book>> getFavoriteBooks();

  q<User> updateUser(String field, String value);

  q<CommentCount> getCommentCount(int bookId, int chapterId);

  y<List<Comment>> getCommentsPaged(int bookId, int page, int size, int type);

  q<List<Chapter>> getChapterList(int bookId, boolean sync);

  q<Chapter> getChapter(int bookId, int chapterId);

  q<List<Integer>> getBookIds(int level);

  q<Chapter> getChapterContent(int bookId, int id, boolean mode, boolean cache, int isVipPkg);

  q<File> uploadFile(File file);

  q<Boolean> isBookmarked(String type, int id);

  q<Object> postRequest(String url, String exception);

  io.reactivex.k<List<Book>> getBookshelf();

  q<Object> submitAction(int userId, int bookId, int chapterCount, String title);

  void markRead(int bookId);

  void checkForUpdate();

  q<Update> getUpdate();

  q<Book> getBook(int bookId);

  q<Object> sendFeedback(String content);

  q<List<Book>> getRecentBooks();

  q<List<Navigation>> getNavigations();

  q<List<Recommend>> getRecommends();

  q<List<Banner>> getBanners();

  q<List<ActivityEvent>> getActivityEvents();

  y<ReadHistory> getReadHistory(int bookId);

  q<Boolean> isSubscribed(int bookId);

  q<LimitedFree> getLimitedFree(int bookId);

  q<Object> rateBook(int bookId, int value);

  q<Boolean> setAutoSubscribe(int bookId, boolean autoSubscribe);

  q<List<BookPackage>> getBookPackages(String bookId);

  q<UserStatistics> getUserStatistics();

  q<List<Coupon>> getCoupons(int status);

  q<List<Coupon>> getExpiredCoupons(int page);

  q<BenefitDetail> getBenefitDetail(String couponId);

  q<List<Reward>> getRewards(String category);

  q<Lottery> getLottery(int ticketId);

  q<SubscribeInfo> getSubscribeStatus(String status);

  q<SubscribeInfo> getSubscribeInfo(String key, String value);

  q<SubscribeResult> subscribeChapters(int bookId, int preChapterCount, int chapterId);

  q<SubscribeResult> subscribeByCoupon(int bookId, int couponId, int preChapterCount,
      int chapterId);

  q<Object> submitOrder(String status, String data, String postData);

  q<String> getOrderUrl(String type, String chapterid, String price, String status);

  q<String> getSignature(String type, String chapterId, String price, String couponId);

  q<WechatPay> createWechatOrder(String type, String chapterId, String price, String couponId);

  q<List<PaymentCost>> getPaymentCosts(String categoryId);

  q<List<PaymentCostDetail>> getPaymentCostDetails(String categoryId, String id);

  q<List<PaymentOrder>> getPaymentOrders(String type);

  q<Surplus> getSurplus();

  q<BenefitStatistics> getBenefitStatistics();

  q<Benefits> getBenefits();

  q<k> requestRaw(String action, String info);

  io.reactivex.a_2 addToBookshelf(int bookId);

  io.reactivex.a_2 removeFromBookshelf(int bookId);

  q<List<MainRecommends>> getMainRecommends(int session);

  q<List<MainRecommends>> getMoreRecommends(int page);

  void saveSetting(String setting, boolean val);

  void setSubscribedIds(Set<Integer> subscribedIds);

  void saveHistory(int bookId, int chapterId, String title, long time);

  void saveReadingTime(long startTime, long endTime);

  void resetState();

  FlipAnimation getFlipAnimation();

  void setFlipAnimation(FlipAnimation animation);

  io.reactivex.a_2 clearCache();

  io.reactivex.a_2 syncData();

  void clearHistory();

  int getUnreadCount();
}
