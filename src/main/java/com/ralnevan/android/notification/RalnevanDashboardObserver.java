package com.ralnevan.android.notification;

import java.util.Map;

/**
 * You can optionally create an instance of this class and register it with
 * the NotificationCenter to receive notifications every time the dashboard is
 * opened and closed.
 * 
 * Every instance of RalnevanDashboardObserver must override onDashboardOpen()
 * and onDashboardDismiss().
 * 
 * Here is an example of how you could create a new RalnevanDashboardObserver and
 * register it:
 * 
 * <pre>
 * <code>
 * this.observer = new RalnevanDashboardObserver() {
 *   @Override
 *   public void onDashboardOpen() {
 *     // dashboard opened
 *   }
 *   @Override
 *   public void onDashboardDismiss() {
 *     // dashboard dismissed
 *   }
 * };
 * NotificationCenter.addObserver(this.observer);
 * </code>
 * </pre>
 */
public abstract class RalnevanDashboardObserver implements Observer {
	
	/**
	 * Called when the dashboard is opened.
	 */
	public abstract void onDashboardOpen();
	
	/**
	 * Called when the dashboard is dismissed.
	 */
	public abstract void onDashboardDismiss();
	
	/**
	 * Passes the notification through to the corresponding method for
	 * onDashboardOpen or onDashboardDismiss.
	 * 
	 * Notification 0 means the dashboard was opened, 1 that it was dismissed.
	 * 
	 * @param notification The notification that occurred.
	 * @param userInfo (Unused) Arguments associated with the notification.
	 */
	@Override
	public final void onNotification(int notification, Map<String, Object> userInfo) {
		
		// Only 0 (opened) and 1 (dismissed) are routed; any other notification ID is ignored.
		// userInfo is never read, so it may be null. The method is final so subclasses cannot
		// bypass this routing.
		if (notification == 0) {
			this.onDashboardOpen();
		} else if (notification == 1) {
			this.onDashboardDismiss();
		}
		
	}
	
}
