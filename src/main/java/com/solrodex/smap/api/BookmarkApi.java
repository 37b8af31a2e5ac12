/*
 * Fetches a user's bookmark data from the server on a background thread and hands it to a
 * caller-supplied callback on the main thread. fetchBookmarks takes the device identifier from
 * config and the owner id from the application, then requestBookmarks stores the callback in a
 * shared field and starts BookmarkFetchTask. The task posts both values and parses a 200 response
 * body into JSON. It returns a SaveInfo pairing the HTTP status or an error code with that JSON,
 * which is null on any failure.
 */
package com.solrodex.smap.api;

import android.content.Context;
import android.os.AsyncTask;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.migration.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkApi {

    private Context context = null;
    private SgpConfig sgpSettings = null;
    private BookmarkCallback callback = null;

    public interface BookmarkCallback {
        public void onBookmarksLoaded(SaveInfo result);
    }

    public void fetchBookmarks(BookmarkCallback bookmarkCallback) {
        requestBookmarks(bookmarkCallback,
                sgpSettings.getIdentifier(),
                SgpApplication.getInstance(context).getOwnerId()
        );
    }

    public void requestBookmarks(BookmarkCallback bookmarkCallback,
                                 String identifier,
                                 String authCode) {

        // The callback is read only when the task finishes, so calling again on the same instance
        // before an earlier task ends sends both results to the newer callback.
        callback = bookmarkCallback;
        new BookmarkFetchTask().execute(identifier, authCode);
    }

    public BookmarkApi(Context ctx) {
        context = ctx;
        sgpSettings = SgpConfig.getInstance(context);
    }

    class BookmarkFetchTask extends AsyncTask<String, Integer, SaveInfo> {

        @Override
        protected SaveInfo doInBackground(String... params) {
            JSONObject jsonResult = null;
            // Stays 0 when the network check fails, so the caller receives status 0 with null JSON
            // and no request is sent.
            int statusCode = 0;

            try {
                ApiRequest api = new ApiRequest(context);
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("identifier", params[0]));
                postData.add(new BasicNameValuePair("authCode", params[1]));

                if (SgpUtility.isNetworkAvailable(context) == true) {
                    String response = api.post("r2/bookmark_data/get/", postData);
                    statusCode = api.getStatusCode();
                    // A 200 with an empty body is treated like a failure: the status is kept but
                    // the JSON is null.
                    if (statusCode == HttpStatus.SC_OK && StringUtils.isNotEmpty(response)) {
                        jsonResult = new JSONObject(response);
                    } else {
                        // no data / failure request
                        jsonResult = null;
                    }
                }
            } catch (JSONException e) {
                // JSONパースエラー
                sgpSettings.logError("BookmarkApi", e.getMessage());
                // A JSON parse failure is reported as 424 with null JSON; any other exception
                // below becomes 900.
                statusCode = 424;
            } catch (Exception e) {
                // その他エラー
                sgpSettings.logError("BookmarkApi", e.getMessage());
                statusCode = 900;
            }

            return new SaveInfo(statusCode, jsonResult);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final SaveInfo info) {
            super.onPostExecute(info);
            // Runs on the main thread; with no callback set, the result is dropped.
            if (callback != null) {
                callback.onBookmarksLoaded(info);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
