/*
 * Sends one multipart/form-data POST and returns the response body as text. postMultipart first
 * gets a connection from getPostConnection and sets the headers. It then writes each text part and
 * each file part to the request stream, followed by the closing boundary. Finally it passes the
 * connection to getResponseFromServer, which returns the body only for HTTP 200. Every exception
 * is printed and turns into an empty string, so a caller cannot tell a failure from an empty body.
 */
package com.galbeto.chatoneplus.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class HttpWrapper {

    /**
     * Base unit in milliseconds, so both timeouts below are 35 * 1000 = 35000 ms.
     */
    public static final int ONE_SECOND = 1000;
    public static final int CONNECTION_TIME_OUT = 35 * ONE_SECOND;
    public static final int SOCKETTIME_OUT = 35 * ONE_SECOND;
    /**
     * Overwritten by every getPostConnection call; postMultipart keeps working on the reference
     * that call returned.
     */
    private HttpURLConnection httpUrlConnection;
    private URL url;

    private String TAG = HttpWrapper.class.getSimpleName();

    /**
     * Multipart header lines and part bodies must each end in CRLF.
     */
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    /**
     * Every part starts with "--" + boundary + CRLF and the body ends with "--" + boundary + "--",
     * so the same boundary must go in the Content-Type header.
     */
    String boundary = "*****";

    public HttpWrapper(Context context, Activity activity) {
    }

    /**
     * Opens the connection as a POST with input and output enabled, using the 35-second connect
     * and read timeouts. If the URL is malformed or opening fails, the stack trace is printed and
     * the field's current value is returned, which is null on a first call.
     */
    private HttpURLConnection getPostConnection(String conectionUrl) {
        try {
            url = new URL(conectionUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setReadTimeout(SOCKETTIME_OUT);
            httpUrlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpUrlConnection;
    }

    /**
     * Returns the body on HTTP 200 and an empty string in every other case. Either map may be null
     * to skip that kind of part. Text parts are written before file parts, each map in HashMap
     * iteration order, which is not fixed. A null text value or an unreadable file throws, and the
     * call then returns an empty string.
     */
    public String postMultipart(String url, HashMap<String, String> textParts, HashMap<String, File> fileParts) {
        Log.i(TAG, "Inside updateCustomerProfilePicture()");
        String outcome = "";

        try {
            HttpURLConnection connection = getPostConnection(url);

            // The headers must be set before getOutputStream starts the request.
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

            if (textParts != null) {
                Iterator<String> itr = textParts.keySet().iterator();
                while (itr.hasNext()) {
                    String key = itr.next();

                    Log.d(TAG, "Keys :  " + key + "  values:  " + textParts.get(key));

                    // Example: key "userid" with value "42" writes --*****, then
                    // Content-Disposition: form-data; name="userid", then an empty line, then 42,
                    // each ending in CRLF.
                    dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + this.lineEnd);
                    dos.writeBytes(this.lineEnd);
                    // Values go out as UTF-8 bytes, but the header lines go through writeBytes,
                    // which keeps only the low byte of each char, so keys and file names must be
                    // ASCII.
                    dos.write(textParts.get(key).getBytes("UTF-8"));
                    dos.writeBytes(this.lineEnd);
                }
            }
            FileInputStream fileInputStream = null;

            if (fileParts != null) {
                Iterator<String> itrs = fileParts.keySet().iterator();
                while (itrs.hasNext()) {
                    String key = itrs.next();
                    File file = fileParts.get(key);
                    fileInputStream = new FileInputStream(file);
                    dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
                    // The filename comes from File.getName, so only the last path segment is sent,
                    // and no per-part Content-Type line is written.
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + file.getName() + "\"" + this.lineEnd);
                    dos.writeBytes(this.lineEnd);

                    // Chunks are capped at 1024 * 1024 = 1,048,576 bytes. A file whose available()
                    // reports 3,000,000 starts with a 1,048,576-byte buffer.
                    int maxBufferSize = 1024 * 1024;

                    int bytesAvailable = fileInputStream.available();

                    int bufferSize = Math.min(bytesAvailable, maxBufferSize);

                    byte[] buffer = new byte[bufferSize];

                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bufferSize);
                        bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    dos.writeBytes(this.lineEnd);
                    fileInputStream.close();
                }
            }
            // The closing "--boundary--" line is written once, after the last part.
            dos.writeBytes(twoHyphens + this.boundary + this.twoHyphens + this.lineEnd);

            // getResponseFromServer triggers the exchange through getResponseCode and reads the
            // body. The getResponseCode call below then reuses the stored status.
            outcome = getResponseFromServer(connection);


            int serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();

            Log.i("uploadFile", "HTTP Response is : "
                    + serverResponseMessage + ": " + serverResponseCode);

            // The status is only logged here; outcome already came from getResponseFromServer and
            // is not changed.
            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Success:  ");
            }

            dos.flush();
            dos.close();
            connection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return outcome;
    }

    /**
     * Reads the body as UTF-8 text, one char at a time.
     */
    private String getResponseFromServer(HttpURLConnection httpConnection) {
        String outcome = "";
        try {
            // Only 200 reads the body. A 404, a 408 and every other status are logged and leave
            // the result empty.
            switch (httpConnection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    StringBuilder sb = new StringBuilder();
                    InputStreamReader is = new InputStreamReader(httpConnection.getInputStream(), "UTF-8");
                    // Read response
                    int ch;
                    while ((ch = is.read()) != -1) {
                        sb.append((char) ch);
                    }
                    is.close();
                    Log.d(TAG, "Reading Server Response Content: " + sb.toString());
                    outcome = sb.toString();
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    Log.d(TAG, "Server Not Found Response!!");
                    break;
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    Log.d(TAG, "Server TimeOut Response!!");
                    break;
                default:
                    Log.e(TAG, "Failed Server Response!!");
                    Log.e(TAG, "Response Data: " + httpConnection.getResponseMessage());
                    break;
            }
        } catch (Exception e) {
            // A connection or read error lands here, and the method returns an empty string, just
            // as it does for a non-200 status.
            Log.e(TAG, "Network Error In Uploading: " + e.toString());
            e.printStackTrace();
            try {
                outcome = "";
                return outcome;
            } catch (Exception ex) {
            }
        }
        return outcome;
    }
}
