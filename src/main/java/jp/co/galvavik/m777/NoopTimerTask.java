/*
 * A TimerTask that holds a fragment reference and does nothing when it runs.
 */
package jp.co.galvavik.m777;

import java.util.TimerTask;

final class NoopTimerTask extends TimerTask
{
	NoopTimerTask(BaseGameFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void run()
	{
	}

	final BaseGameFragment fragment;
}
