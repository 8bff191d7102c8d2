/*
 * Collects event JSON lines into one string buffer, each ending in CRLF. It hands the whole buffer
 * to the sender as one batch on flush, or once the buffer reaches 32768 characters.
 */
package com.ralnevan.android.analytics;

import com.ralnevan.android.utils.Logger;

public class SimpleBatchSender {
	private StringBuffer buffer = new StringBuffer();
	private SimpleNgPipesSender sender;

	public SimpleBatchSender(SimpleNgPipesSender sender) {
		this.sender = sender;
	}
	
	// Drain buffer
	private synchronized String drainBuffer() {
		String data = this.buffer.toString();
		this.buffer.setLength(0);
		return data;
	}
	
	// Hand the buffered events to the sender
	public synchronized void flush() {
		if (this.buffer.length() > 0) {
			String data = drainBuffer();
	        this.sender.enqueue(data);
	        Logger.debug("SimpleBatchSender", "Sending batch...");
		}
    }
	
	public synchronized void append(String data) {
		this.buffer.append(data).append("\r\n");		 
		// The check comes after appending, so a batch can pass the limit: 32000 buffered plus a
		// 1000-char event and CRLF gives 33002, sent whole.
		if (this.buffer.length() >= 32768) {
			Logger.debug("SimpleBatchSender", "Sending batch because we reach max size.");
			this.flush();
		}
	}
}
