package jp.co.galvavik.m777.item;

import jp.co.galvavik.m777.preference.SettingsHolder;
import jp.co.galvavik.m777.state.AutoModeState;
import jp.co.galvavik.m777.state.SpecManager;

/**
 * Holds common data for use in item screen.
 *
 */
public final class ItemListScreenHolder {

    /**
     * The holded screen.
     */
    public final ItemLampView screen;

    /**
     * The holded StateStore.
     */
    final SpecManager stateStore;

    /**
     * The holded SettingsHolder.
     */
    public final SettingsHolder preferences;

    /**
     * The holded AutoModeState.
     */
    final AutoModeState itemState;

    /**
     * Constructor.
     *
     * @param screen the holded screen.
     * @param stateStore the holded StateStore.
     * @param prefs the holded SettingsHolder.
     * @param autoModeState the holded autoModeState.
     */
    public ItemListScreenHolder(final ItemLampView screen, final SpecManager stateStore,
                                      final SettingsHolder prefs, final AutoModeState autoModeState) {
        // All fields are final and set once; references are stored as given without null checks,
        // so the holder shares these objects with the caller.
        this.screen = screen;
        this.stateStore = stateStore;
        this.preferences = prefs;
        this.itemState = autoModeState;
    }

}
