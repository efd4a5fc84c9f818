/*
 * A Toast whose view is inflated from a layout with an icon and a text. The only way to build one
 * is makeText, which sets the text and duration. setIcon and setText write into those two views.
 */
package com.lantaria.hxnews.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaria.hxnews.R;

/**
 * 带图标和文字的提示Toast
 */
public class TipsToast extends Toast {

    private ImageView mIcon;
    private TextView mText;

    private TipsToast(Context context) {
        super(context);
        // Inflated with a null root, so the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.main_tips_toast, null);
        mIcon = (ImageView) view.findViewById(R.id.main_tips_icon);
        mText = (TextView) view.findViewById(R.id.main_tips_text);
        setView(view);
    }

    public static TipsToast makeText(Context context, String text, int duration) {
        TipsToast toast = new TipsToast(context);
        // The argument is a String, so this calls the String overload below, which writes into the
        // custom TextView, rather than Toast.setText(CharSequence).
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public void setIcon(int iconResId) {
        mIcon.setImageResource(iconResId);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
