/*
 * Passes its fragment to the static BaseGameFragment.openOrNotify when it runs.
 */
package jp.co.galvavik.m777;

final class ReloadRunnable
	implements Runnable
{

	ReloadRunnable(BaseGameFragment fragment1)
	{
		fragment = fragment1;
	}

	public final void run()
	{
		BaseGameFragment.openOrNotify(fragment);
	}

	final BaseGameFragment fragment;
}
