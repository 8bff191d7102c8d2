/*
 * A menu entry parsed from a JSON object. It holds text fields, up to three relative image paths
 * with their downloaded bitmaps, and child entries parsed recursively from a "node" array.
 * ImageLoadTask fills in the bitmaps and failure fields. MenuRegistry searches the tree by name
 * and loads images for every node. toString writes this entry and its direct children as text.
 */
package jp.co.galvavik.m777.gadget;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MenuNode {
    public String act;
    public String name;
    public Bitmap image1Bitmap;
    public Bitmap image2Bitmap;
    public Bitmap image3Bitmap;
    public String url;
    public String scheme;
    /**
     * Stays null when the JSON has no "node" key; MenuRegistry treats null as a leaf, never
     * matching it by name and not descending into it.
     */
    public ArrayList<MenuNode> children = null;
    /**
     * A relative path that ImageLoadTask appends to scheme and host. Null means no image, and
     * ImageLoadTask also sets it to null after a failed download.
     */
    String image1Url;
    String image2Url;
    String image3Url;
    /**
     * Set by ImageLoadTask when any of the three downloads throws; MenuRegistry.loadImage returns
     * this flag.
     */
    boolean imageLoadFailed = false;
    /**
     * Keeps the paths of failed downloads after their url fields have been cleared.
     */
    ArrayList<String> failedImageUrls = new ArrayList<String>();

    public MenuNode(JSONObject actPt) {
        // Each key is optional and is read only when present. A JSONException, such as a "node"
        // value that is not an array, ends parsing but keeps the fields read before it.
        try {
            if (actPt.has("act")) {
                act = actPt.getString("act");
            }
            if (actPt.has("name")) {
                name = actPt.getString("name");
            }
            if (actPt.has("image")) {
                image1Url = actPt.getString("image");
            }
            if (actPt.has("image2")) {
                image2Url = actPt.getString("image2");
            }
            if (actPt.has("image3")) {
                image3Url = actPt.getString("image3");
            }
            if (actPt.has("url")) {
                url = actPt.getString("url");
            }
            if (actPt.has("scheme")) {
                scheme = actPt.getString("scheme");
            }
            if (actPt.has("node")) {
                parseChildren(actPt.getJSONArray("node"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * With null, writes this node's own fields and then calls itself once for each child. With a
     * child, writes that child's fields indented and does not recurse, so grandchildren never
     * appear in the text.
     */
    private void appendNodeText(MenuNode node, StringBuilder buffer) {
        if (node == null) {
            buffer.append("---------- MenuPatrs ----------\n");
            buffer.append("ACT:" + act);
            buffer.append("\n");
            buffer.append("NAME:" + name);
            buffer.append("\n");
            buffer.append("IMAGE1:" + image1Url);
            buffer.append("\n");
            buffer.append("IMAGE2:" + image2Url);
            buffer.append("\n");
            buffer.append("IMAGE3:" + image3Url);
            buffer.append("\n");
            buffer.append("URL:" + url);
            buffer.append("\n");
            buffer.append("SCHEME:" + scheme);
            buffer.append("\n");
            if (children != null) {
                buffer.append("  ----- MenuPatrs#Node -----     \n");
                for (int i = 0; i < children.size(); i++) {
                    MenuNode childNode = children.get(i);
                    appendNodeText(childNode, buffer);
                }
            }
        } else {
            buffer.append("  -----\n");
            buffer.append("  ACT:" + node.act);
            buffer.append("\n");
            buffer.append("  NAME:" + node.name);
            buffer.append("\n");
            buffer.append("  IMAGE1:" + node.image1Url);
            buffer.append("\n");
            buffer.append("  IMAGE2:" + node.image2Url);
            buffer.append("\n");
            buffer.append("  IMAGE3:" + node.image3Url);
            buffer.append("\n");
            buffer.append("  URL:" + node.url);
            buffer.append("\n");
            buffer.append("  SCHEME:" + node.scheme);
            buffer.append("\n");
        }
    }

    private void parseChildren(JSONArray jsonChildren) {
        try {
            // Jsonのリストの数だけ繰り返し処理を行う。
            children = new ArrayList<MenuNode>();
            for (int i = 0; i < jsonChildren.length(); i++) {
                JSONObject jo = jsonChildren.getJSONObject(i);
                // org.json's getJSONObject throws for an element that is not an object, so such an
                // element ends the loop through the catch below.
                if (jo != null) {
                    MenuNode child = new MenuNode(jo);
                    children.add(child);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        // Passing null selects the branch that writes this node's own fields followed by its
        // children.
        appendNodeText(null, str);
        return str.toString();
    }
}
