/*
 * Matisse filter that rejects picked videos longer than 20 minutes and lets every other item
 * through by returning null.
 */
package com.vellatra.sq.others;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public class VideoDurationFilter extends Filter {
    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofVideo();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (needFiltering(context, item)) {
            // Duration is compared in milliseconds: 1000*60*20 is 1,200,000, so a video of exactly
            // 20 minutes passes.
            if (item.duration > 1000 * 60 * 20) {
                return new IncapableCause(1, "选择视频不能超过20分钟");
            }
        }
        return null;
    }
}
