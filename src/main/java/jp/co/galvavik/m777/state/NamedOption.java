/*
 * A display name plus a default flag. `OptionList` reads both fields directly within this package.
 */
package jp.co.galvavik.m777.state;

import java.io.Serializable;

public final class NamedOption implements Serializable {
	private static final long serialVersionUID = 1L;

	final String mName;
	final boolean mIsDefault;

    public NamedOption(final String name, final boolean isDefault) {
        mName = name;
        mIsDefault = isDefault;
    }
}
