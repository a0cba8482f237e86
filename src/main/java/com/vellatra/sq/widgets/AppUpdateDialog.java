/*
 * Full-screen dialog that offers an app update, filled from an AppUpdate supplied through the
 * nested builder. The builder sets updateInfo before show. This order matters because onCreate,
 * which runs on the first show, reads updateInfo to fill the title and description. Declining
 * records the version code with LaunchState, accepting passes the APK URL to VideoDownloader, and
 * both then dismiss the dialog.
 */
package com.vellatra.sq.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellatra.sq.R;
import com.vellatra.sq.data.models.AppUpdate;
import com.vellatra.sq.others.LaunchState;
import com.vellatra.sq.others.VideoDownloader;

public class AppUpdateDialog extends Dialog {

  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_content)
  TextView mTvContent;

  /**
   * Set only by AppUpdateDialogBuilder.setUpdate; both buttons read it, so setUpdate must be
   * called before show.
   */
  private AppUpdate updateInfo;

  public AppUpdateDialog(Context context) {
    this(context, R.style.AppTheme_FullScreenDialog);
  }

  public AppUpdateDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_app_update);
    ButterKnife.bind(this, this);
    // When updateInfo is null, the text from the layout stays in place.
    if (updateInfo != null) {
      mTvTitle.setText("新版高能 " + updateInfo.getVersion_name());
      mTvContent.setText(updateInfo.getDescription());
    }
  }

  @OnClick({R.id.chip_no, R.id.chip_yes})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.chip_no:
        LaunchState.getInstance().markVersionOpened(updateInfo.getVersion_code());
        dismiss();
        break;
      case R.id.chip_yes:
        VideoDownloader.getInstance().download(updateInfo.getApk_url());
        dismiss();
        break;
    }
  }

  public static class AppUpdateDialogBuilder {

    private final AppUpdateDialog dialog;

    public AppUpdateDialogBuilder(Context context) {
      dialog = new AppUpdateDialog(context);
    }

    /**
     * Writes straight into the dialog's field and returns the builder, so calls can be chained
     * before show.
     */
    public AppUpdateDialogBuilder setUpdate(AppUpdate updateInfo) {
      dialog.updateInfo = updateInfo;
      return this;
    }

    public AppUpdateDialog show() {
      dialog.show();
      return dialog;
    }
  }

}
