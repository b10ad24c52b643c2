/*
 * Share sheet dialog assembled by a nested builder. Callers set a label and a click listener for
 * each share entry and for the cancel button, then call create. create inflates dialog_share into
 * a dialog styled with R.style.Dialog. For the wxpyq, wx, qqzone, qq and cancel entries, a label
 * keeps the row visible and fills it, and a null label hides the row. Clicks are forwarded to the
 * stored DialogInterface listeners together with the new dialog. create returns the dialog without
 * showing it.
 */
package com.pc.tianyu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.tianyu.R;

public class ShareDialog extends Dialog{
    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * create uses this theme constructor and passes R.style.Dialog.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects labels and listeners until create is called. Every setter except setKeycode returns
     * the builder, so calls can be chained. A later call for the same button replaces both its
     * label and its listener.
     */
    public static class Builder {
        /**
         * Used to resolve string ids in the int overloads, and by create to inflate the views and
         * build the dialog.
         */
        private Context context;
        private String title;
        private String message;
        private String tianyuButtonText;
        /**
         * For this and the following labels, null means the setter was never called, and create
         * then hides the matching row.
         */
        private String wxpyqButtonText;
        private String wxButtonText;
        private String qqButtonText;
        private String qqzoneButtonText;
        private String weiboButtonText;
        private String cancelButtonText;
        private View contentView;
        /**
         * A listener may stay null even when its label is set; create then shows the label but
         * attaches no click handler.
         */
        private DialogInterface.OnClickListener tianyuButtonClickListener;
        private DialogInterface.OnClickListener wxpyqButtonClickListener;
        private DialogInterface.OnClickListener wxButtonClickListener;
        private DialogInterface.OnClickListener qqButtonClickListener;
        private DialogInterface.OnClickListener qqzoneButtonClickListener;
        private DialogInterface.OnClickListener weiboButtonClickListener;
        private DialogInterface.OnClickListener cancelButtonClickListener;
        private String keycode;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getKeycode() {
            return keycode;
        }

        /**
         * Returns void rather than the builder, so it cannot sit inside a setter chain.
         */
        public void setKeycode(String keycode) {
            this.keycode = keycode;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence. The String cast holds for plain string resources,
            // but a resource with styling markup comes back as a styled span and the cast throws
            // ClassCastException. The same holds for every int overload below.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setTianyuButton(int tianyuButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.tianyuButtonText = (String) context
                    .getText(tianyuButtonText);
            this.tianyuButtonClickListener = listener;
            return this;
        }

        public Builder setTianyuButton(String tianyuButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.tianyuButtonText = tianyuButtonText;
            this.tianyuButtonClickListener = listener;
            return this;
        }

        public Builder setWxpyqButton(int wxpyqButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.wxpyqButtonText = (String) context
                    .getText(wxpyqButtonText);
            this.wxpyqButtonClickListener = listener;
            return this;
        }

        public Builder setWxpyqButton(String wxpyqButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.wxpyqButtonText = wxpyqButtonText;
            this.wxpyqButtonClickListener = listener;
            return this;
        }

        public Builder setWxButton(int wxButtonText,
                                   DialogInterface.OnClickListener listener) {
            this.wxButtonText = (String) context.getText(wxButtonText);
            this.wxButtonClickListener = listener;
            return this;
        }

        public Builder setWxButton(String wxButtonText,
                                   DialogInterface.OnClickListener listener) {
            this.wxButtonText = wxButtonText;
            this.wxButtonClickListener = listener;
            return this;
        }

        public Builder setQqButton(int qqButtonText,
                                   DialogInterface.OnClickListener listener) {
            this.qqButtonText = (String) context.getText(qqButtonText);
            this.qqButtonClickListener = listener;
            return this;
        }

        public Builder setQqButton(String qqButtonText,
                                   DialogInterface.OnClickListener listener) {
            this.qqButtonText = qqButtonText;
            this.qqButtonClickListener = listener;
            return this;
        }

        public Builder setQqzoneButton(int qqzoneButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.qqzoneButtonText = (String) context
                    .getText(qqzoneButtonText);
            this.qqzoneButtonClickListener = listener;
            return this;
        }

        public Builder setQqzoneButton(String qqzoneButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.qqzoneButtonText = qqzoneButtonText;
            this.qqzoneButtonClickListener = listener;
            return this;
        }

