package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.f.b;
import com.vellatra.sq.R;

/**
 * The close click is sent as event code -101; every other event is ignored.
 */
public class CloseCover extends b {

    private Unbinder unbinder;
    @BindView(R.id.iv_close)
    ImageView mCloseIcon;

    protected CloseCover() {
        super(null);
    }

    @Override
    public void h() {
        super.h();
        // Binding happens in h() and unbinding in i(); i() without a prior h() throws
        // NullPointerException.
        unbinder = ButterKnife.bind(this, d());
    }

    @OnClick(R.id.iv_close)
    public void onViewClick(View view){
        a(-101, null);
    }

    @Override
    public void i() {
        super.i();
        // Unbinding twice throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public View a(Context context) {
        return View.inflate(context, R.layout.layout_close_cover, null);
    }

    @Override
    public int g() {
        return d(10);
    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    @Override
    public void d(int eventCode, Bundle bundle) {

    }

    @Override
    public void e(int eventCode, Bundle bundle) {

    }

}
