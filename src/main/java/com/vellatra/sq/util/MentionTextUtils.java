package com.vellatra.sq.util;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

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

    /**
     * Colours the # and @ words of the EditText's text as it is typed.
     */
    public static void attach(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
                    s.removeSpan(span);
                }
                a_2 styled = styleText(s.toString());
                for (ForegroundColorSpan span : styled.getSpans(0, styled.length(), ForegroundColorSpan.class)) {
                    s.setSpan(span, styled.getSpanStart(span), styled.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }
}
