/*
 * Mutable pair of two values of any types with null-aware equality and hashing; QueryParser stores
 * each query name and value in one.
 */
package jp.obtarel.android.http.util;

public final class NameValuePair<A, B> {
	public A first;
	public B second;
	
	public NameValuePair(A first, B second) {
		this.first = first;
		this.second = second;
	}
	
	/**
	 * Two nulls count as equal, and a null never equals a non-null.
	 */
	private static boolean objectsEqual(Object a, Object b) {
	    return a == null && b == null || a != null && a.equals(b);
	}
	
	@Override
	public final boolean equals(Object object) {
	    return object instanceof NameValuePair<?, ?>
	    		&& objectsEqual(first, ((NameValuePair<?, ?>) object).first)
	    		&& objectsEqual(second, ((NameValuePair<?, ?>) object).second);
	}
	
	@Override
	public final int hashCode() {
	    // Keeps the hash consistent with equals: first null and second hashing to 5 gives 6; first
	    // hashing to 3 and second null gives 5; both present give 3 * 17 + 5 = 56; both null give
	    // 0.
	    if (first == null)
	        return (second == null) ? 0 : second.hashCode() + 1;
	    else if (second == null)
	        return first.hashCode() + 2;
	    else
	        return first.hashCode() * 17 + second.hashCode();
	}
	
	@Override
	public final String toString() {
	    return "Pair[" + first + "," + second + "]";
	}
}
