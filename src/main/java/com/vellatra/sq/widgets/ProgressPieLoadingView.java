/*
 * Progress indicator for BigImageView that inflates a pie view on each getView call and shows each
 * progress update as a filled pie and a percent label.
 */
package com.vellatra.sq.widgets;

import android.view.LayoutInflater;
import android.view.View;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.view.BigImageView;
import com.vellatra.sq.R;

import java.util.Locale;

public class ProgressPieLoadingView implements ProgressIndicator {
    private ProgressPieView progressView;

    @Override
    public View getView(BigImageView view) {
        progressView = (ProgressPieView) LayoutInflater.from(view.getContext())
                .inflate(R.layout.view_progress_preview, view, false);
        return progressView;
    }

    @Override
    public void onProgress(int progress) {
        // Values outside 0..100, and updates that arrive before getView, are dropped.
        if (progress < 0 || progress > 100 || progressView == null) {
            return;
        }

        progressView.setProgress(progress);
        // "%d%%" prints the number followed by a literal percent sign, so 42 becomes "42%".
        progressView.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
