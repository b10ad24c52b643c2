/*
 * Text view that formats incoming text with EmojiHandler and parses the result as HTML. Each img
 * tag's src is looked up as a field name in R.drawable and drawn at half size.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.utils.EmojiHandler;

import java.lang.reflect.Field;

public class EmojiTextView extends TextView {
    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Looks up a drawable id by its field name; 0 if not found
    public int getResourceId(String picName) {
        int id = 0;
        try{
            Class c = R.drawable.class;
            Field field = c.getField(picName);
            // The static field is read with a null receiver and its value is parsed from its
            // string form. Any failure, such as an unknown name, is swallowed and leaves id at 0.
            id = Integer.parseInt(field.get(null).toString());
        } catch(Exception e) {
        }
        return id;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes empty text, so the toString call below cannot throw.
        if (text == null) {
            text = "";
        }
        CharSequence charSequence =  EmojiHandler.format(text.toString());

        charSequence = Html.fromHtml(charSequence.toString(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = getResourceId(source);
                if (id == 0) {
                    return null; // Html.fromHtml shows its own placeholder for an unknown image
                }
                Drawable drawable = getResources().getDrawable(id);
                // Bounds are half the intrinsic size, so a 64 by 48 drawable is drawn at 32 by 24.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                return drawable;
            }
        }, null);

        super.setText(charSequence, type);
    }
}
