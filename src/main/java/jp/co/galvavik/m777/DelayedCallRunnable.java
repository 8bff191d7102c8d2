/*
 * Holds a slot and a time so that fragment.requestUseItem(slot, time) runs later, on whatever
 * thread runs this Runnable.
 */
package jp.co.galvavik.m777;

final class DelayedCallRunnable
	implements Runnable
{

	DelayedCallRunnable(BaseGameFragment fragment1, int i, long l)
	{
		fragment = fragment1;
		slot = i;
		time = l;
	}

	public final void run()
	{
		fragment.requestUseItem(slot, time);
	}

	final BaseGameFragment fragment;
	final int slot;
	final long time;
}