        public Builder setWeiboButton(int weiboButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.weiboButtonText = (String) context
                    .getText(weiboButtonText);
            this.weiboButtonClickListener = listener;
            return this;
        }

        public Builder setWeiboButton(String weiboButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.weiboButtonText = weiboButtonText;
            this.weiboButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButton(int cancelButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.cancelButtonText = (String) context
                    .getText(cancelButtonText);
            this.cancelButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButton(String cancelButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.cancelButtonText = cancelButtonText;
            this.cancelButtonClickListener = listener;
            return this;
        }

        public ShareDialog create() {
            // The inflater comes from the builder's context, so the inflated views use that
            // context and its theme.
            LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final so the anonymous click handlers below can capture it and pass it to the
            // caller's listeners.
            final ShareDialog dialog = new ShareDialog(context, R.style.Dialog);
            // With a null parent, the layout parameters on the XML root are not applied when
            // inflating.
            View layout = inflater.inflate(R.layout.dialog_share, null);

            dialog.setContentView(layout);

            // Fills the tianyu label and, when a listener exists, gives the icon a click handler
            // that passes the dialog and BUTTON_POSITIVE.
            if (tianyuButtonText != null) {
                layout.findViewById(R.id.tianyu).setVisibility(View.GONE);
                ImageView iv = layout.findViewById(R.id.share_icon_tianyu);
                TextView tv = layout.findViewById(R.id.share_text_tianyu);
                tv.setText(tianyuButtonText);
                if (tianyuButtonClickListener != null) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Every entry in create reports DialogInterface.BUTTON_POSITIVE as
                            // which, so a listener shared by several buttons cannot tell them
                            // apart by that argument.
                            tianyuButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.tianyu).setVisibility(
                        View.GONE);
            }

            // wxpyq entry: with a label set, the row keeps its layout visibility and the label is
            // filled. Only the icon image takes the click handler, not the label text.
            if (wxpyqButtonText != null) {
                ImageView iv = layout.findViewById(R.id.share_icon_pyq);
                TextView tv = layout.findViewById(R.id.share_text_pyq);
                tv.setText(wxpyqButtonText);
                if (wxpyqButtonClickListener != null) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            wxpyqButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // GONE removes the whole row from layout, so it takes no space.
                layout.findViewById(R.id.pyq).setVisibility(
                        View.GONE);
            }

            // Same pattern as the wxpyq entry, applied to the wx row.
            if (wxButtonText != null) {
                ImageView iv = layout.findViewById(R.id.share_icon_wx);
                TextView tv = layout.findViewById(R.id.share_text_wx);
                tv.setText(wxButtonText);
                if (wxButtonClickListener != null) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            wxButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.wx).setVisibility(
                        View.GONE);
            }

            // Each block touches only its own views, so running qqzone before qq has no effect on
            // the result.
            if (qqzoneButtonText != null) {
                ImageView iv = layout.findViewById(R.id.share_icon_qqzone);
                TextView tv = layout.findViewById(R.id.share_text_qqzone);
                tv.setText(qqzoneButtonText);
                if (qqzoneButtonClickListener != null) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            qqzoneButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.qqzone).setVisibility(
                        View.GONE);
            }

            // Same pattern for the qq row: the label goes on the text view, the click on the icon,
            // and the row is hidden when the label is null.
            if (qqButtonText != null) {
                ImageView iv = layout.findViewById(R.id.share_icon_qq);
                TextView tv = layout.findViewById(R.id.share_text_qq);
                tv.setText(qqButtonText);
                if (qqButtonClickListener != null) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            qqButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.qq).setVisibility(
                        View.GONE);
            }

            // Unlike the share entries, the cancel entry puts text and click on one Button. A null
            // label hides the enclosing cancel container, not just the button.
            if (cancelButtonText != null) {
                Button btn = layout.findViewById(R.id.cancelbtn);
                btn.setText(cancelButtonText);
                if (cancelButtonClickListener != null) {
                    // The handler only forwards to the caller's listener. create never dismisses
                    // the dialog, so to close it on click the listener has to dismiss it.
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancelButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.cancel).setVisibility(
                        View.GONE);
            }
            // The dialog is returned unshown, and the caller calls show. Calling create again
            // builds a new dialog with fresh views from the same builder state.
            return dialog;
        }
    }
}
