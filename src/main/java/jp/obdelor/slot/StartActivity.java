/*
 * Configures the framework start activity for slot mode by returning the concrete objects it asks
 * for: a DefaultSlotGame network manager, resource-loading and game fragments, a
 * GameConfigProvider config, an EmptyStringProvider session and the SLOT run mode. Each factory
 * call builds a new instance, and onCreate turns on the M7_MOCK debug flag before the base class
 * runs.
 */
package jp.obdelor.slot;

import android.os.Bundle;

import jp.co.galvavik.m777.DebugFlags;
import jp.co.galvavik.m777.DisplayMode;
import jp.co.galvavik.m777.LabelSource;
import jp.co.galvavik.m777.LoadingFragment;
import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.client.Labeled;
import jp.co.galvavik.m777.client.NetworkThread;

public class StartActivity extends jp.co.galvavik.m777.StartActivity {

    @Override
    public final boolean shouldSuspend() {
    	return true;
    }

	@Override
	public final NetworkThread createManager() {
		return new DefaultSlotGame();
	}

	@Override
	public final LoadingFragment createLoadingFragment() {
		new StringBuilder("   currentFragmentState: ").append(getCurrentFragment());
		return new ResourceLoadingFragment();
	}

	@Override
	public final BaseGameFragment createMainFragment() {
		new StringBuilder("   currentFragmentState: ").append(getCurrentFragment());
		return new GameFragment();
	}

	@Override
	public final LabelSource getConfig() {
		return new GameConfigProvider(this);
	}

	@Override
	public final Labeled createSession() {
		return new EmptyStringProvider(this);
	}

	@Override
	public final int getRunMode() {
		return DisplayMode.ModeKind.SLOT;
	}
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
		DebugFlags.setFlag("M7_MOCK", true);

        // The flag is set first so that it is already in force while the base class's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }
}
