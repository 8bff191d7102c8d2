/*
 * Calls fragment.advanceGame each time it runs.
 */
package jp.co.galvavik.m777;

final class RefreshRunnable
	implements Runnable
{

	RefreshRunnable(BaseGameFragment fragment1)
	{
		fragment = fragment1;
	}

	public final void run()
	{
		fragment.advanceGame();
	}

	final BaseGameFragment fragment;
}
