/*
 * Binds the image and the three badge views of a grid image holder by their layout ids when
 * constructed, and releases them on unbind. Unbinding works once: a second call throws
 * IllegalStateException.
 */
package com.vellatra.sq.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class PostGridImageAdapter$ImageHolder_ViewBinding implements Unbinder {

    private PostGridImageAdapter.ImageHolder target;

    public PostGridImageAdapter$ImageHolder_ViewBinding(PostGridImageAdapter.ImageHolder target, View view) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the view or has another type, and
        // the quoted text names the field in that error.
        target.mIvImage = Utils.findRequiredViewAsType(view, R.id.iv_image, "field 'mIvImage'", ImageView.class);
        target.mIconGif = Utils.findRequiredViewAsType(view, R.id.icon_gif, "field 'mIconGif'", ImageView.class);
        target.mIconPlay = Utils.findRequiredViewAsType(view, R.id.icon_play, "field 'mIconPlay'", ImageView.class);
        target.mIconLongImage = Utils.findRequiredViewAsType(view, R.id.icon_long_image, "field 'mIconLongImage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostGridImageAdapter.ImageHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before the fields, so any later unbind call reaches the
            // already-cleared check.
            this.target = null;
            target.mIvImage = null;
            target.mIconGif = null;
            target.mIconPlay = null;
            target.mIconLongImage = null;
        }
    }

}
