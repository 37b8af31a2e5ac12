/*
 * Downloads a scenario file from the server unless a current copy is already stored, and reports
 * the outcome to a DownloadCallback as a status, a file path and the scenario id. download() works
 * out the temp and save directories and reads the scenario's timestamp, size and type. It answers
 * at once when the file is cached (803), when offline, or when space is short (804). Otherwise it
 * starts a DownloadTask, which posts the request, may delete the oldest saved file, streams the
 * body to a temp file, checks its size and moves it to its final directory, showing a progress
 * dialog meanwhile.
 */
package com.solrodex.smap.api;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpBaseActivity;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.constants.PathConstants;
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.StorageUtils;
import com.solrodex.smap.ui.DialogHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class ScenarioDownloadApi extends BaseApi {

    static final String TAG = ScenarioDownloadApi.class.getSimpleName();
    private SgpBaseActivity activity = null;
    private SgpConfig sgpSettings = null;
    private SgpApplication application = null;
    /**
     * Shared by all tasks of this instance: a task creates it only when none is open and clears it
     * when it finishes.
     */
    private ProgressDialog progressDialog;

    private DownloadCallback callback = null;

    private String tempPath;
    private String savePath;

    /**
     * Scenario timestamp in seconds, since it is multiplied by 1000 before it becomes a file's
     * last-modified time.
     */
    private long timestamp;
    private long fileSize;
    private int scenarioType;

    /**
     * Runs one scenario download. doInBackground returns 200 after a checked and stored file, 802
     * for a size mismatch, 805 if freeing space fails, 100 if cancelled mid-stream, 900 for any
     * other exception, or the server status when it is not 200. onPostExecute turns this into a
     * callback.
     */
    class DownloadTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Set from the first execute argument so onPostExecute can report which scenario this was.
         */
        String scenarioId;
        // Copied when the task is made, so a later download call on the same api leaves them as
        // they are for this task.
        final String tempPath = ScenarioDownloadApi.this.tempPath;
        final String savePath = ScenarioDownloadApi.this.savePath;
        final long timestamp = ScenarioDownloadApi.this.timestamp;
        final long fileSize = ScenarioDownloadApi.this.fileSize;
        final int scenarioType = ScenarioDownloadApi.this.scenarioType;
        /**
         * Set only on success, by moveToStorage; null otherwise.
         */
        String filePath;

        @Override
        protected Integer doInBackground(String... params) {
            float neededSpace;
            int status;
            BufferedInputStream input = null;
            BufferedOutputStream output = null;
            AndroidHttpClient client = null;

            scenarioId = params[0];

            try {
                // Posts the device identifier, the owner id as authCode and the scenario id as
                // sid, form-encoded in UTF-8.
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("identifier", sgpSettings.getIdentifier()));
                postData.add(new BasicNameValuePair("authCode", application.getOwnerId()));
                postData.add(new BasicNameValuePair("sid", params[0]));

                String url = sgpSettings.getBaseUrl() + "scenario/get/";
                HttpPost request = new HttpPost(url);
                Logger.debug(TAG, String.format("url: %s", url));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, "UTF-8");
                request.setEntity(entity);

                sgpSettings.logDebug(TAG, String.format("data: %s", request.toString()));

                Logger.info(TAG, "ScenarioDownloadApi url = "+url);
                Logger.info(TAG, "ScenarioDownloadApi request = "+request.toString());
                client = AndroidHttpClient.newInstance(System.getProperty("http.agent"));

                // The user agent is sent as a default header under the name from config, in
                // addition to the http.agent value the client was created with.
                List<Header> list = new ArrayList<Header>();
                list.add(new BasicHeader(sgpSettings.getUserAgentHeaderName(), SgpUtility.getUserAgent(activity)));
                client.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, list);

                HttpResponse response = client.execute(request);
                Logger.info(TAG, "ScenarioDownloadApi SgpUtility.getUserAgent(mActivity) = "+SgpUtility.getUserAgent(activity));

                // A failure reading the status line leaves 0, which skips the download and is
                // returned as is.
                status = 0;
                try {
                    status = response.getStatusLine().getStatusCode();
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
                Logger.debug(TAG, "status: " + status);

                File dir = new File(savePath);
                File[] files = dir.listFiles();
                // The content length times 5, compared with free space. An unknown length (-1)
                // gives -5, so nothing is deleted.
                neededSpace = response.getEntity().getContentLength() * 5.0f;
                long bytes = StorageUtils.getFreeSpace();

                try {
                    // Only the single oldest file in the save directory is removed per download,
                    // whatever the shortfall; for example a 20 MB body needs 100 MB, and with 60
                    // MB free one file goes even if it is small.
                    if (neededSpace > bytes) {
                        if (files != null && files.length != 0) {
                            Arrays.sort(files, new FileTimestampComparator());
                            files[0].delete();
                        }
                    }
                } catch (Exception e) {
                    // Failed to delete a file
                    sgpSettings.logError(TAG, e.getMessage());
                    // 805 is returned from inside the try, so the finally block still closes the
                    // client.
                    status = 805;
                    return status;
                }

                if(progressDialog != null) {
                    progressDialog.setMax(100);
                }
                if(status == HttpStatus.SC_OK) {
                    // ダウンロードの実行
                    input = new BufferedInputStream(response.getEntity().getContent(), 1024);
                    File temporaryDir = new File(tempPath);
                    if(!temporaryDir.exists()) {
                        temporaryDir.mkdirs();
                    } else{
                        temporaryDir.delete();
                        temporaryDir.mkdir();
                    }

                    File temporaryFile = new File(tempPath, params[0]);
                    // The temp file is named after the scenario id and opened with append false,
                    // so a leftover from an earlier attempt is overwritten.
                    output = new BufferedOutputStream(new FileOutputStream(temporaryFile, false));

                    byte data[] = new byte[1024];
                    bytes = 0;

                    float total = response.getEntity().getContentLength();

                    // Reads 1 KB chunks until read returns 0 or less, which marks the end of the
                    // body; only then is the file finished.
                    while(true) {
                        int count;
                        if((count = input.read(data)) > 0){
                            output.write(data, 0, count);
                            // ダウンロード進捗をプログレスバーに反映
                            float scale = 100.0f;
                            publishProgress((int)(bytes / total * scale));
                            if(bytes < total / scale) {
                                bytes += count;
                            }else {
                                bytes = 0;
                            }
                            // Cancellation is checked after each chunk; breaking out leaves the
                            // partial temp file in place and returns 100.
                            if(isCancelled())
                                break;
                        }else {
                            output.flush();
                            // Stamps the temp file with the scenario timestamp in milliseconds, so
                            // 1500 becomes 1,500,000, before the size check and the move.
                            temporaryFile.setLastModified(timestamp * 1000L);
                            // A file that fails the size check against the expected size is
                            // deleted and 802 is returned without moving it.
                            if (!ImageLoader.isSizeValid(fileSize, temporaryFile.length())) {
                                ImageLoader.deleteFile(params[0], tempPath);
                                // sizeの不一致
                                status = 802;
                                return status;
                            }
                            // Must run before returning 200, because it gives filePath, which
                            // onPostExecute passes to the callback.
                            filePath = moveToStorage(params[0], tempPath, savePath, timestamp, scenarioType);
                            status = HttpStatus.SC_OK;
                            return status;
                        }
                    }
                    status = 100;
                }
            }catch (UnsupportedEncodingException e) {
                Logger.error(TAG, e.getMessage());
                status = 900;
            }catch (IOException e) {
                Logger.error(TAG, e.getMessage());
                status = 900;
            }catch (Exception e) {
                Logger.error(TAG, e.getMessage());
                status = 900;
            }finally {
                // Runs on every return path above, including the early returns inside the loop.
                try {
                    if(client != null) {
                        client.close();
                    }
                    if(input != null) {
                        input.close();
                    }
                    if(output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
            return status;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Each published value is added to the dialog's current progress rather than set as
            // its position.
            if(progressDialog != null) {
                progressDialog.setProgress(progressDialog.getProgress() + values[0]);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // シナリオダウンロードのエラーを呼び出し元に返す
            sgpSettings.logDebug(TAG, "ダウンロードステータス: " + status);
            // The dialog is dismissed whether the download succeeded or failed, and the next
            // download shows a new one.
            DialogHelper.dismiss(progressDialog);
            progressDialog = null;
            // Only a 200 carries a file path; every other status shows the download_failed message
            // and passes a null path.
            if(status == HttpStatus.SC_OK) {
                if(callback != null)
                    callback.onDownloadResult(status, filePath, scenarioId);

            }else{
                SgpUtility.showMessage(activity, sgpSettings.getString("download_failed"));
                if(callback != null)
                    callback.onDownloadResult(status,null, scenarioId);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog already open from another task is reused, and none is shown without an
            // activity.
            if(progressDialog == null && activity != null) {
                progressDialog = DialogHelper.createProgressDialog(activity, sgpSettings.getString("download_title"), sgpSettings.getString("download_message"), false);
                progressDialog.show();
            }
        }
    }

    /**
     * Type 1 goes to the app's internal prologue directory and other types to the save directory.
     * Records the timestamp and returns the stored file's path for the callback.
     */
    private String moveToStorage(String fileName, String tempPath, String savePath, long timestamp, int type) {
        File src = new File(tempPath, fileName);
        File dst;
        if (type == 1) {
            // This is the same prologue directory that download() checks for cached type 1 files,
            // so a file stored here is found there next time.
            File dstDir = new File(activity
                    .getFilesDir().getAbsolutePath()+"/prologue/");
            if (!dstDir.exists()) {
                dstDir.mkdirs();
            }
            dst = new File(dstDir, fileName);
        } else {
            File dstDir = new File(savePath);
            if(!dstDir.exists()) {
                dstDir.mkdirs();
            }
            dst = new File(dstDir, fileName);
        }
        ImageLoader.moveFile(src, dst, activity);
        ApiClient.getInstance().recordDownload(fileName, timestamp);
        return dst.getAbsolutePath();
    }

    public ScenarioDownloadApi(SgpBaseActivity activity, DownloadCallback cb) {
        Logger.info(TAG, "ScenarioDownloadApi");
        this.activity = activity;
        this.sgpSettings = SgpConfig.getInstance(this.activity);
        this.application = SgpApplication.getInstance(this.activity);
        callback = cb;
    }

    /**
     * Sets the path, timestamp, size and type fields; each task takes its own copy of them.
     */
    synchronized public void download(String scenarioId) {
        // Paths are rebuilt on every call from the activity's getBean() SD card path, so a change
        // in that path takes effect on the next download.
        String sdCardPath = activity.getBean().getSdCardPath() + "/";
        Logger.info(TAG, "getSDCardPath: " + sdCardPath);
        tempPath = sdCardPath + activity.getPackageName() + PathConstants.TEMP_PATH_SUFFIX;
        savePath = sdCardPath + activity.getPackageName() + PathConstants.SAVE_PATH_SUFFIX;
        Logger.info(TAG, "mSdTempPath: " + tempPath + " mSdPath = " + savePath);

        // Timestamp, size and type come from the loaded episode data for this id and decide the
        // cache check, the storage check and the final directory.
        StoryItem item = LoadDataManager.getInstance().findEpisodeById(scenarioId);
        timestamp = item.getTimestamp();
        fileSize = item.getFileSize();
        scenarioType = item.getScenarioType();
        String path;
        if (scenarioType == 1) {
            path = activity.getFilesDir().getAbsolutePath()+"/prologue/";
            // A cache hit reports 803 with the directory plus the id as the path and starts no
            // download.
            if (ImageLoader.isCached(scenarioId, path, timestamp)) {
                if (callback != null) {
                    callback.onDownloadResult(803, path+scenarioId, scenarioId);
                }
                return;
            }
        } else {
            path = savePath;
            if (ImageLoader.isCached(activity, path, scenarioId, timestamp)) {
                if (callback != null)
                    callback.onDownloadResult(803, path+scenarioId, scenarioId);
                return;
            }
        }
        // When offline, any existing file is returned with 803 even though the cache check above
        // did not accept it; with no file, status 0 and a null path are reported.
        if(!SgpUtility.isNetworkAvailable(activity)) {
            if (new File(path, scenarioId).exists()) {
                if (callback != null)
                    callback.onDownloadResult(803, path + scenarioId, scenarioId);
            } else {
                SgpUtility.showMessage(activity, sgpSettings.getString("dialog_msg_need_internet_access"));
                if (callback != null) {
                    callback.onDownloadResult(0, null, scenarioId);
                }
            }
        }else{
            // Only type 2 scenarios are checked for free space before downloading; a shortfall
            // reports 804 after a message showing the path and the available space.
            if(scenarioType == 2 && !StorageUtils.hasEnoughSpace(fileSize, sdCardPath)) {
                String message = String.format(sgpSettings.getString("storage_not_capacity"), sdCardPath, StorageUtils.getAvailableSpace(sdCardPath));
                SgpUtility.showMessage(activity, message);
                if (callback != null) {
                    callback.onDownloadResult(804, null, scenarioId);
                }
            } else{
                // Constructing the task copies the fields set above while this synchronized method
                // still holds the lock, so overlapping calls cannot hand one scenario's values to
                // another's task.
                new DownloadTask().execute(scenarioId);
            }
        }
    }
}
