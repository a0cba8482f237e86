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
 * Stand-in for SimpleText: a spannable text; first and allStartWith pick the words to style (the
 * first occurrence of a text, or every word after a prefix such as # or @) and textColor colours
 * them.
 */
public class SimpleText extends SpannableString {

    private final List<int[]> ranges = new ArrayList<>();

    private SimpleText(CharSequence text) {
        super(text);
    }

    public static SimpleText from(CharSequence text) {
        return new SimpleText(text);
    }

    /** The first occurrence of the text. */
    public SimpleText first(String target) {
        ranges.clear();
        int index = toString().indexOf(target);
        if (index >= 0) {
            ranges.add(new int[]{index, index + target.length()});
        }
        return this;
    }

    /** Every prefix followed by a word (letters, digits, _). */
    public SimpleText allStartWith(String... prefixes) {
        ranges.clear();
        for (String prefix : prefixes) {
            Matcher matcher = Pattern.compile(Pattern.quote(prefix) + "[\\p{L}\\p{N}_]+").matcher(toString());
            while (matcher.find()) {
                ranges.add(new int[]{matcher.start(), matcher.end()});
            }
        }
        return this;
    }

    /** Colours the picked words with the colour resource. */
    public SimpleText textColor(int colorRes) {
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
