package com.yalantis.ucrop;

/**
 * Stand-in for uCrop's UCropFragmentCallback: what the host of a UCropFragment is told while
 * and after the crop is saved.
 */
public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
