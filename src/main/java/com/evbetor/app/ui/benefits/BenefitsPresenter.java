/*
 * Feeds the benefits screen through two streams. loadBenefits pushes LOADING and then either the
 * data followed by COMPLETE, or ERROR, into a replaying subject read through benefits().
 * receiveReward pushes one result or error into a publish subject read through rewardResult(), so
 * a view that subscribes later misses it. Both requests sit in one composite that dispose ends.
 */
package com.evbetor.app.ui.benefits;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.data.pojo.Benefits;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.exception.ApiErrorException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

/**
 * Loads the benefit tasks and receives their rewards. The task stream replays its last load
 * (result and completion) to a view that subscribes late or again.
 */
public class BenefitsPresenter {
  private final DataRepository repository;
  /**
   * Size 2 replays the last two items. After a success these are the data item and COMPLETE. After
   * a failure they are LOADING and ERROR.
   */
  private final ReplaySubject<Resource<Benefits>> benefits = ReplaySubject.createWithSize(2);
  private final PublishSubject<Resource<BenefitDetail>> rewards = PublishSubject.create();
  private final CompositeDisposable disposables = new CompositeDisposable();

  public BenefitsPresenter(DataRepository repository) {
    this.repository = repository;
  }

  public void loadBenefits() {
    // LOADING is emitted at once on the calling thread, before the request starts.
    benefits.onNext(new Resource<>(Resource.Status.LOADING, null, null));
    disposables.add(repository.getBenefits()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          // A success sends two items: the one-argument Resource of the data, then COMPLETE
          // carrying the same data.
          benefits.onNext(new Resource<>(data));
          benefits.onNext(new Resource<>(Resource.Status.COMPLETE, data, null));
        }, e -> benefits.onNext(new Resource<>(Resource.Status.ERROR, null, message(e)))));
  }

  public void receiveReward(int id) {
    // The numeric id is sent as its decimal text, so 7 becomes "7".
    disposables.add(repository.receiveBenefit(String.valueOf(id))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(detail -> rewards.onNext(new Resource<>(detail)),
            e -> rewards.onNext(new Resource<>(Resource.Status.ERROR, null, message(e)))));
  }

  private static String message(Throwable e) {
    return ApiErrorException.from(e).getMessage();
  }

  public void dispose() {
    // Unlike clear, dispose leaves the composite unusable. A request added by a later loadBenefits
    // or receiveReward is disposed at once.
    disposables.dispose();
  }

  public Observable<Resource<Benefits>> benefits() {
    return benefits;
  }

  public Observable<Resource<BenefitDetail>> rewardResult() {
    return rewards;
  }
}
