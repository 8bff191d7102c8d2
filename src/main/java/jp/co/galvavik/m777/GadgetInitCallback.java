/*
 * Parses the received footer menu lines, dumps the registered menus only in debuggable builds, and
 * then starts loading the menu images with the application context. The loading step advances only
 * when the loader runs the completion runnable passed to it.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.client.StringListListener;
import jp.co.galvavik.m777.parser.FooterMenuParser;
import jp.co.galvavik.m777.gadget.MenuRegistry;
import jp.co.galvavik.m777.util.AppLauncher;

final class GadgetInitCallback implements StringListListener {
    final LoadingFragment fragment;

    GadgetInitCallback(final LoadingFragment f) {
        this.fragment = f;
    }

    @Override
    public void onStringsReceived(final List<String> source) {
        FooterMenuParser.parseFooterMenu(source);
        if (AppLauncher.isDebuggable()) {
            MenuRegistry.dumpMenus();
        }
        MenuRegistry.loadAllImages(
                fragment.getActivity().getApplicationContext(),
                new FinishAfterGadgetRunnable(this));
    }
}
