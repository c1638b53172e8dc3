/*
 * Serves as the app's single data repository, joining a local database, a remote API source, a
 * preferences object and Paper key-value books that hold cached lists and downloaded chapter
 * texts. Reads mostly try stored data first, go to the server when it is missing or older than a
 * set age, and in several places fall back to the stored copy when the request fails. Most calls
 * that need a signed-in user are composed with Transformers.withAuthorization, which receives
 * refreshAuthorization(); that stream refreshes the token and, on an HTTP error, clears stored
 * tokens and sets the user id to -1. A user counts as logged in while the stored user id is
 * positive, and every login flow stores the authorization before it sets that id. Several methods
 * read local state or write to stores when they are called, not when their stream is subscribed,
 * so callers should subscribe soon after calling.
 */
package com.evbetor.app.data.source;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.job.ScheduledJob;
import com.evbetor.app.data.job.UserInfoSyncJob;
import com.evbetor.app.data.job.UserTracker;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Authorization;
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
import com.evbetor.app.data.source.local.LocalDataStore;
import com.evbetor.app.data.source.prefs.AnimatorRenderFactory;
import com.evbetor.app.data.source.remote.AuthManager;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.data.source.remote.bean.StatisticsReport;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.exception.LoginExpiredException;
import com.evbetor.app.util.ContentDecoder;
import com.evbetor.app.util.DateUtil;
import com.orhanobut.logger.Logger;

import io.paperdb.Paper;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * 数据仓库
 */

public class DataRepositoryImpl implements com.evbetor.app.data.DataRepository {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static DataRepositoryImpl instance;

    /**
     * Local database access for books, users, authorizations, reading history, statistics and
     * cache entries.
     */
    private LocalDataStore localSource;
    /**
     * Server API. Every network request in this class goes through it.
     */
    private RemoteDataSource remoteSource;
    /**
     * Preferences holding the current user id, the page flip animation, push and sign-in times,
     * and the cleanup flag.
     */
    private AnimatorRenderFactory preferences;
    /**
     * Turns benefit statistics to and from JSON for the string cache kept under
     * "benefitStatistics" plus the user id.
     */
    private Gson gson;
    // not invoke
    @Deprecated
    private String token = "";

    /**
     * Private, so instances come only from getInstance.
     */
    private DataRepositoryImpl(LocalDataStore localSource, RemoteDataSource remoteSource, AnimatorRenderFactory preferences, String token) {
        this.gson = new GsonBuilder().create();
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        this.preferences = preferences;
        this.token = token;
        // This runs inside the constructor. The access token of each stored non-null authorization
        // is passed to AuthManager, so requests made right after startup already carry the saved
        // token.
        this.localSource.getAuthorizationsAll()
                .filter(authorization -> authorization != null)
                .map(authorization -> authorization.accessToken)
                .subscribe(AuthManager.getInstance()::setAccessToken);
    }

    /**
     * Only the arguments of the first call are used. Once the instance exists, later calls return
     * it and ignore their arguments.
     */
    public static DataRepositoryImpl getInstance(LocalDataStore localSource, RemoteDataSource remoteSource, AnimatorRenderFactory preferences, String token) {
        if (instance == null) {
            instance = new DataRepositoryImpl(localSource, remoteSource, preferences, token);
        }
        return instance;
    }

    /**
     * The lock covers only building the chain. The refresh request itself runs later, when the
     * returned stream is subscribed. The refreshed authorization is saved under the user id read
     * from preferences at the moment it arrives.
     */
    public synchronized Observable<Authorization> refreshAuthorization() {

        // onErrorResumeNext is attached to the inner request only, so an error raised by the local
        // authorization lookup passes through unchanged and is never turned into
        // LoginExpiredException.
        return localSource.getAuthorizations(true)
                .flatMap(authorization -> remoteSource.authorize(authorization.refreshToken, AppConfig.CLIENT_SECRET)
                        .doOnNext(refreshed -> localSource.saveAuthorization(preferences.getUserId(), refreshed))
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(error -> {
                            // Only an HTTP error response counts as an expired login. Other
                            // failures, such as an IOException from a lost connection, are passed
                            // on and leave the stored tokens and the user id as they are.
                            if (error instanceof HttpException) {
                                Logger.d("登录过期");
                                // Stored tokens are cleared before the user id is reset, so no
                                // token remains for a user who is no longer treated as logged in.
                                localSource.clearAuthorizations();
                                // -1 is the logged-out marker. isLogin only accepts ids greater
                                // than 0.
                                preferences.setUserId(-1);
                                return Observable.error(new LoginExpiredException("登录已过期，请重新登录"));
                            } else {
                                return Observable.error(error);
                            }
                        }));
    }

    @Override
    public Observable<List<Book>> getBooks() {
        return localSource.getFavoriteBooks();
    }

    @Override
    public void clearHistory() {
        localSource.clearSearchHistory();
    }

