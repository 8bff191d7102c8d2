/*
 * Queues non-empty strings and POSTs them one at a time to a fixed bulk-stats path under the base
 * URL. A message stays at the head of the deque while it is in flight. Only advance removes it,
 * after success or once retries give up, and advance then sends the next head from the callback.
 * The sending flag is set by trySend and cleared only when the queue drains, which keeps a single
 * chain running. A 30-second fixed-rate flush starts a chain once the sender is idle, then cancels
 * itself; enqueue arms it during an active send, and advance arms it when the queue empties.
 */
package com.ralnevan.android.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralnevan.android.utils.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.obtarel.android.http.HttpClient;
import jp.obtarel.android.http.HttpRequest;
import jp.obtarel.android.http.ResponseHandler;
import jp.obtarel.android.http.util.HttpStatusException;

/**
 * simple ng-pipes sender, sequential sending.
 */
public class SimpleNgPipesSender
{
	/**
	 * pending messages.
	 */
	private LinkedBlockingDeque<String> pendingMessages;
	
	/**
	 * http client.
	 */
	private HttpClient httpClient;
	
	/**
	 * scheduler for the periodic flush.
	 */
	private ScheduledExecutorService scheduler;
	
	/**
	 * scheduled flush.
	 */
	private ScheduledFuture<?> flushTask;
	
	/**
	 * sending status flag.
	 */
	private AtomicBoolean sending;
	
	/**
	 * current retry count.
	 */
	private int retryCount;
	
	 /**
     * Creates a sender for the given base url.
     */
    public SimpleNgPipesSender(String url){
    	// flushTask null means no flush is armed; retryCount counts the retries of the current
    	// head message.
    	pendingMessages = new LinkedBlockingDeque<String>();
        httpClient = new HttpClient();
        httpClient.setBaseUrl(url);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        flushTask = null;
        sending = new AtomicBoolean(false);
        retryCount = 0;
    }
    
    /**
     * retry delay in milliseconds.
     */
    private int retryDelay(int retry) {
    	// Linear backoff: retry 0 waits 2000 ms, retry 1 waits 4000 ms.
    	int delay = ((retry + 1) * 2 * 1000);
        return delay;
    }
    
    
    /**
     * judge whether has pending message.
     */
    final boolean hasPendingMessage(){
    	// Returns false while a send is in flight even if messages are queued, so callers start
    	// nothing during an active chain.
    	if (sending.get()) {
    		return false;
    	}
    	return (pendingMessages.peek() != null);
    }
    
    /**
     * try send the event;
     */
    final void trySend(){
    	// compareAndSet lets only one caller start the chain; peek leaves the message queued until
    	// advance polls it.
    	if(pendingMessages.peek() != null && sending.compareAndSet(false, true)){
	    	retryCount = 0;
	    	sendRequest(pendingMessages.peek());
    	}
    }
    
    /**
     * send request;
     */
    private void sendRequest(String content){
    	HttpRequest request = new HttpRequest();
	    request.requestMethod = "POST";
	    request.requestBody = content;
	    request.requestPath  = "/pipes/r.2/bulk_record_stats";
	    request.addHeader("Content-type", "application/json+batch");
	    request.addHeader("X-Ngpipes-Api", "1.0");
	    request.addHeader("If-None-Match", "0");
	    
	    Logger.verbose ("SimpleNgPipesSender", "Sending : " + httpClient.getBaseUrl() + request.requestPath);
		
	    httpClient.setMaxRetries(2);
	    httpClient.execute(request, new SendCallback());
    }
    
    
    /**
     * schedule flush.
     */
    private synchronized void scheduleFlush(){
    	// Keeps at most one flush armed; cancelFlush nulls flushTask so a later call can arm it
    	// again.
    	if(flushTask != null){
    		return;
    	}
    	// The first run is immediate, then one every 30 seconds; a run that starts a send cancels
    	// the flush.
    	flushTask = scheduler.scheduleAtFixedRate(new Runnable(){

			@Override
			public void run() {
				if(hasPendingMessage()){
					trySend();
					cancelFlush();
				}
			}
    	}, 0, 30, TimeUnit.SECONDS);
    }
    
    /**
     * cancel the schedule task
     */
    final synchronized void cancelFlush(){
    	if(flushTask != null){
    		flushTask.cancel(false);
    		flushTask = null;
    	}
    }
    
    /**
     * enqueue a message.
     */
    public void enqueue(String message){
    	if(TextUtils.isEmpty(message)){
    		Logger.debug("SimpleNgPipesSender", "Null message is dumped.");
    		return;
    	}
    	pendingMessages.offer(message);
    	// When idle the message is sent now; when busy the flush is armed as a backstop while the
    	// running chain drains the queue.
    	if(hasPendingMessage()){
    		trySend();
    	} else {
    		scheduleFlush();
    	} 
    	
    }
    
	/**
	 * handles the result of a send.
	 */
	private class SendCallback extends ResponseHandler
	{
		
		private void advance(){
			// Each message gets its own retry budget.
			retryCount = 0;
			pendingMessages.poll();
			if(pendingMessages.isEmpty()){
				 Logger.debug("SimpleNgPipesSender", "Current queue is empty.");
				sending.set(false);
				scheduleFlush();
				return;
			}
			sendRequest(pendingMessages.peek());
		}
		
		@Override
		public void onSuccess(String result) {
			Logger.debug("SimpleNgPipesSender", "Sending current content successfully.");
			advance();
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Example: a 503 retries, while a 404 or a 3xx status skips the message; any Throwable
			// that is not an HttpStatusException retries.
			boolean retry = true;
			try{
				if(error instanceof HttpStatusException){
					int code = ((HttpStatusException)error).statusCode;
					if (400 <= code && code < 500){
						Logger.debug("SimpleNgPipesSender", "HttpResponseCode:"+code+", DO NOT RETRY.  " + error);
						retry = false;
					}
					else if (500 <= code && code < 600){
						Logger.debug("SimpleNgPipesSender", "HttpResponseCode:"+code+", DO RETRY.  " + error);
					}
					else{
						retry = false;
					}
				}
				else{
					Logger.debug("SimpleNgPipesSender", "Retry...  " + error);
				}
			}
			catch (ClassCastException e){
				Logger.warn("SimpleNgPipesSender", "unexpected exception on request failure:" + error , e);
				retry = false;
			}
			
			// With retryCount at 0 and then 1 this allows two re-sends, after sleeping 2000 and
			// 4000 ms on the thread running onFailure; a third failure skips the message.
			if(retry && (retryCount < 2)){
				Logger.debug("SimpleNgPipesSender", "Do retry#" + retryCount);
				SystemClock.sleep(retryDelay(retryCount));
				++retryCount;
				sendRequest(pendingMessages.peek());
				return;
			}
			Logger.debug("SimpleNgPipesSender", "Skip current content:" + content);
			advance(); 
		}
	}
}
