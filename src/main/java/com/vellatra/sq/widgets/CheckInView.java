/*
 * Composite view for one check-in day. It inflates its own layout into itself and fills an icon, a
 * text and a day label from the checkIn_icon, checkIn_text and checkIn_day XML attributes. Callers
 * mark it with one of two tip images; each setter shows one tip image and hides the other.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellatra.sq.R;

public class CheckInView extends ConstraintLayout {

    private TextView mTvText;
    private TextView mTvDay;
    private ImageView mIvIcon;
    private ImageView mIvTipMe;
    private ImageView mIvTipRight;

    public CheckInView(Context context) {
        this(context, null);
    }

    public CheckInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and the attributes are read
     * however the view is created.
     */
    public CheckInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_check_in_day, this);
        mTvText = findViewById(R.id.tv_text);
        mTvDay = findViewById(R.id.tv_day);
        mIvIcon = findViewById(R.id.iv_icon);
        mIvTipMe = findViewById(R.id.iv_tip_me);
        mIvTipRight = findViewById(R.id.iv_tip_right);

        TypedArray tyArr = context.obtainStyledAttributes(attrs, R.styleable.CheckInView);
        // A missing attribute gives 0 for the icon and null for each string.
        int iconRes = tyArr.getResourceId(R.styleable.CheckInView_checkIn_icon, 0);
        String text = tyArr.getString(R.styleable.CheckInView_checkIn_text);
        String day = tyArr.getString(R.styleable.CheckInView_checkIn_day);
        // Recycled after every value is read, because a TypedArray must not be used after recycle.
        tyArr.recycle();

        mTvDay.setText(day);
        mIvIcon.setImageResource(iconRes);
        mTvText.setText(text);
    }

    /**
     * Shows the first tip image and hides the second, so at most one tip is visible after any
     * call.
     */
    public void setTipMeVisibility() {
        mIvTipMe.setVisibility(VISIBLE);
        mIvTipRight.setVisibility(GONE);
    }

    public void setTipRightVisibility() {
        mIvTipMe.setVisibility(GONE);
        mIvTipRight.setVisibility(VISIBLE);
    }
}