    @Override
    public Observable<List<Book>> getRecentBooks() {
        // Results are delivered on the Android main thread.
        return localSource.getRecentBooks()
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    @Override
    public void deleteBooks(Set<Integer> bookIds) {
        // UserTracker.update runs after the local delete has been issued.
        localSource.deleteBooks(bookIds);
        UserTracker.update();
    }

    @Override
    public Observable<User> loginByPhone(String phone, String password) {
        // The order of the steps matters. The authorization is saved on the thread the response
        // arrives on, before the switch to the main thread. The user id is set after that, so
        // isLogin() turns true only once a token is stored. Then the profile is saved and
        // UserTracker.update is called.
        return remoteSource.loginWithPassword(phone, password)
                .doOnNext(bean -> localSource.saveAuthorization(bean.user.id, bean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bean -> preferences.setUserId(bean.user.id))
                .map(bean -> bean.user)
                .doOnNext(localSource::saveUser)
                .doOnNext(user -> UserTracker.update())
                ;
    }

    @Override
    public Observable<User> signIn(String phone, String password, String clientId) {
        // Follows the same step order as loginByPhone: save the authorization, switch to the main
        // thread, set the user id, save the user, then call UserTracker.update.
        return remoteSource.signIn(phone, password, clientId)
                .doOnNext(bean -> localSource.saveAuthorization(bean.user.id, bean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bean -> preferences.setUserId(bean.user.id))
                .map(bean -> bean.user)
                .doOnNext(localSource::saveUser)
                .doOnNext(user -> UserTracker.update())
                ;
    }

    @Override
    public Observable<User> loginWithWechat(String code, String clientId) {
        // Login with a third-party code. The step order is the same as in loginByPhone.
        return remoteSource.loginWithWechat(code, clientId)
                .doOnNext(bean -> localSource.saveAuthorization(bean.user.id, bean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bean -> preferences.setUserId(bean.user.id))
                .map(bean -> bean.user)
                .doOnNext(localSource::saveUser)
                .doOnNext(user -> UserTracker.update())
                ;
    }

    @Override
    public Observable<User> getUserProfile() {
        // blockingFirst waits on the calling thread for the stored user. If no user is logged in,
        // or the store emits nothing, a new User is used instead.
        User user = isLogin() ? localSource.getAuthorizedUsers().blockingFirst(new User()) : new User();
        // A stored user whose id is not positive gets the "no user" error below, and no network
        // request is made.
        if (user.id > 0) {
            return remoteSource.getUser()
                    .doOnNext(localSource::saveUser)
                    .compose(Transformers.withAuthorization(refreshAuthorization()))
                    ;
        } else {
            // The error is a NullPointerException, so subscribers that expect an ApiErrorException
            // here will not match it.
            return Observable.error(new NullPointerException("no user"));
        }
    }

    @Override
    public Observable<Surplus> getSurplus() {
        // This log line runs when getSurplus() is called. Many methods call it while building
        // their chains, so it prints even if the balance request never runs.
        Logger.d("刷新余额");
        // The new balance is stored under the user id read from preferences at the moment it
        // arrives.
        return remoteSource.getSurplus()
                .doOnNext(surplus -> localSource.updateSurplus(preferences.getUserId(), surplus))
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    @Deprecated
    public Observable<Book> getBookInfo(int bookId) {
        // Emits each favorite whose id matches, and nothing if there is no match. The stream ends
        // only when getFavoriteBooks ends.
        return localSource.getFavoriteBooks()
                .flatMap(Observable::fromIterable)
                .filter(book -> book.id == bookId)
                ;
    }

    @Override
    public Observable<Book> getBook(int bookId) {

        // The local copy is read at call time and captured by the lambdas below.
        Book book = localSource.getBook(bookId);
        // If the book is not stored locally, the server copy is fetched and saved with no
        // fallback, so any error reaches the subscriber.
        if (book == null) {
            return remoteSource.getBook(bookId)
                    .doOnNext(localSource::saveBook)
                    ;
        } else {
            // A stored copy is served as it is only when it was updated within the last 2 hours
            // and is not marked dirty. For example, a clean copy updated 3 hours ago, or any dirty
            // copy, leads to a fresh request.
            if (DateUtil.isRecent(book.updateTime, 2, TimeUnit.HOURS) && book.dirty == 0) {
                return Observable.just(book);
            } else {
                Observable<Book> request = remoteSource.getBook(bookId)
                        .flatMap(remote -> {
                            // keep the local reading state on the fresh copy
                            remote.dirty = 0;
                            // The fresh server copy takes the stored auto-subscribe, favorite,
                            // deleted and last-read fields. Refreshing therefore never resets the
                            // shelf or the reading progress, and dirty is cleared because the copy
                            // is now current.
                            remote.autoSubscribe = book.autoSubscribe;
                            remote.favorite = book.favorite;
                            remote.lastReadTime = book.lastReadTime;
                            remote.lastReadChapter = book.lastReadChapter;
                            remote.lastReadChapterTitle = book.lastReadChapterTitle;
                            remote.lastReaderPosition = book.lastReaderPosition;
                            remote.deleted = book.deleted;
                            return Observable.just(remote);
                        })
                        .doOnNext(localSource::updateBook);
                // A clean stored copy is the fallback when the request fails or emits nothing. For
                // a dirty copy, errors reach the caller, because the stored data was marked as
                // needing replacement.
                return book.dirty == 0 ? request.defaultIfEmpty(book).onErrorReturn(error -> book) : request;
            }
        }
    }

    @Override
    public Observable<Book> getBookDetail(int bookId) {
        // Every book emitted, whether from the store or the server, is also added to favorites
        // with the flag true.
        return getBook(bookId).doOnNext(book -> localSource.addFavorite(book, true));
    }

    @Override
    public Observable<SubscribeResult> subscribeChapters(int bookId, int number, int uptoChapterId) {
        // Subscribing without a coupon passes coupon id 0.
        return subscribeByCoupon(bookId, 0, number, uptoChapterId);
    }

    @Override
    public Observable<SubscribeResult> subscribeByCoupon(int bookId, int couponId, int number, int uptoChapterId) {
        // The arguments are reordered here: the remote call takes the chapter id before the count.
        // getSurplus() is called at once, so its log line prints even if nobody subscribes.
        return remoteSource.subscribe(bookId, uptoChapterId, number, couponId)
                .compose(Transformers.withSurplusRefresh(getSurplus()))
                .observeOn(Schedulers.io())
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<Object> postComment(int type, int bookId, int chapterId, String content) {
        // No local state changes. Only the authorization handling is added to the remote call.
        return remoteSource.postComment(type, bookId, chapterId, content)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<Object> rewardBook(int bookId, int premium) {
        // Reward request, composed with the balance refresh stream and the authorization handling.
        return remoteSource.rewardBook(bookId, premium)
                .compose(Transformers.withSurplusRefresh(getSurplus()))
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getRankingBooks() {

        // The category key is fixed. Results are delivered on the main thread.
        return remoteSource.getBooksByCategory("look_nice")
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    @Override
    public Observable<List<Book>> getSignInBooks() {
        return remoteSource.getSignInBooks();
    }

    @Override
    public void saveHistory(int bookId, int lastChapterId, String title, long positionInChapter) {
        // Only the local reading history is updated. Uploading happens separately, in
        // uploadReadHistory.
        localSource.updateReadHistory(bookId, lastChapterId, title, positionInChapter);
    }


    @Override
    public Observable<JsonElement> requestRaw(String url, String body) {
        // Passes the url and body to the remote proxy call and returns the raw JSON unparsed.
        return remoteSource.getProxyData(url, body);
    }

    @Override
    public Observable<SubscribeInfo> getSubscribeInfo(String itemName, String amount) {
        // Composed with the balance refresh and the authorization handling, the same as
        // rewardBook.
        return remoteSource.getSubscribeInfo(itemName, amount)
                .compose(Transformers.withSurplusRefresh(getSurplus()))
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<WechatPay> createWechatOrder(String itemName, String amount, String type, String payType) {
        // Creates an order on the io scheduler, keeps only its id, then asks the server for
        // payment parameters for that id. getSignature and getOrderUrl follow the same two steps
        // but make a different second request.
        return remoteSource.createOrder(itemName, amount, type, payType)
                .subscribeOn(Schedulers.io())
                .map(order -> order.orderId)
                .flatMap(remoteSource::getWechatPay)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<String> getSignature(String itemName, String amount, String type, String payType) {
        // Same order creation as createWechatOrder. The second request returns a string built from
        // the order id.
        return remoteSource.createOrder(itemName, amount, type, payType)
                .subscribeOn(Schedulers.io())
                .map(order -> order.orderId)
                .flatMap(remoteSource::getOrderNumber)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<String> getOrderUrl(String itemName, String amount, String type, String payType) {
        // Same order creation as createWechatOrder. The order id is then exchanged for a string
        // value.
        return remoteSource.createOrder(itemName, amount, type, payType)
                .subscribeOn(Schedulers.io())
                .map(order -> order.orderId)
                .flatMap(remoteSource::getStringValue)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<Lottery> getLottery(int ticketId) {
        // Once a lottery result arrives, today's sign-in is recorded locally and the lottery time
        // is saved for the current user. Both happen before the balance refresh and the
        // authorization handling.
        return remoteSource.getLottery(ticketId)
                .doOnNext(lottery -> localSource.updateSignIn(preferences.getUserId(), true))
                .doOnNext(lottery -> preferences.saveLotteryTime(preferences.getUserId()))
                .compose(Transformers.withSurplusRefresh(getSurplus()))
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    /**
     * The cleanup-pending flag is set to false only when every stored book has been processed. If
     * destroying any Paper book throws, the stream ends with an error and the flag stays set.
     * checkCacheState reports that case as false.
     */
    @Override
    public Completable clearCache() {
        // The stored book ids are read when this method runs. Each book's stored chapter texts and
        // chapter index are deleted, and the book is marked for a fresh copy from the server.
        return Observable.fromIterable(localSource.getAllBookIds())
                .doOnNext(id -> Paper.book(String.valueOf(id)).destroy())
                .doOnNext(id -> localSource.markBookDirty(id))
                .doOnComplete(() -> preferences.setCleanupPending(false))
                .ignoreElements();
    }

    @Override
    public Completable syncData() {
        // Pending shelf changes are read when this method runs, not when it is subscribed.
        // clearFavorites runs only after the server returns the merged shelf.
        List<Integer> addList = localSource.getFavoriteBookIds();
        // Ids of favorites removed locally, which the server is told to drop.
        List<Integer> removeList = localSource.getDeletedFavoriteBookIds();
        // When no user is logged in, the filter drops the single value, the stream completes and
        // no request is sent. Otherwise the favorites are cleared only once the server list
        // arrives. Each returned book is then merged with its stored reading state and added back
        // with the flag false.
        return Observable.just(isLogin())
                .filter(Boolean::booleanValue)
                .flatMap(ignored -> remoteSource.syncBooks(addList, removeList))
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .doOnNext(books -> localSource.clearFavorites())
                .flatMap(Observable::fromIterable)
                .doOnNext(this::keepLocalReadingState)
                .doOnNext(book -> localSource.addFavorite(book, false))
                .ignoreElements();
    }

    /**
     * A server copy of a shelf book keeps the stored auto-subscribe, and the stored reading
     * progress unless the copy has none or its own, read on another device, is newer.
     */
    private void keepLocalReadingState(Book remote) {
        // A book the server returns that is not stored locally keeps all of its server fields.
        Book local = localSource.getBook(remote.id);
        if (local == null) {
            return;
        }
        remote.autoSubscribe = local.autoSubscribe;
        // && binds tighter than ||. The stored progress wins when the server copy has no chapter,
        // or when the stored copy has one and was read at the same time or later. Example: stored
        // chapter 12 read at 10:00 and server chapter 9 read at 09:30 on the same day gives
        // chapter 12. With the server read at 10:30, chapter 9 stays.
        if (remote.lastReadChapter <= 0 || local.lastReadChapter > 0
                && DateUtil.toMillis(local.lastReadTime, "yyyy-MM-dd HH:mm:ss")
                >= DateUtil.toMillis(remote.lastReadTime, "yyyy-MM-dd HH:mm:ss")) {
            remote.lastReadTime = local.lastReadTime;
            remote.lastReadChapter = local.lastReadChapter;
            remote.lastReadChapterTitle = local.lastReadChapterTitle;
            remote.lastReaderPosition = local.lastReaderPosition;
        }
    }

    @Override
    public Completable addToBookshelf(int bookId) {
        // Only the server is told. Local favorites are not changed here.
        return remoteSource.favoriteBook(bookId)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .ignoreElements();
    }

    @Override
    public Completable uploadReadHistory(int bookId) {
        // The local history is read when this method is called, not when the Completable is
        // subscribed.
        ReadHistory readHistory = localSource.getReadHistory(bookId);
        return remoteSource.uploadReadHistory(readHistory)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .ignoreElements();
    }

    @Override
    public Maybe<List<Book>> getPushBooks() {
        // This check runs on subscription. A push is requested only if no last push date is
        // stored, or if the stored date is not recent within 2 days by DateUtil.isRecentDate.
        return Observable.<Boolean>create(emitter -> {
            String lastPushDate = preferences.getLastPushDate();
            emitter.onNext(TextUtils.isEmpty(lastPushDate) || !DateUtil.isRecentDate(lastPushDate, "yyyy-MM-dd", 2, TimeUnit.DAYS));
            emitter.onComplete();
        })
                .filter(Boolean::booleanValue)
                .flatMap(ignored -> remoteSource.getBookPush(""))
                .filter(push -> {
                    // The previous date is read first. Then today's date is stored as the last
                    // push date before this batch is judged, so a rejected batch still moves the
                    // date forward.
                    String lastDate = preferences.getLastPushDate();
                    preferences.setLastPushDate(DateUtil.formatDate(System.currentTimeMillis()));
                    // On the first run, with no previous date, any batch that is not expired is
                    // accepted.
                    if (TextUtils.isEmpty(lastDate)) {
                        return !DateUtil.isExpired(push.batchTime, "yyyy-MM-dd");
                    }
                    // A batch is accepted only if its date differs from the last push date and is
                    // itself within 2 days. For example, a batch dated the same day as the last
                    // push is rejected.
                    boolean sameDate = DateUtil.isSameDate(push.batchTime, lastDate, "yyyy-MM-dd");
                    boolean recent = DateUtil.isRecentDate(push.batchTime, "yyyy-MM-dd", 2, TimeUnit.DAYS);
                    return !sameDate && recent;
                })
                .map(push -> push.books)
                .flatMap(Observable::fromIterable)
                .doOnNext(localSource::saveBook)
                .toList()
                .filter(list -> list != null && list.size() > 0)
                ;
    }

    /**
     * No authorization handling, since this is called before an account exists.
     */
    @Override
    public Observable<Object> sendSmsCode(String phone) {
        return remoteSource.sendSmsCode(phone);
    }

    @Override
    public Observable<User> registerWithCode(String phone, String smsCode, String nickname, String password, String clientId) {
        // The remote call takes the nickname first. The steps match the login flows, except that
        // UserTracker.update is not called afterwards.
        return remoteSource.signUp(nickname, phone, password, smsCode, clientId)
                .doOnNext(bean -> localSource.saveAuthorization(bean.user.id, bean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bean -> preferences.setUserId(bean.user.id))
                .map(bean -> bean.user)
                .doOnNext(localSource::saveUser)
                ;
    }

    @Override
    public Observable<List<Book>> getRecommendedBooks(String keyword, int page) {
        // Page size is fixed at 25.
        return remoteSource.searchBooks(keyword, page, 25);
    }

    @Override
    public Observable<List<Book>> getBooksByTag(String tag, int page) {
        return remoteSource.getBooksByTag(tag, page);
    }

    @Override
    public Observable<User> updateNick(String nick) {
        return remoteSource.updateNick(nick)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .doOnNext(localSource::saveUser);
    }

    // 检查签到
    @Override
    public Observable<User> getCurrentUser() {

        // The sign-in time is checked against today. The sync job is scheduled with true when the
        // user has not signed in today. The user stream returned comes only from local storage.
        final boolean isTodaySignIn = DateUtils.isToday(preferences.getSignInTime(preferences.getUserId()));
        UserInfoSyncJob.Companion.schedule(!isTodaySignIn);
        return localSource.getAuthorizedUsers();
    }

    @Override
    public Observable<SubscribeInfo> getSubscribeStatus(String productId) {
        // Remote lookup by product id, with authorization handling added.
        return remoteSource.getSubscribeInfoById(productId)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<BenefitDetail> receiveBenefit(String id) {
        // Remote claim by id, with authorization handling added.
        return remoteSource.receiveBenefit(id)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }


    @Override
    public void saveReadingTime(long start, long end) {
        // Long division truncates to whole minutes. Example: 150000 ms gives 150000 / 60 / 1000 =
        // 2. A span under 60000 ms gives 0 and is dropped, not carried over, and so is a negative
        // span.
        int duration = (int) ((end - start) / 60 / 1000);
        if (duration >= 1) {
            // The raw start and end times are recorded, and the minute count is added to the daily
            // total for the current user with the flag true.
            localSource.recordReadingStatistics(start, end);
            int userId = preferences.getUserId();
            localSource.updateDailyDuration(userId, duration, true);
            // The day's reading time goes to the server and the benefit statistics are refreshed.
            UserTracker.update();
        }
    }

    @Override
    public Observable<Object> joinActivityEvent(String eventId) {
        // The user id is captured at call time, so a later account switch does not change which
        // user the event is marked under.
        final int userId = preferences.getUserId();
        if (!isLogin()) {
            // The code -199 is returned locally for a user who is not logged in, and no request is
            // sent.
            return Observable.error(new ApiErrorException(-199, "您还未登录"));
        }
        // The event is marked as joined only after a successful response. Here the authorization
        // handling is composed before the balance refresh, the reverse of most other methods.
        return remoteSource.joinActivityEvent(eventId)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .compose(Transformers.withSurplusRefresh(getSurplus()))
                .doOnNext(response -> localSource.markEventTakenPart(eventId, userId));
    }

    @Override
    public Observable<List<RankingType>> getRankingTypes() {
        // Reads the cached ranking types when subscribed, giving an empty list if nothing is
        // stored.
        Observable<List<RankingType>> cached = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("ranking-type", new ArrayList<RankingType>(0)));
            emitter.onComplete();
        });
        // Only a non-empty server list replaces the cache, so an empty response never wipes stored
        // types.
        Observable<List<RankingType>> remote = remoteSource.getRankingTypes()
                .doOnNext(
                        types -> {
                            if (!types.isEmpty()) {
                                Paper.book("cache").write("ranking-type", types);
                            }
                        }
                );
        // concat emits the cached list first, but only if it is non-empty, and then the server
        // list, so a subscriber can get two lists. timeout fails the stream if 30 seconds pass
        // without the next item.
        return Observable.concat(
                cached.filter(
                        types -> !types.isEmpty()
                ),
                remote
        ).timeout(30, TimeUnit.SECONDS);
    }


    @Override
    public Observable<List<PaymentOrder>> getPaymentOrders(String subId) {
        // Page size is fixed at 25, the same as the three record queries that follow.
        return remoteSource.getPaymentOrders(subId, 25)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<List<SubscribeRecord>> getSubscribeRecords(String subId) {
        // Page size 25, with authorization handling added.
        return remoteSource.getSubscribeRecords(subId, 25)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                ;
    }

    @Override
    public Observable<List<PaymentCost>> getPaymentCosts(String orderStatus) {
        // Page size 25, filtered by order status.
        return remoteSource.getPaymentCosts(orderStatus, 25)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<PaymentCostDetail>> getPaymentCostDetails(String orderStatus, String bookId) {
        // Page size 25, filtered by order status and book.
        return remoteSource.getPaymentCostDetails(orderStatus, bookId, 25)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Reward>> getRewards(String bookId) {
        // Remote query with authorization handling added.
        return remoteSource.getRewards(bookId)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<BookPackage>> getBookPackages(String bookId) {
        // Remote query with authorization handling added.
        return remoteSource.getBookPackages(bookId)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<DailyTips> getDailyTips() {
        // Sent without authorization handling.
        return remoteSource.getDailyTips();
    }

    @Override
    public Single<ReadHistory> getReadHistory(int bookId) {
        // The server history is returned only if the filter below accepts it. Otherwise
        // firstOrError fails the Single with NoSuchElementException.
        return remoteSource.getReadHistory(bookId)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .filter(history -> {
                    ReadHistory local = localSource.getReadHistory(history.getBookId());
                    // Accepted when the server has a read time and either there is no synced local
                    // history, or the server entry is at least as new as the last sync and points
                    // to another chapter. Example: local sync 1000, server time 1200, chapters 4
                    // and 5 gives accepted. The same chapter is rejected.
                    return history.getReadTime() > 0L && (local == null || local.getSyncTime() <= 0L
                            || history.getReadTime() >= local.getSyncTime()
                            && history.getChapterId() != local.getChapterId());
                })
                .doOnNext(history -> localSource.updateSyncTime(history.getBookId()))
                .firstOrError();
    }

    @Override
    public void updateEventHint() {
        int userId = preferences.getUserId();
        // Hint state is keyed by the user id as a string.
        localSource.updateEventHint(String.valueOf(userId));
    }

    @Override
    public Observable<List<ActivityEvent>> getActivityEvents() {
        final int userId = preferences.getUserId();
        // The event list is stored under the user id captured at call time, as a string.
        return remoteSource.getActivityEvents()
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .doOnNext(events -> localSource.saveActivityEvents(events, String.valueOf(userId)));
    }

    @Override
    public int getUnreadCount() {
        int userId = preferences.getUserId();
        // hasPendingEvent returns an int, which is passed on unchanged.
        return localSource.hasPendingEvent(String.valueOf(userId));
    }

    @Override
    public void likeComment(String commentId, boolean liked) {
        // The local liked state is updated first, so the change shows even if the request fails.
        localSource.updateCommentLike(commentId, liked);
        // The server call carries only the comment id. The liked value itself is stored only
        // locally. The call runs at once, and its errors are only printed.
        remoteSource.likeComment(commentId)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .ignoreElements()
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void saveSearchKeyword(String keyword) {
        localSource.saveSearchKeyword(keyword);
    }

    @Override
    public void deleteSearchKeyword(String keyword) {
        localSource.deleteSearchKeyword(keyword);
    }

    @Override
    public Observable<User> updateUser(String phone, String code) {
        // The user returned by the server replaces the stored user before the authorization
        // handling is applied.
        return remoteSource.bindPhone(phone, code)
                .doOnNext(user -> localSource.saveUser(user))
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<Object> changePassword(String oldPassword, String password, String verifyCode) {
        // After a successful change, the stored tokens are cleared and the user id is set to -1,
        // so the user must log in again. This call has no authorization handling.
        return remoteSource.changePassword(oldPassword, password, verifyCode)
                .doOnNext(response -> {
                    localSource.clearAuthorizations();
                    preferences.setUserId(-1);
                });
    }

    @Override
    public Observable<Object> sendFeedback(String content) {
        // retry(3) resubscribes on error, so up to four attempts are made in total.
        return remoteSource.sendFeedback(content)
                .retry(3L);
    }

    @Override
    public Single<List<Comment>> getComments(int bookId, int chapterId, int position) {
        // Starts from page 0.
        return getCommentsPaged(bookId, chapterId, position,  0);
    }

    @Override
    public Single<List<Comment>> getCommentsPaged(int bookId, int chapterId, int position, int page) {
        // Each comment's liked flag is set from the local store, because likes are kept only
        // locally. The list is delivered on the main thread.
        return remoteSource.getComments(bookId, chapterId, position, page)
                .flatMap(Observable::fromIterable)
                .map(
                        comment -> {
                            comment.liked = localSource.isCommentLiked(comment.id);
                            return comment;
                        }
                )
                .toList()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<CommentCount> getCommentCount(int bookId, int chapterId) {
        // Sent without authorization handling.
        return remoteSource.getCommentCount(bookId, chapterId);
    }

    @Override
    public Observable<List<Integer>> getChapterIds(int bookId) {
        // Only for a logged-in user. Otherwise an empty list is returned and no request is made.
        if (isLogin()) {
            return remoteSource.getChapterIds(bookId, 0)
                    .compose(Transformers.withAuthorization(refreshAuthorization()));
        }
        return Observable.just(Collections.emptyList());
    }

    @Override
    public Observable<Chapter> getChapter(int bookId, int chapterId) {

        // Chapter texts are stored in a Paper book named after the book id, with one key per
        // chapter id.
        io.paperdb.Book book = Paper.book(String.valueOf(bookId));

        // Asks for chapter ids starting at chapterId, skips those already stored, and downloads
        // the rest in batches of 50. Example: 120 missing ids give three downloads of 50, 50 and
        // 20. If none are missing, defaultIfEmpty still sends one download with an empty id list.
        return remoteSource
                .getChapterIds(bookId, chapterId)
                .flatMap(Observable::fromIterable)
                .filter(id -> !book.exist(id + ""))
                .buffer(50)
                .defaultIfEmpty(Collections.emptyList())
                .flatMap(ids -> remoteSource.downloadChapters(bookId, chapterId, ids))
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .flatMap(Observable::fromIterable)
                .doOnNext(chapter -> {
                    // If decoding fails, the chapter is not written, so reading it fetches it again.
                    try {
                        chapter.content = ContentDecoder.decode(chapter.content);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // A chapter that is already stored is not overwritten. It is still emitted to
                    // the subscriber.
                    if (!book.exist(chapter.chapterId + "")) {
                        book.write(chapter.chapterId + "", chapter);
                    }
                    Logger.d("写入章节内容：" + chapter.chapterId);
                });


    }

    @Override
    public Observable<Chapter> getChapterContent(int bookId, int chapterId, boolean isPurchase, boolean hasCoupon, int couponId) {

        // A stored chapter is returned with no network request and no login check.
        io.paperdb.Book book = Paper.book(bookId + "");
        if (book.exist(String.valueOf(chapterId))) {
            return Observable.just(book.read(String.valueOf(chapterId), new Chapter()));
        } else {
            Logger.d("获取章节%s,%s", bookId, chapterId);
            // Using a coupon needs a logged-in user, so the error is returned before any request.
            if (hasCoupon && !isLogin()) {
                return Observable.error(new ApiErrorException(-199, "您还未登录"));
            } else {
                Observable<Chapter> request = remoteSource.getChapter(bookId, chapterId, isPurchase, couponId)
                        .doOnNext(chapter -> {
                            try {
                                // A decode failure is rethrown, so nothing is stored and the
                                // IOException reaches the subscriber.
                                chapter.content = ContentDecoder.decode(chapter.content);
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            }
                            // The text is stored under the requested chapterId, not under the id
                            // carried by the returned chapter.
                            if (!book.exist(chapterId + "")) {
                                book.write(chapterId + "", chapter);
                            }
                        });

                // The balance is refreshed only when a coupon is used.
                return (hasCoupon ? request.compose(Transformers.withSurplusRefresh(getSurplus())) : request)
                        .compose(Transformers.withAuthorization(refreshAuthorization()));
            }
        }
    }

    @Override
    public Observable<List<Chapter>> getChapterList(int bookId, boolean deleteCache) {

        // The index is kept under the key "index" in the book's Paper book, next to the chapter
        // texts.
        io.paperdb.Book book = Paper.book(String.valueOf(bookId));
        // If the book is not stored, there is no update time to compare against, so the full list
        // is fetched with timestamp 0 and stored.
        Book local = localSource.getBook(bookId);
        if (local == null) {
            return remoteSource.getChapterList(bookId, 0)
                    .doOnNext(chapters -> localSource.updateChapterUpdateTime(bookId))
                    .doOnNext(Logger::d)
                    .compose(Transformers.withAuthorization(refreshAuthorization()))
                    .doOnNext(chapters -> book.write("index", chapters));
        }
        // With deleteCache, the last chapter update time in milliseconds is sent to the server.
        // Otherwise 0 is sent. The value is used only in the stale-index branch below.
        long ts = deleteCache ? DateUtil.toMillis(local.chapterUpdateTime, "yyyy-MM-dd HH:mm:ss") : 0;
        if (book.exist("index")) {
            // A stored index updated within the last hour is returned from disk.
            if (DateUtil.isRecent(local.chapterUpdateTime, 1, TimeUnit.HOURS)) {
                List<Chapter> chapters = book.read("index");
                Logger.d("从磁盘获取目录");
                return Observable.just(chapters);
            } else {
                // The stored index is read when this chain is built, because Observable.just takes
                // its value at once. On any error the subscriber gets that stored index.
                return remoteSource.getChapterList(bookId, ts)
                        .doOnNext(Logger::d)
                        .doOnNext(chapters -> localSource.updateChapterUpdateTime(bookId)).doOnNext(chapters -> book.write("index", chapters))
                        .compose(Transformers.withAuthorization(refreshAuthorization()))
                        .onErrorResumeNext(Observable.just(book.read("index")));
            }

        } else {
            // No stored index, so the full list is requested with timestamp 0 and nothing to fall
            // back to.
            return remoteSource.getChapterList(bookId, 0)
                    .doOnNext(Logger::d)
                    .doOnNext(chapters -> localSource.updateChapterUpdateTime(bookId)).doOnNext(chapters -> book.write("index", chapters))
                    .compose(Transformers.withAuthorization(refreshAuthorization()));
        }
    }

    @Override
    public boolean isLogin() {
        // The only login test: the stored user id must be greater than 0.
        return preferences.getUserId() > 0;
    }

    @Override
    public FlipAnimation getFlipAnimation() {
        // Read straight from preferences.
        return preferences.getFlipAnimation();
    }

    @Override
    public void setFlipAnimation(FlipAnimation flipAnimation) {
        // Written straight to preferences.
        preferences.setFlipAnimation(flipAnimation);
    }

    @Override
    public Observable<File> uploadFile(File file) {
        // After upload, the returned avatar is stored for the current user. The subscriber gets
        // back the same File that was passed in.
        return remoteSource.uploadAvatar(file)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .doOnNext(avatar -> localSource.updateAvatar(preferences.getUserId(), avatar))
                .map(avatar -> file);
    }

    @Override
    public Observable<Boolean> setAutoSubscribe(int bookId, boolean enabled) {
        // Changes only the local setting.
        return localSource.setAutoSubscribe(bookId, enabled);
    }

    @Override
    public Observable<Boolean> vote(String token, int type) {
        // The third argument is always 1. Results are delivered on the main thread.
        return remoteSource.vote(token, type, 1)
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LimitedFree> getLimitedFree(int type) {
        // Sent without authorization handling.
        return remoteSource.getLimitedFree(type);
    }

    @Override
    public Observable<Object> postRequest(String refer, String type) {
        // Passes refer and type to submitPayment without authorization handling.
        return remoteSource.submitPayment(refer, type);
    }

    @Override
    public Observable<List<String>> getHotKeywords() {
        // Server hot keywords.
        return remoteSource.getKeywords();
    }

    @Override
    public Observable<List<String>> getSearchKeywords() {
        // Locally saved search history.
        return localSource.getSearchHistory();
    }

    @Override
    public Observable<List<Book>> searchBooks(String key, String value) {
        // Results are delivered on the main thread.
        return remoteSource.getBooksByKeyword(key, value)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<User> loginWithQq(String openId, String accessToken, String nick) {
        // Third-party login. The step order is the same as in loginByPhone.
        return remoteSource.loginWithQq(openId, accessToken, nick)
                .doOnNext(bean -> localSource.saveAuthorization(bean.user.id, bean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bean -> preferences.setUserId(bean.user.id))
                .map(bean -> bean.user)
                .doOnNext(localSource::saveUser)
                .doOnNext(user -> UserTracker.update());
    }

    @Override
    public Observable<Benefits> getBenefits() {
        // Sent without authorization handling.
        return remoteSource.getBenefits();
    }

    @Override
    public Observable<BenefitStatistics> getBenefitStatistics() {

        // Emits nothing when no user is logged in.
        if (!isLogin()) {
            return Observable.empty();
        } else {
            String key = "benefitStatistics" + preferences.getUserId();
            // The cached JSON for the current user is parsed back with gson. No network request is
            // made here.
            return localSource.getCache(key).map(cache -> gson.fromJson(cache.getValue(), BenefitStatistics.class));
        }
    }

    @Override
    public void refreshBenefitStatistics() {
        // update benefit statistic

        final String key = "benefitStatistics" + preferences.getUserId();

        // Started at once, with the result ignored and errors only printed. The JSON is cached
        // under the key built at call time, before the authorization handling.
        remoteSource.getBenefitStatistics()
                .doOnNext(statistics -> {
                    localSource.putCache(key, gson.toJson(statistics));
                })
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .subscribe(statistics -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public Observable<Advertising> getAdvertising() {
        // Unlike the other cached lists, the cached value is always emitted first, even when it is
        // the empty default, and the server result comes after it.
        return Observable.concat(
                Observable.<Advertising>create(emitter -> {
                            emitter.onNext(Paper.book("cache").read("splash-advertising", new Advertising()));
                            emitter.onComplete();
                        }
                ),
                remoteSource.getAdvertising().doOnNext(
                        advertising -> {
                            // An advertisement with a non-empty type replaces the cache. Otherwise
                            // the cached entry is deleted, so the next launch shows nothing stale.
                            if (advertising.type != null && !advertising.type.equals("")) {
                                Paper.book("cache").write("splash-advertising", advertising);
                            } else {
                                Paper.book("cache").delete("splash-advertising");
                            }
                        }
                )
        ).timeout(30, TimeUnit.SECONDS);
    }

    @Override
    public Observable<UserStatistics> getUserStatistics() {
        // Local statistics for the current user.
        return localSource.getUserStatistics(preferences.getUserId());
    }

    @Override
    public Observable<Boolean> reportReadingStatistics() {
        // Pending reports are read before the login check, at call time.
        List<StatisticsReport> reports = getPendingReports();
        if (!isLogin()) {
            // A user who is not logged in counts as a success, and nothing is sent.
            return Observable.just(true);
        } else if (reports.isEmpty()) {
            // With nothing to upload, only the statistics are refreshed. Any error becomes false.
            return loadBenefitStatistics()
                    .map(statistics -> true)
                    .onErrorReturnItem(false);
        } else {

            return remoteSource.reportStatistics(reports)
                    .compose(Transformers.withAuthorization(refreshAuthorization()))
                    .doOnNext(response -> {
                        // Reports are marked as sent right after the upload succeeds. If loading
                        // the statistics fails later, they stay marked and the result is false.
                        resetPendingBenefits();
                    })
                    .flatMap(response -> loadBenefitStatistics())
                    .map(statistics -> true)
                    .onErrorReturnItem(false);
        }
    }

    @Override
    public Observable<Boolean> isNewUserTask() {
        // Runs even when no user is logged in, using whatever user id is stored.
        localSource.updateLatestUseApp(preferences.getUserId());
        if (!isLogin()) {
            // Users who are not logged in are treated as new.
            return Observable.just(true);
        } else {
            return remoteSource.getNewUserTask()
                    .compose(Transformers.withAuthorization(refreshAuthorization()))
                    .onErrorReturnItem(false);
        }
    }

    private Observable<BenefitStatistics> loadBenefitStatistics() {
        // Used by reportReadingStatistics. Writes the fetched totals both to the daily duration
        // and to the JSON cache.
        return remoteSource.getBenefitStatistics()
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .doOnNext(statistics -> {
                    final int userId = preferences.getUserId();
                    final String key = "benefitStatistics" + preferences.getUserId();
                    // The server total is divided by 60 and written with the flag false. Example:
                    // 3600 becomes 60. saveReadingTime passes its minutes with true instead.
                    localSource.updateDailyDuration(userId, statistics.dailyAccumulatedDuration / 60, false);
                    localSource.putCache(key, gson.toJson(statistics));
                });
    }

    public void resetPendingBenefits() {
        // Marks the stored statistics reports as reported.
        localSource.markStatisticsReported();
    }

    public List<StatisticsReport> getPendingReports() {
        // Reports still waiting to be uploaded.
        return localSource.getStatisticsReports();
    }

    @Override
    public Observable<List<MainRecommends>> getMoreRecommends(int page) {
        // Sent without a cache.
        return remoteSource.getMainRecommendsByPage(page);
    }

    @Override
    public Observable<List<MainRecommends>> getMainRecommends(int type) {
        // The cache is used only for type 0.
        Observable<List<MainRecommends>> cached = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("home-recommend", new ArrayList<MainRecommends>(0)));
            emitter.onComplete();
        });
        Observable<List<MainRecommends>> remote = remoteSource.getMainRecommends(type)
                .onErrorResumeNext(e -> {
                    if (type == 0) {
                        return Observable.just(Paper.book("cache").read("home-recommend", new ArrayList<MainRecommends>(0)));
                    }
                    return Observable.error(e);
                })
                .doOnNext(
                        recommends -> {
                            // Only a non-empty type 0 result is written to the cache.
                            if (type == 0 && recommends != null && !recommends.isEmpty()) {
                                Paper.book("cache").write("home-recommend", recommends);
                            }
                        }
                );
        // A non-empty cached list for type 0 is emitted before the server result. The 30 second
        // timeout applies to the whole stream.
        return Observable.concat(
                Arrays.asList(
                        cached.filter(recommends -> type == 0).filter(recommends -> !recommends.isEmpty()),
                        remote
                )
        ).timeout(30, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Book>> getBooksByRank(int rankId) {
        return remoteSource.getBooksByRank(rankId);
    }

    @Override
    public Observable<List<Banner>> getBanners() {
        // Same cache-then-server pattern as getRankingTypes, under the key "store-banner".
        Observable<List<Banner>> cached = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("store-banner", new ArrayList<Banner>(0)));
            emitter.onComplete();
        });
        Observable<List<Banner>> remote = remoteSource.getBanners().doOnNext(
                        banners -> {
                            // An empty banner list never replaces the cache.
                            if (!banners.isEmpty()) {
                                Paper.book("cache").write("store-banner", banners);
                            }
                        }
                );
        return Observable.concat(
                cached.filter(
                        banners -> !banners.isEmpty()
                ),
                remote
        ).timeout(30, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Navigation>> getNavigations() {
        // Same cache-then-server pattern, under the key "store-navigation".
        Observable<List<Navigation>> cached = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("store-navigation", new ArrayList<Navigation>(0)));
            emitter.onComplete();
        });
        Observable<List<Navigation>> remote = remoteSource.getNavigation()
                .doOnNext(
                        navigations -> {
                            // Only a non-empty list is cached.
                            if (!navigations.isEmpty()) {
                                Paper.book("cache").write("store-navigation", navigations);
                            }
                        }
                );
        return Observable.concat(
                cached.filter(
                        navigations -> !navigations.isEmpty()
                ),
                remote
        ).timeout(30, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Recommend>> getRecommends() {
        // Same cache-then-server pattern, under the key "store-recommend".
        Observable<List<Recommend>> cached = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("store-recommend", new ArrayList<Recommend>(0)));
            emitter.onComplete();
        });
        Observable<List<Recommend>> remote = remoteSource.getRecommends()
                .doOnNext(
                        recommends -> {
                            // Only a non-empty list is cached.
                            if (!recommends.isEmpty()) {
                                Paper.book("cache").write("store-recommend", recommends);
                            }
                        }
                );
        return Observable.concat(
                cached.filter(
                        recommends -> !recommends.isEmpty()
                ),
                remote
        ).timeout(30, TimeUnit.SECONDS);
    }

    @Override
    public Observable<Boolean> fetchBookshelf() {
        // The server shelf list is passed to the local store, and whatever Boolean it emits
        // becomes the result.
        return remoteSource.getBookList()
                .compose(Transformers.withAuthorization(refreshAuthorization()))
                .flatMap(list -> localSource.addFavoriteBooks(list));
    }

    @Override
    public Observable<Boolean> isAutoSubscribe(int bookId) {
        // Answered from the local store.
        return localSource.isAutoSubscribe(bookId);
    }

    @Override
    public Observable<List<Book>> getAutoSubscribeBooks() {
        // The local query is run on the io scheduler.
        return localSource.getAutoSubscribeBooks().subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Update> getUpdate() {
        // Sent without authorization handling.
        return remoteSource.getUpdate();
    }

    @Override
    public Observable<List<Coupon>> getCoupons(int page) {
        // Coupons that can still be used, one page per call.
        return remoteSource.getValidCoupons(page)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Coupon>> getExpiredCoupons(int page) {
        // Coupons that can no longer be used, one page per call.
        return remoteSource.getInvalidCoupons(page)
                .compose(Transformers.withAuthorization(refreshAuthorization()));
    }

    @Override
    public void markRead(int bookId) {
        // Only schedules a job for the book. Nothing is changed here.
        ScheduledJob.schedule(bookId);
    }

    @Override
    public Single<Boolean> checkCacheState() {
        // True if the cache clear completes, false if it fails.
        return clearCache().toSingleDefault(true).onErrorReturnItem(false);
    }

    /**
     * first(false) takes the first reporting result, or false if none comes. Any error in syncing
     * or reporting also becomes false. A user who is not logged in gets true with no work done.
     */
    @Override
    public Single<Boolean> checkLoginState() {
        // A signed-in user's shelf changes and reading statistics go to the server.
        return isLogin() ? syncData().andThen(reportReadingStatistics()).first(false).onErrorReturnItem(false) : Single.just(true);
    }

    @Override
    public UserRepository userRepository() {
        // The returned lambda blocks the calling thread until the profile request ends. If the
        // request fails or emits nothing, the given fallback user is returned.
        return fallback -> getUserProfile().onErrorReturnItem(fallback).blockingFirst(fallback);
    }
}
