/*
 * Downloads up to three images for one MenuNode, building each address from AppLauncher's scheme
 * and host plus the node's relative path. When a download throws, the path is moved into
 * failedImageUrls, the url field is cleared and imageLoadFailed is set. MenuRegistry.loadImage
 * starts this task on its own thread and polls the url and bitmap fields to learn when it has
 * finished.
 */
package jp.co.galvavik.m777.gadget;

import android.content.Context;

import jp.co.galvavik.m777.client.ImageDownloader;
import jp.co.galvavik.m777.util.AppLauncher;

final class ImageLoadTask implements Runnable {
    final MenuNode node;
    final Context context;

    ImageLoadTask(MenuNode node, Context context) {
        this.node = node;
        this.context = context;
    }

    public final void run() {
        // Each slot is tried on its own, so a failure of image 1 does not stop image 2 or 3 from
        // loading.
        if (node.image1Url != null) {
            try {
                String imgPath = AppLauncher.getScheme() + "://"
                        + AppLauncher.getHost() + node.image1Url;
                node.image1Bitmap = ImageDownloader.loadBitmap(context, imgPath);
            } catch (Exception e) {
                node.failedImageUrls.add(new String(node.image1Url));
                // Clearing the url lets the polling loop in MenuRegistry.loadImage treat this slot
                // as done, since its bitmap stays null.
                node.image1Url = null;
                node.imageLoadFailed = true;
            }
        }
        if (node.image2Url != null) {
            try {
                String imgPath = AppLauncher.getScheme() + "://"
                        + AppLauncher.getHost() + node.image2Url;
                node.image2Bitmap = ImageDownloader.loadBitmap(context, imgPath);
            } catch (Exception e) {
                node.failedImageUrls.add(new String(node.image2Url));
                node.image2Url = null;
                node.imageLoadFailed = true;
            }
        }
        if (node.image3Url != null) {
            try {
                String imgPath = AppLauncher.getScheme() + "://"
                        + AppLauncher.getHost() + node.image3Url;
                node.image3Bitmap = ImageDownloader.loadBitmap(context, imgPath);
            } catch (Exception e) {
                node.failedImageUrls.add(new String(node.image3Url));
                node.image3Url = null;
                node.imageLoadFailed = true;
            }
        }
    }
}
