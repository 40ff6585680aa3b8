/*
 * Builds an AlertDialog whose buttons call back into an OnTipClickListener; the caller must still
 * call show.
 */
package brasaria.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a confirm button and, when its text is not empty, a cancel button.
 */
public class Brasaria_Tip extends AlertDialog {

    public interface OnTipClickListener {
        void onClickConfirm();

        void onClickCancel();
    }

    /**
     * listener must not be null by the time a button is pressed. AlertDialog dismisses itself on
     * any button click, so the listener does not need to close it.
     */
    public Brasaria_Tip(Context context, boolean cancelable, String confirm, String cancel, String message,
                        final OnTipClickListener listener) {
        super(context);
        setCancelable(cancelable);
        setMessage(message);
        setButton(BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClickConfirm();
            }
        });
        // A null or empty cancel text adds no negative button, and onClickCancel is then never
        // called. Dismissing by back or an outside tap, when cancelable, calls neither method.
        if (cancel != null && cancel.length() > 0) {
            setButton(BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClickCancel();
                }
            });
        }
    }
}
