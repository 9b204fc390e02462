/*
 * Holds a FontListAdapter together with a TextView, with plain getters and setters, so the two can
 * be passed or stored as one object.
 */
package cn.veltazo.chinesehandcopy.b;

import android.widget.TextView;

import cn.veltazo.chinesehandcopy.FontListAdapter;

public class FontTextPair {
    private FontListAdapter font;
    private TextView textView;

    public FontTextPair(FontListAdapter font, TextView textView) {
        this.font = font;
        this.textView = textView;
    }

    public FontListAdapter getFont() {
        return font;
    }

    public void setFont(FontListAdapter font) {
        this.font = font;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
