/*
 * Full-screen seven-day check-in dialog. onCreate binds the views, shows a loading state and
 * fetches TaskInfo. That result fills the title and sets the alpha of the day tiles, where 0.5
 * marks a tile as not yet reachable. Tapping a tile at full alpha sends a check-in request and
 * adds one to the local day count on success. All requests go into one CompositeDisposable, which
 * cancel disposes.
 */
package com.vellatra.sq.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.nukc.stateview.StateView;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.TaskInfo;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CheckInDialog extends Dialog {

  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.layout_1)
  LinearLayout mLayout1;
  @BindView(R.id.layout_2)
  LinearLayout mLayout2;
  @BindView(R.id.layout_3)
  LinearLayout mLayout3;
  @BindView(R.id.layout_4)
  LinearLayout mLayout4;
  @BindView(R.id.layout_5)
  LinearLayout mLayout5;
  @BindView(R.id.layout_6)
  LinearLayout mLayout6;
  @BindView(R.id.layout_7)
  LinearLayout mLayout7;
  @BindView(R.id.state_view)
  StateView mStateView;

  /**
   * Holds the server's continuous-day count after loading and grows by one with each successful
   * check-in.
   */
  private int continuousDays = 0;
  private CompositeDisposable disposables;

  public CheckInDialog(Context context, int theme) {
    super(context, theme);
  }

  public CheckInDialog(Context context) {
    this(context, R.style.AppTheme_FullScreenDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_check_in);
    ButterKnife.bind(this, this);

    // Created before loadCheckInStatus, because that call adds its subscription to this container.
    disposables = new CompositeDisposable();

    mStateView.showLoading();
    loadCheckInStatus();
  }

  @OnClick({R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5, R.id.layout_6, R.id.layout_7})
  public void onViewClicked(View view) {
    // dimmed days are not yet reachable
    if (view.getAlpha() == 0.5f) {
      ToastUtils.showToast("请按顺序签到");
      return;
    }
    Disposable disposable = RemoteRepository.checkIn()
      .subscribe(new Consumer<ResponseWrapper>() {
        @Override
        public void accept(ResponseWrapper responseWrapper) throws Exception {
          // From here the title shows the full running total, whereas the loading path shows the
          // count modulo 7.
          continuousDays++;
          mTvTitle.setText("已累计签到 " + continuousDays + " 天");
          ToastUtils.showToast(" 签到成功");
        }
      }, RxTransformers.toastErrorConsumer());
    disposables.add(disposable);
    switch (view.getId()) {
      case R.id.layout_1:

        break;
      case R.id.layout_2:

        break;
      case R.id.layout_3:
        break;
      case R.id.layout_4:
        break;
      case R.id.layout_5:
        break;
      case R.id.layout_6:
        break;
      case R.id.layout_7:
        break;
    }
  }

  @OnClick(R.id.tv_rule)
  public void onSeeRule(View v) {
    WebViewActivity.start(v.getContext(), "http://app.sharecircle.example/integral_rule.html");
  }

  @Override
  public void cancel() {
    // Null if cancel runs before onCreate has created the container; disposing stops pending
    // requests from updating the views afterwards.
    if (disposables != null) {
      disposables.dispose();
    }
    super.cancel();
  }

  private void loadCheckInStatus() {
    Disposable disposable = RemoteRepository.getTaskInfo()
      .subscribe(new Consumer<TaskInfo>() {
        @Override
        public void accept(TaskInfo taskInfo) throws Exception {
          // The raw count is kept here, while the tiles and title use its position in the 7-day
          // cycle.
          continuousDays = taskInfo.getContinuousNumber();
          // 0.5 when today's check-in is already done, so the next tile stays dimmed; 1 otherwise.
          float alpha = taskInfo.isIsCheckIn() ? 0.5f : 1f;
          // Example: 9 continuous days gives currentDay 2, updateLayouts dims tiles 4 to 7, and
          // tile 3 then gets 0.5 if checked in today or 1 if not. A count of 0 or 7 gives 0: tiles
          // 2 to 7 are dimmed and none of the branches below runs.
          int currentDay = taskInfo.getContinuousNumber() % 7;
          mTvTitle.setText("已累计签到 " + currentDay + " 天");
          updateLayouts(currentDay);
          if (currentDay == 1) {
            mLayout2.setAlpha(alpha);
          } else if (currentDay == 2) {
            mLayout3.setAlpha(alpha);
          } else if (currentDay == 3) {
            mLayout4.setAlpha(alpha);
          } else if (currentDay == 4) {
            mLayout5.setAlpha(alpha);
          } else if (currentDay == 5) {
            mLayout6.setAlpha(alpha);
          } else if (currentDay == 6) {
            mLayout7.setAlpha(alpha);
          }
          mStateView.showContent();
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          // On failure the error is shown and the loading view gives way to the retry state.
          ToastUtils.showError(throwable);
          mStateView.showRetry();
        }
      });
    disposables.add(disposable);
  }

  /**
   * Dims tiles beyond day currentDay + 1. For currentDay 3 or 4 it also dims tile currentDay + 1,
   * which the caller then overrides with its own alpha. Tiles up to currentDay keep their layout
   * alpha. Example: currentDay 5 dims only tile 7, and currentDay 6 dims none.
   */
  private void updateLayouts(int currentDay) {
    if (currentDay < 1) {
      mLayout2.setAlpha(0.5f);
    }
    if (currentDay < 2) {
      mLayout3.setAlpha(0.5f);
    }
    if (currentDay <= 3) {
      mLayout4.setAlpha(0.5f);
    }
    if (currentDay <= 4) {
      mLayout5.setAlpha(0.5f);
    }
    if (currentDay < 5) {
      mLayout6.setAlpha(0.5f);
    }
    if (currentDay < 6) {
      mLayout7.setAlpha(0.5f);
    }
  }
}
