package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's OnItemClickListener: the page clicked.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
