/*
 * Composite of a title text view and an edit field, inflated from text_edit_view. The text,
 * colour, hint and size methods act on the edit field; setTextTitle acts on the title.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pc.tianyu.R;

public class TextEditView extends RelativeLayout {
    private EditText editView;
    private TextView textView;


    public TextEditView(Context context) {
        // Delegates to the two-argument constructor, so instances created in code also inflate the
        // layout and have both children set.
        this(context, null);
    }
    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.text_edit_view, this, true);
        editView = findViewById(R.id.editview);
        textView = findViewById(R.id.textview);
        setClickable(true);
        setFocusable(true);
    }

    public EditText getEditView() {
        return editView;
    }
    /**
     * Replaces only the stored reference and does not add the view to the layout. Later text calls
     * then act on the new field while the inflated one stays on screen.
     */
    public void setEditView(EditText editView) {
        this.editView = editView;
    }

    public TextView getTextView() {
        return textView;
    }
    public void setTextView(TextView textView) {this.textView = textView;}

    public void setTextTitle(String s) {
        textView.setText(s);
    }

    public void setText(String s) {
        editView.setText(s);
    }

    public String getText() {
        return editView.getText().toString();
    }

    public void setTextColor(int color){
        editView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) takes scaled pixels.
     */
    public void setTextSize(float size){
        editView.setTextSize(size);
    }

    public void textColorHint(int color){
        editView.setHintTextColor(color);
    }


}
