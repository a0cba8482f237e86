package com.vellatra.sq.util;

import com.jaychang.st.a_2;
import com.vellatra.sq.R;

/**
 * @ 和 # 解析助手类
 */

public class MentionTextUtils {

    public static a_2 styleText(CharSequence text) {
        return a_2
                .a(text)
                .a("#", "@")
                .a(R.color.colorBlue);

    }

    /**
     * This starts from styleText's result and passes R.color.colorBlue again for twitterTag.
     */
    public static a_2 styleTextWith(CharSequence text, String twitterTag) {
        return styleText(text).a(twitterTag)
                .a(R.color.colorBlue);
    }

}
