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
		fragment.reload();
	}

	final BaseGameFragment fragment;
}
