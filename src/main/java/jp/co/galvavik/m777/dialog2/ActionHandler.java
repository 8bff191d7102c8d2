/*
 * Base for dialog action handlers: handle returns a boolean result for a dialog and action type,
 * and two helpers test for types 1 and 2.
 */
package jp.co.galvavik.m777.dialog2;

import jp.co.galvavik.m777.dialog.DefaultDialogFragment;

public abstract class ActionHandler {
    public abstract boolean handle(DefaultDialogFragment dialogFragment, int actionType);

    protected static boolean isTypeTwo(int type) {
        return type == 2;
    }

    protected static boolean isTypeOne(int type) {
        return type == 1;
    }
}
