/*
 * Turns touch action codes and coordinates into fired and held states for a rectangular region
 * carrying a value of type T. onTouch starts a press on DOWN or MOVE and sets fired when an event
 * matching actionType (ACTION_UP by default) lands inside the bounds. It sets pending while a
 * holdable region is held. consumeFired reads and clears fired for a poller, and both methods are
 * synchronized on the region, so a touch thread and a polling thread share these flags under one
 * lock.
 */
package jp.co.galvavik.m777.gadget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class TouchRegion<T> {
	public interface TouchListener {
	}

	public T value;
    private boolean enabled = true;
    private Rect bounds = new Rect();
    private Bitmap bitmap = null;
    public int zOrder = Integer.MIN_VALUE;
    
    private int scale = 1;
    // draw
    public String tag = null;
    private int textSize = 12;
    public int color = Color.BLACK;
    
    private static Paint paint = new Paint();
    
    // listener
	private TouchListener pressListener = null;
	private TouchListener releaseListener = null;

    // status
	private float centerX = 0;
	private float centerY = 0;
	private boolean pressed = false;
	private boolean fired = false;
	private boolean tapped = false;
	private boolean pending = false;
	private boolean released = false;
	private boolean inside = false;
	public boolean visible = false;
	private boolean holdable = false;
	
    public int actionType = MotionEvent.ACTION_UP;
	
	public TouchRegion(final T value) {
        this.value = value;
    }

    public final TouchRegion<T> setBounds(final int left, final int top, final int right, final int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
        
        // The half-width is computed with integer division before widening to float, so odd sizes
        // round down: bounds from 0 to 5 give centerX 2.
        centerX = bounds.left + (bounds.right - bounds.left) / 2;
        centerY = bounds.top + (bounds.bottom - bounds.top) / 2;
        return this;
    }

    public final TouchRegion<T> setBounds(final Rect rect) {
        return setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }
	
    /**
     * Only fired is cleared; pending is returned as is, so a held region keeps reporting true on
     * each call until onTouch drops the hold.
     */
    public final synchronized boolean consumeFired() {
        final boolean ret = fired;
        fired = false;
        return ret | pending;
    }

    // Returns true while the region has fired or is being held.
    public final synchronized boolean onTouch(final int actionType, final int x, final int y) {
    		if (enabled) {
    			// A MOVE can start a press too, so a finger sliding in from outside counts as
    			// pressed; released is reset so that the bounds test below runs.
    			if (!pressed && (actionType == MotionEvent.ACTION_DOWN || actionType == MotionEvent.ACTION_MOVE)) {
	    			pressed = true;
	    			released = false;
	    		} 
	    		if (pressed && !released) {
	    			if (bounds.contains(x, y)) {
	    				inside = true;
    					if (actionType == MotionEvent.ACTION_DOWN) {
	    					tapped = true;
	    				}
    					// With the default ACTION_UP, the final UP inside the bounds sets fired
    					// before the UP block below resets the press, so this call returns true
    					// and fired waits for consumeFired.
    					if (actionType == this.actionType) {
	    					fired = true;
	    			        // When a press listener is set, fired is cleared at once, so neither
	    			        // this return nor consumeFired reports the event.
	    			        if (enabled && fired && pressListener != null) {
	    			        	fired = false;
	    			        }
	    					if (holdable) {
	    						pending = true;
	    					}
	    				}
	    			} else {
	    				// Leaving the bounds drops a hold, and once the pointer has been inside,
	    				// the press is marked released, so re-entering cannot fire again until an
	    				// UP ends the press.
	    				if (pending) {
		    				pending = false;
	    				}
	    					if (inside) {
	    						released = true;
	    					}
	    			}
	    		}
	    		// UP clears all press, tap and hold state but leaves fired for consumeFired.
	    		if (pressed && actionType == MotionEvent.ACTION_UP) {
    				pressed = false;
    				tapped = false;
    				pending = false;
    				inside = false;
					released = true;
	    		}
    		} else {
    			// A disabled region drops its press and hold state and returns false, but leaves
    			// any earlier fired flag in place.
    			tapped = false;
    			pending = false;
    			pressed = false;
    			return false;
    		}
    		return fired | pending;
    }
}
