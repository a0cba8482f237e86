package com.jaychang.st;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for SimpleText (minified com.jaychang.st.a_2): a spannable text; a(...) picks the
 * words to style (the first occurrence of a text, or every word after a prefix such as # or @)
 * and a(colorRes) colours them.
 */
public class a_2 extends SpannableString {

    private final List<int[]> ranges = new ArrayList<>();

    private a_2(CharSequence text) {
        super(text);
    }

    /** from */
    public static a_2 a(CharSequence text) {
        return new a_2(text);
    }

    /** first: the first occurrence of the text */
    public a_2 a(String target) {
        ranges.clear();
        int index = toString().indexOf(target);
        if (index >= 0) {
            ranges.add(new int[]{index, index + target.length()});
        }
        return this;
    }

    /** allStartWith: every prefix followed by a word (letters, digits, _) */
    public a_2 a(String... prefixes) {
        ranges.clear();
        for (String prefix : prefixes) {
            Matcher matcher = Pattern.compile(Pattern.quote(prefix) + "[\\p{L}\\p{N}_]+").matcher(toString());
            while (matcher.find()) {
                ranges.add(new int[]{matcher.start(), matcher.end()});
            }
        }
        return this;
    }

    /** textColor: colours the picked words with the colour resource */
    public a_2 a(int colorRes) {
        int color = ContextCompat.getColor(application(), colorRes);
        for (int[] range : ranges) {
            setSpan(new ForegroundColorSpan(color), range[0], range[1], SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** The app's context, as the library's own context provider would hold it. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
