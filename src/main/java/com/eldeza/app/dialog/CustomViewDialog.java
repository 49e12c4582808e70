/*
 * Creates a dialog from the dialog_custom_view layout using a chained Builder, which gathers a
 * title, a message and up to two buttons and wires them together only in create. An empty title or
 * message hides its view. A button that lacks text or a listener is hidden, and so is the divider.
 * A button that is shown calls its listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, then dismisses the dialog.
 */
package com.eldeza.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eldeza.app.R;

public class CustomViewDialog extends Dialog {

    public CustomViewDialog(Context context) {
        super(context);
    }

    public CustomViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomViewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each setter only stores a value and returns this for chaining. No view is touched before
     * create, so setters called after create do not change a dialog that was already returned.
     */
    public static class Builder {
        private View dialogView;
        private Context context;
        private String title;
        private String message;
        private String confirmText;
        private OnClickListener confirmListener;
        private String cancelText;
        private OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmButton(String confirmText, OnClickListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setCancelButton(String cancelText, OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Every call inflates a new view and builds a new dialog, so two calls give two separate
         * dialogs. The dialogView field keeps only the latest inflation.
         */
        public CustomViewDialog create() {
            dialogView = View.inflate(context, R.layout.dialog_custom_view, null);
            final CustomViewDialog customViewDialog = new CustomViewDialog(context, R.style.CustomViewDialog);
            // Sizes the inflated view to fill the dialog window in both directions.
            customViewDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView text_title = dialogView.findViewById(R.id.title);
            // TextUtils.isEmpty treats null and "" alike, so a title that was never set hides the
            // title view instead of showing blank space.
            if (TextUtils.isEmpty(getTitle())) {
                text_title.setVisibility(View.GONE);
            } else {
                text_title.setText(getTitle());
            }
            TextView text_message = dialogView.findViewById(R.id.message);
            if (TextUtils.isEmpty(getMessage())) {
                text_message.setVisibility(View.GONE);
            } else {
                text_message.setText(getMessage());
            }

            Button confirmButton = dialogView.findViewById(R.id.confirm_btn);
            View divider_line = dialogView.findViewById(R.id.divider_line);
            confirmButton.setText(confirmText);
            // Both the text and the listener are needed. For example, setConfirmButton("OK", null)
            // leaves the button hidden.
            if (confirmListener == null || TextUtils.isEmpty(confirmText)) {
                confirmButton.setVisibility(View.GONE);
                // The divider is shared. Hiding either button hides it, so it appears only when
                // both buttons are shown.
                divider_line.setVisibility(View.GONE);
            } else {
                // Copying the field into a final local fixes the listener for this dialog, so a
                // later setConfirmButton on the same builder does not change it.
                final OnClickListener boundConfirmListener = confirmListener;
                confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, so it sees the dialog still showing.
                        // If the listener throws, the dismiss is skipped.
                        boundConfirmListener.onClick(customViewDialog, DialogInterface.BUTTON_POSITIVE);
                        customViewDialog.dismiss();
                    }
                });
            }

            Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
            cancelButton.setText(cancelText);
            if (cancelListener == null || TextUtils.isEmpty(cancelText)) {
                cancelButton.setVisibility(View.GONE);
                // The cancel side follows the same rule, so a dialog with only a confirm button
                // also loses the divider.
                divider_line.setVisibility(View.GONE);
            } else {
                final OnClickListener boundCancelListener = cancelListener;
                cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boundCancelListener.onClick(customViewDialog, DialogInterface.BUTTON_NEGATIVE);
                        customViewDialog.dismiss();
                    }
                });
            }

            return customViewDialog;
        }
    }

}
