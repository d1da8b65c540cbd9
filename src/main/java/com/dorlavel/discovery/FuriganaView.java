/*
 * Adds no behaviour to AppCompatTextView. The context-only constructor serves creation in code,
 * and the one taking attributes serves inflation from layout XML.
 */
package com.dorlavel.discovery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view that shows the foreign-language text and its clickable dictionary words.
 */
public class FuriganaView extends AppCompatTextView {

    public FuriganaView(Context context) {
        super(context);
    }

    public FuriganaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
