/*
 * A static table maps integer action ids to ActionHandler instances, and all dialogs share it.
 */
package jp.co.galvavik.m777.dialog2;

import android.util.SparseArray;

public final class ActionRegistry {
    private static final SparseArray<ActionHandler> handlers = new SparseArray<ActionHandler>();

    public static ActionHandler get(int actionId) {
        return handlers.get(actionId);
    }

    /**
     * Drops only the handler stored under id 1200. Other registrations stay.
     */
    public static void removeDefault() {
        handlers.remove(1200);
    }

    public static void register(int actionId, ActionHandler handler) {
        // SparseArray.append replaces any handler already stored under the same id.
        handlers.append(actionId, handler);
    }

    /**
     * Returns false for an unregistered id and for an id mapped to null.
     */
    public static boolean contains(int actionId) {
        return handlers.get(actionId) != null;
    }
}
