/*
 * A confirmation AlertDialog with one positive and one negative button, built by its nested
 * Builder. Builder.create copies labels, listeners, title and message into a new dialog. The
 * buttons are attached only in show(), so label or listener changes made after create and before
 * show still take effect. setTitle and setMessage keep a plain-string copy of the last non-null
 * text.
 */
package jp.co.galvavik.m777.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ConfirmDialog extends ThemedDialog {
    String positiveLabel;

    DialogInterface.OnClickListener positiveListener;

    String negativeLabel;

    DialogInterface.OnClickListener negativeListener;

    /**
     * Starts empty and keeps its previous value when setTitle receives null.
     */
    private String titleText = "";

    private String messageText = "";

    public static final class Builder {
        private final Context context;

        private String title;

        /**
         * message and the positive button fields are public and have no setters, so callers assign
         * them directly before create.
         */
        public String message;

        public String positiveLabel;

        public DialogInterface.OnClickListener positiveListener;

        private String negativeLabel;

        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeLabel = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog, so one Builder can make several dialogs that share the
         * same listeners.
         */
        public final ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.positiveLabel = positiveLabel;
            dialog.positiveListener = positiveListener;
            dialog.negativeLabel = negativeLabel;
            dialog.negativeListener = negativeListener;
            dialog.setTitle(title);
            dialog.setMessage(message);
            return dialog;
        }
    }

    protected ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public final void setMessage(CharSequence text) {
        super.setMessage(text);
        // A null message is still passed to the superclass but does not overwrite the stored copy.
        if (text != null) {
            messageText = text.toString();
        }
    }

    @Override
    public final void setTitle(CharSequence text) {
        super.setTitle(text);
        if (text != null) {
            titleText = text.toString();
        }
    }

    @Override
    public final void show() {
        // Attaching the buttons here rather than in create means show reads the package-private
        // fields as they stand at display time.
        setButton(AlertDialog.BUTTON_POSITIVE, positiveLabel, positiveListener);
        setButton(AlertDialog.BUTTON_NEGATIVE, negativeLabel, negativeListener);
        super.show();
    }
}
