/*
 * Settings row that inflates its own layout and, in the constructor, sets its icon, right-hand
 * icon, title, count text and divider from XML attributes. Of these, only the count label can be
 * changed later, through setCountText.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellatra.sq.R;

public class SettingLayout extends ConstraintLayout {

    private ImageView mIvIcon;
    private ImageView mIvIconRight;
    private TextView mTvText;
    private TextView mTvCount;

    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_setting, this, true);

        mTvText = findViewById(R.id.tv_text);
        mTvCount = findViewById(R.id.tv_count);
        mIvIcon = findViewById(R.id.iv_icon);
        mIvIconRight = findViewById(R.id.iv_icon_right);


        // The indices must match the attribute order in R.styleable.SettingLayout: 0
        // count, 1 icon, 2 icon size, 3 right icon, 4 divider, 5 title.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingLayout);
        int iconRes = ta.getResourceId(R.styleable.SettingLayout_setting_icon, 0);
        String titleText = ta.getString(R.styleable.SettingLayout_setting_title);
        // The right icon is applied only when the attribute is given; otherwise the view keeps
        // whatever the layout sets.
        int iconRightRes = ta.getResourceId(R.styleable.SettingLayout_setting_rightIcon, 0);
        String count = ta.getString(R.styleable.SettingLayout_setting_count);
        boolean showDivider = ta.getBoolean(R.styleable.SettingLayout_setting_showDivider,
                true);
        int iconSize = ta.getDimensionPixelSize(R.styleable.SettingLayout_setting_iconSize, 0);
        ta.recycle();

        // The divider is shown by default.
        findViewById(R.id.divider).setVisibility(showDivider ? VISIBLE : GONE);
        if (iconRes != 0) {
            mIvIcon.setImageResource(iconRes);
        } else {
            // With no icon attribute, the left icon is hidden.
            mIvIcon.setVisibility(GONE);
        }
        mTvText.setText(titleText);
        if (iconRightRes != 0) {
            mIvIconRight.setImageResource(iconRightRes);
        }
        // An empty or missing count leaves the label's layout text untouched.
        if (!TextUtils.isEmpty(count)) {
            mTvCount.setText(count);
        }

        // 0 means the size attribute was absent or zero, so the layout's own size stays; only the
        // left icon is resized.
        if (iconSize > 0) {
            ViewGroup.LayoutParams lp =
                    mIvIcon.getLayoutParams();
            lp.width = iconSize;
            // The params are edited in place before any measure pass, so the first layout picks up
            // the size.
            lp.height = iconSize;
        }
    }

    /**
     * Sets the text even when it is empty or null, unlike the check in the constructor.
     */
    public void setCountText(String count) {
        mTvCount.setText(count);
    }
}
