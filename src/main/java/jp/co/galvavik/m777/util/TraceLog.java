/*
 * Reads the current thread's stack at a fixed depth and formats that frame's class and method
 * name; logCallerMethodParent reads one frame further up than logCallerMethod. tracingEnabled is
 * set once from AppLauncher.isDebuggable when the class loads.
 */
package jp.co.galvavik.m777.util;

public final class TraceLog {
	private static boolean tracingEnabled = AppLauncher.isDebuggable();

	public static final void logCallerMethod() {
		logStackFrame(4);
    }

	private static void logStackFrame(int offset) {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// A stack shorter than the offset skips the frame lookup instead of throwing.
		if (stackTrace != null && stackTrace.length > offset) {
			StackTraceElement stackElement = stackTrace[offset];
			// The message is built but not written anywhere
			new StringBuilder().append(stackElement.getClassName()).append("#").append(stackElement.getMethodName());
		}
    }

	public static final void logCallerMethodParent() {
		logStackFrame(5);
    }
}
