/*
 * Image button whose setEnabled also dims the image when disabled and restores full opacity when
 * enabled.
 */
package com.galvimex.andlnr.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.galvimex.utils.AlphaImageButton;

public class CustomAlphaImageButton extends AlphaImageButton {
    public CustomAlphaImageButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAlphaImageButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // 60 out of 255 leaves the image at about 24% opacity; API 16 and later use
            // setImageAlpha, older versions use ImageView's setAlpha(int).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setImageAlpha(60);
            else
                setAlpha(60);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setImageAlpha(255);
            else
                setAlpha(255);
        }
    }
}
