/*
 * Runs one prepared connection as an AsyncTask: in the background it writes the body when output
 * is enabled, retrying failed writes as RetryPolicy allows, then reads the whole response into
 * memory. The background step leaves its result in responseBody or error, and the callbacks read
 * them later on the UI thread. The handler is told of the start, then of success or failure, then
 * of the finish. Cancellation reports an InterruptedException instead and sends no finish notice.
 * The connection is disconnected at the end of the background step on every path.
 */
package jp.obtarel.android.http;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Scanner;

public final class RequestTask extends AsyncTask<Void, Void, Void> {
    private HttpURLConnection connection = null;
    private ResponseHandler handler = null;
    private HttpRequest request = null;

    private String body = null;
    private String responseBody = null;
    private Exception error = null;
    private int maxRetries;
    /**
     * Counts failed write attempts; it is incremented before each retry check, so the first
     * failure is checked with a count of 1.
     */
    private int retryCount = 0;

    public RequestTask(HttpURLConnection conn, ResponseHandler handler,
            HttpRequest request, String body, int maxRetries) {
        this.connection = conn;
        this.handler = handler;
        this.request = request;
        this.body = body;
        this.maxRetries = maxRetries;
    }

    private static ByteArrayInputStream readStream(InputStream responseStream)
            throws IOException {
        if (responseStream == null) {
            return null;
        }
        int byteRead;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        do {
            byteRead = responseStream.read();
            if (byteRead == -1) {
                break;
            }
            baos.write(byteRead);
        } while (true);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * An error status makes getInputStream throw; the exception is stored but the error-stream
     * body is still returned, so error can be set while responseBody is not null.
     */
    private String readResponse(HttpURLConnection conn) throws IOException {
        InputStream responseStream = null;
        String responseBody = null;
        try {
            responseStream = readStream(conn.getInputStream());
        } catch (IOException e) {
            this.error = e;
            responseStream = readStream(conn.getErrorStream());
        }
        if (responseStream != null) {
            Scanner scanner = new Scanner(responseStream).useDelimiter("\\A");
            responseBody = scanner.hasNext() ? scanner.next() : "";
        }
        return responseBody;
    }

    private Void sendRequest() {
        if (connection != null) {
            // if there is an output stream, then we must write to it
            if (connection.getDoOutput() && body != null && body.length() > 0) {
                try {
                    RetryPolicy retryPolicy = new RetryPolicy(maxRetries);
                    IOException lastError = null;
                    boolean shouldContinue = true;

                    // Each pass writes the whole body again; the loop ends either by returning
                    // after a successful write and read or when shouldRetry returns false.
                    while (shouldContinue) {
                        try {
                            // write the data to the body
                            OutputStream os = new BufferedOutputStream(
                                    connection.getOutputStream());

                            BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(body);

                            // ensure we write everything
                            writer.flush();
                            writer.close();
                            os.close();
                            // The response is read inside the try, so a failure while reading is
                            // retried the same way as a failed write.
                            responseBody = readResponse(connection);
                            return null;
                        } catch (IOException e2) {
                            lastError = e2;
                            retryCount += 1;
                            shouldContinue = retryPolicy.shouldRetry(lastError, retryCount,
                                    request);
                        } catch (NullPointerException npe) {
                            lastError = new IOException("NPE in HttpClient"
                                    + npe.getMessage());
                            retryCount += 1;
                            shouldContinue = retryPolicy.shouldRetry(lastError,
                                    retryCount, request);
                        }
                    }
                    // no more retries allowed
                    ConnectException connectException = new ConnectException();
                    connectException.initCause(lastError);
                    throw connectException;
                } catch (IOException e) {
                    error = e;
                } finally {
                    // Runs after the early return too, so the connection is disconnected whether
                    // the send succeeded or failed.
                    connection.disconnect();
                }
            } else {
                try {
                    responseBody = readResponse(connection);
                } catch (IOException e) {
                    error = e;
                } finally {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Void... unused) {
        return sendRequest();
    }

    @Override
    protected final void onCancelled() {
        // No finish notice follows, unlike onPostExecute.
        if (handler != null) {
            handler.sendFailure(new InterruptedException(), null, request);
        }
    }

    @Override
    protected final void onPostExecute(Void param) {
        if (handler != null) {
            if (responseBody != null) {
                handler.handleResponse(connection, responseBody);
            } else {
                handler.sendFailure(error != null ? error
                        : new IllegalStateException(), null, request);
            }
            handler.notifyFinish();
        }
    }

    @Override
    protected final void onPreExecute() {
        if (handler != null) {
            handler.notifyStart();
        }
    }
}
