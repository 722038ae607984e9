/*
 * Runs one guard HTTP GET off the main thread and reports the outcome to a Handler. doInBackground
 * fetches and decodes the response body. onPostExecute runs on the UI thread and sends
 * MESSAGE_STATE_OK with the response string, or MESSAGE_STATE_FAILED when the result is null.
 */
package com.evrivo.guard;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class GuardRequestTask extends AsyncTask {

    final HttpEngine engine;

    private Handler handler;

    public GuardRequestTask(HttpEngine engine, Handler handler) {
        this.engine = engine;
        this.handler = handler;
    }

    /**
     * Uses only params[0]. Returns null for a non-200 status or a network error. A body is read
     * unless its reported length is 0; an unknown length is -1, so that body is read too. The body
     * is decoded by Blowfish.decrypt, decrypted again by blowfishCrypt with the fixed key, and
     * read as trimmed UTF-8.
     */
    private static String fetchResponse(Request... params) {
        String guardRes= null;
        try {
            Request request = params[0];
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(request.buildUrl());
            getRequest.setHeader("User-Agent", "EvriVo");
            // The 5-second socket timeout limits waiting for data, not connecting.
            HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
            HttpResponse response = client.execute(getRequest);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                if (entity.getContentLength() != 0) {
                    String responseStr = EntityUtils.toString(entity);
                    if (null == responseStr) {
                        return null;
                    }
                    byte[] responseBuffer = Blowfish.decrypt(responseStr);
                    byte[] result = RequestUtils.blowfishCrypt(responseBuffer, false);
                    String resultString = new String(result, "UTF-8").trim();
                    // An XML document instead of a code is reported as -1.
                    if (resultString.startsWith("<?xml")) {
                        guardRes = "-1";
                    } else {
                        guardRes = resultString;
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return guardRes;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // HttpEngine passes a Request[], so this cast of the raw Object[] holds.
        return fetchResponse((Request[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final String response = (String) result;
        super.onPostExecute(response);
        if (response == null) {
            handler.obtainMessage(MESSAGE_STATE_FAILED).sendToTarget();
        } else {
            handler.obtainMessage(MESSAGE_STATE_OK, response).sendToTarget();
        }
    }

    /**
     * GuardAnswerHandler checks for this value; any other what is treated as failure.
     */
    static final int MESSAGE_STATE_OK= 1;

    private static final int MESSAGE_STATE_FAILED = 2;

}
