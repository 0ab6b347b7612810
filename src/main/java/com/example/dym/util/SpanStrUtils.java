/*
 * Wraps one SpannableStringBuilder. start records where the latest append began, and each span set
 * afterwards covers start up to the current end.
 */
package com.example.dym.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each append starts a piece, and the setters style the last.
 */
public class SpanStrUtils {

    public static Builder createBuilder(CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /**
         * Example: createBuilder("ab").append("cd") leaves start at 2, so a following
         * setForegroundColor colours only "cd", the range 2 to 4.
         */
        private int start;

        public Builder append(CharSequence piece) {
            start = text.length();
            text.append(piece);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return setSpan(new ForegroundColorSpan(color));
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            return setSpan(clickSpan);
        }

        private Builder setSpan(Object span) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from growing a span that is
            // already set.
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return text;
        }
    }
}
