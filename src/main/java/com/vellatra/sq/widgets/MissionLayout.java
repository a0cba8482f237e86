/*
 * Row view that inflates its own layout and sets up an icon, a title and a divider from XML
 * attributes, all in the constructor. This class has no setters, so these stay as set.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellatra.sq.R;

public class MissionLayout extends ConstraintLayout {

    private ImageView mIvIcon;
    private TextView mTvText;

    public MissionLayout(Context context) {
        this(context, null);
    }

    public MissionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MissionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_mission, this, true);

        mTvText = findViewById(R.id.tv_text);
        mIvIcon = findViewById(R.id.iv_icon);


        // The numeric indices must match the attribute order in R.styleable.MissionLayout:
        // 0 icon, 1 icon size, 2 divider, 3 title.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MissionLayout);
        int iconRes = ta.getResourceId(R.styleable.MissionLayout_mission_icon, 0);
        String titleText = ta.getString(R.styleable.MissionLayout_mission_title);
        // The divider shows unless the attribute sets it to false.
        boolean showDivider = ta.getBoolean(R.styleable.MissionLayout_mission_showDivider,
                true);
        int iconSize = ta.getDimensionPixelSize(R.styleable.MissionLayout_mission_iconSize, 0);
        ta.recycle();

        findViewById(R.id.divider).setVisibility(showDivider ? VISIBLE : GONE);
        // Zero means no icon attribute was given, so the icon view is hidden instead.
        if (iconRes != 0) {
            mIvIcon.setImageResource(iconRes);
        } else {
            mIvIcon.setVisibility(GONE);
        }
        mTvText.setText(titleText);
        // A size of 0 or no attribute keeps the layout's own icon size; otherwise width and height
        // become that pixel size, so 24dp at density 3 gives 72.
        if (iconSize > 0) {
            ViewGroup.LayoutParams lp =
                    mIvIcon.getLayoutParams();
            // The params are changed in place without setLayoutParams; this runs in the
            // constructor before any measure pass, so the first layout uses them.
            lp.width = iconSize;
            lp.height = iconSize;
        }
    }
}
