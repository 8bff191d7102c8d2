/*
 * A process-wide store of top-level menu entries, with a search of the tree by name and a one-time
 * background image load. loadAllImages starts a thread running LoadMenuImagesTask, which walks
 * every node through loadImagesOf. For each node, loadImage starts an ImageLoadTask and blocks,
 * polling every 10 ms, until each image slot has a bitmap or has been cleared. The loaded flag,
 * shared with that task, stops later calls from loading again.
 */
package jp.co.galvavik.m777.gadget;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MenuRegistry {

    static final ArrayList<MenuNode> menus = new ArrayList<MenuNode>();
    static AtomicBoolean loaded = new AtomicBoolean(false);

    public static ArrayList<MenuNode> getMenus() {
        return menus;
    }

    /**
     * Tries each root in list order and returns the first match, or null when no node with a child
     * list has that name.
     */
    public static ArrayList<MenuNode> findChildren(String parentAct) {
        for (MenuNode node : menus) {
            ArrayList<MenuNode> result = findChildrenIn(node, parentAct);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * RecursiveFind
     */
    private static ArrayList<MenuNode> findChildrenIn(MenuNode root, String act) {
        // Only nodes with a child list are compared or descended into, so a leaf never matches.
        // The comparison is on name, not act, and a node with children must have a non-null name.
        if (root.children != null) {
            // 自分がここなら子供を返却
            if (root.name.equals(act)) {
                return root.children;
            }
            for (MenuNode child : root.children) {
                ArrayList<MenuNode> result = findChildrenIn(child, act);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public static void loadAllImages(Context context, Runnable onDone) {
        // With menus present and not yet loaded, images load on a new thread, and onDone runs
        // there only if every node succeeded. Otherwise onDone runs at once on the caller's thread
        // and loaded is set, so onDone must not be null on this path.
        if (!menus.isEmpty() && !loaded.get()) {
            Thread t = new Thread(new LoadMenuImagesTask(context, onDone));
            t.start();
        } else {
            loaded.set(true);
            onDone.run();
        }
    }

    public static void addMenu(MenuNode node) {
        menus.add(node);
    }

    public static void dumpMenus() {
        for (int i = 0; i < menus.size(); i++) {
            menus.get(i).toString();
        }
    }

    /**
     * Recurses into children. The returned flag is set if any node visited failed.
     */
    static boolean loadImagesOf(Context context, ArrayList<MenuNode> array) {
        boolean hasFailure = false;
        for (MenuNode node : array) {
            boolean hasImageFailure = loadImage(context, node);
            if (node.children != null) {
                // A parent's images load before its children's, depth first. The non-short-circuit
                // | keeps loading every node after an earlier failure; for example, a failed root
                // with a good child gives true | false = true.
                hasFailure |= loadImagesOf(context, node.children) | hasImageFailure;
            } else {
                hasFailure |= hasImageFailure;
            }
        }
        return hasFailure;
    }

    static boolean loadImage(Context context, final MenuNode node) {
        // One download thread per node, with the caller blocked until it finishes, so nodes load
        // one at a time.
        new Thread(new ImageLoadTask(node, context)).start();
        boolean isLoadingDone;

        do {
            try {
                Thread.sleep(10);
            } catch (Exception ignored) {
            }
            // A slot counts as done once its bitmap is set or ImageLoadTask has cleared its url
            // after a failure. A node with no image urls finishes after the first 10 ms sleep.
            isLoadingDone = true;
            if (node.image1Url != null && node.image1Bitmap == null) {
                isLoadingDone = false;
            }
            if (node.image2Url != null && node.image2Bitmap == null) {
                isLoadingDone = false;
            }
            if (node.image3Url != null && node.image3Bitmap == null) {
                isLoadingDone = false;
            }
        } while (!isLoadingDone);

        return node.imageLoadFailed;
    }

}
