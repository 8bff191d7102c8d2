/*
 * Gathers option names in list order. The default name comes from the last option marked as
 * default, and stays null if no option is marked.
 */
package jp.co.galvavik.m777.state;

import java.util.ArrayList;
import java.util.List;

public final class OptionList {
    public final List<String> names = new ArrayList<String>();
    public String defaultName;

    public OptionList(final List<? extends NamedOption> options) {
        for (final NamedOption option : options) {
            if (option.mIsDefault) {
                defaultName = option.mName;
            }
            names.add(option.mName);
        }
    }
}
