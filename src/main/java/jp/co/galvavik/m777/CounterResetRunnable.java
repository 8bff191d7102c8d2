/*
 * Decrements the static BaseGameFragment.busyCount and resets it to zero if the result is
 * negative.
 */
package jp.co.galvavik.m777;

final class CounterResetRunnable
	implements Runnable
{

	CounterResetRunnable()
	{
	}

	public final void run()
	{
		if(BaseGameFragment.busyCount.decrementAndGet() < 0)
			BaseGameFragment.busyCount.set(0);
	}
}
