package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Stand-in for ConvenientBanner's CBViewHolderCreator: the page layout and its holder.
 */
public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
