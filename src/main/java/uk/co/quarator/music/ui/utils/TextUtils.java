/*
 * Turns HTML into styled text whose links keep their spans but are drawn in a given colour without
 * an underline.
 */
package uk.co.quarator.music.ui.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

public class TextUtils {

    public static Spannable removeUnderlines(String html, final int color) {
        if (html == null) {
            return null;
        }

        // The cast relies on Html.fromHtml returning a mutable spannable, since spans are added to
        // it below.
        Spannable s = (Spannable) Html.fromHtml(html);
        for (URLSpan u : s.getSpans(0, s.length(), URLSpan.class)) {
            // An extra span over each link range overrides how it is drawn. The URLSpan itself
            // stays, so the link is still present.
            s.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setColor(color);
                    tp.setUnderlineText(false);
                }
            }, s.getSpanStart(u), s.getSpanEnd(u), 0);
        }
        return s;
    }
}
