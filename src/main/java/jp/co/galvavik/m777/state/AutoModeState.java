/*
 * Holds the current auto mode, which starts at `STOP`, and notifies one optional listener of
 * changes.
 */
package jp.co.galvavik.m777.state;

public final class AutoModeState {
	
	public AutoModeListener listener;
	public AutoMode mode = AutoMode.STOP;

	public final void setMode(final AutoMode mode) {
		// The mode is assigned before the listener runs, so the listener reads the new value. It
		// is called even when the mode does not change.
		this.mode = mode;
		if (listener != null)
			listener.onModeChanged();
	}

	public final boolean isAuto() {
		return this.mode != AutoMode.STOP;
	}
	
	public interface AutoModeListener {
		void onModeChanged();
	}
}
