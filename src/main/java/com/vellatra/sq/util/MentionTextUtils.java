/*
 * Colours every word that starts with # or @ blue, either once as a SimpleText for display or live
 * while an EditText is edited. attach keeps the typed text matching styleText by rebuilding all
 * foreground colour spans after each edit.
 */
package com.vellatra.sq.util;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.jaychang.st.SimpleText;
import com.vellatra.sq.R;

/**
 * @ 和 # 解析助手类
 */

public class MentionTextUtils {

    /**
     * Returns a SimpleText, so callers can chain more styling onto it, as styleTextWith does.
     */
    public static SimpleText styleText(CharSequence text) {
        return SimpleText
                .from(text)
                .allStartWith("#", "@")
                .textColor(R.color.colorBlue);

    }

    /**
     * Also colours the first occurrence of twitterTag blue; later occurrences keep only what
     * styleText gave them.
     */
    public static SimpleText styleTextWith(CharSequence text, String twitterTag) {
        return styleText(text).first(twitterTag)
                .textColor(R.color.colorBlue);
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
                // Clears every foreground colour span first, including ones not set here, so
                // colour from words that were edited away doesn't stay.
                for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
                    s.removeSpan(span);
                }
                SimpleText styled = styleText(s.toString());
                for (ForegroundColorSpan span : styled.getSpans(0, styled.length(), ForegroundColorSpan.class)) {
                    // Offsets carry over because styled was built from the same string. Setting
                    // spans leaves the text unchanged, so afterTextChanged isn't triggered again.
                    s.setSpan(span, styled.getSpanStart(span), styled.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }
}
