/*
 * Runs HTTP work off the UI thread with AsyncTask and delivers results back on it through
 * callbacks. postRequest form-encodes parameters into a POST and executes it. It then turns the
 * body into a JSONObject with the HTTP code added under status, and hands that object, or null on
 * failure, to a JsonCallback. loadImage downloads an image: with a BitmapCallback, the image is
 * scaled to fit a density-based box, centered on a new bitmap and passed on; without one, the full
 * image is stored as Base64 in shared preferences. The callbacks live in instance fields that the
 * tasks read when they run, so a second call on the same client replaces the callback an earlier
 * running task will use.
 */
package com.solrodex.sgp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 * HTTPC-JSON リクエストクラス
 */

public class SgpHttpClient {

  private SgpConfig config = null;
  private SgpApplication application = null;
  private Context context = null;
  /**
   * Set by postRequest and read in the task's onPostExecute, so the latest call's callback
   * receives every pending JSON result of this client.
   */
  private JsonCallback jsonCallback = null;
  private CancelCallback cancelCallback = null;
  private ResultCallback resultCallback = null;
  /**
   * Set by loadImage. Null selects the store-as-Base64 path in downloadBitmap and onPostExecute;
   * non-null selects the scaled-bitmap path.
   */
  private BitmapCallback bitmapCallback = null;

  /**
  /* コンストラクタ
   */
  public SgpHttpClient(Context context) {
    this.context = context;
    this.application = SgpApplication.getInstance(this.context);
    this.config = this.application.getConfig();
  }

  /**
   * Returns the smaller of the width and height ratios, so the whole bitmap fits the box shrunk by
   * adjust. For example, 900x300 into 450x192 gives ratios 0.5 and 0.64, so the scale is 0.5. Both
   * bitmap sizes must be above zero.
   */
  private static float computeScale(int bitmapWidth, int bitmapHeight, int displayWidth, int displayHeight, int adjust) {
        float wr = (float)(displayWidth - adjust) /(float)bitmapWidth ;
        float hr = (float)(displayHeight - adjust)/(float)bitmapHeight ;
        float scale = Math.min(wr, hr) ;
        return scale ;
    }

  // fitAuto の値にかかわらず、表示領域に収まるよう拡大縮小して中央に配置する
  private static Matrix createFitMatrix(int bitmapWidth, int bitmapHeight, int displayWidth, int displayHeight, int adjust, boolean fitAuto) {
        float scale = computeScale(bitmapWidth, bitmapHeight, displayWidth, displayHeight, adjust) ;

        Matrix m = new Matrix() ;
        m.postScale(scale, scale) ;

        // Centering uses the full display size, not the adjusted one: 900x300 scaled by 0.5
        // becomes 450x150, giving offsets (450-450)/2 = 0 and (192-150)/2 = 21.
        int t_x = (displayWidth - ((int)(bitmapWidth * scale))) / 2 ;
        int t_y = (displayHeight - ((int)(bitmapHeight * scale))) / 2 ;
        m.postTranslate(t_x, t_y) ;

        return m ;
    }

  /**
  /* 画像をダウンロード
   */
  public void loadImage(BitmapCallback callback, String url) {
    // コールバックをセット
    this.bitmapCallback = callback;

    // Each call starts a new task; downloadBitmap runs in the background and onPostExecute runs on
    // the UI thread.
    ImageLoadTask imgTask = new ImageLoadTask();
    imgTask.execute(new String[]{url});
  }

  /**
  /* ダウンロード用ASyncTask
   */
  class ImageLoadTask extends AsyncTask {

    /* ダウンロード画像をBase64でプリファレンスに保存し、最後にrecycleする */
    private void saveAsBase64(Bitmap bmp) {
      try{
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // 画像URLが指定されていない場合は処理不要
        String posterUrl = prefs.getString("image_url", null);
        // Nothing is stored or cleared unless image_url is set, but the finally block still
        // recycles the bitmap.
        if (posterUrl == null) {
          return;
        }

        // ダウンロードした画像をBase64エンコードする
        String base64Text = null;
        if (bmp != null) {
          String extension = null;
          // The format comes from the stored URL's suffix, matched case-sensitively. Only .png and
          // .jpg are handled; any other suffix returns without touching the stored value.
          if (posterUrl.endsWith(".png")){
            extension = "png";
          }else if (posterUrl.endsWith(".jpg")){
            extension = "jpeg";
          }

          ByteArrayOutputStream byteArrayBitmapStream = null;
          try {
            byteArrayBitmapStream = new ByteArrayOutputStream();
            if ("png".equals(extension)) {
              // PNG is lossless, so the quality argument is ignored; JPEG is written at full
              // quality.
              bmp.compress(Bitmap.CompressFormat.PNG, 0, byteArrayBitmapStream);
            } else if ("jpeg".equals(extension)) {
              bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
            } else {
              // 非対応のフォーマットは保存しない
              return;
            }
          } catch (Exception e) {
            // 圧縮に失敗した場合もそのまま続行する
          }

          // If compress threw, the bytes written so far are still encoded and stored.
          if (byteArrayBitmapStream != null) {
            byte[] b = byteArrayBitmapStream.toByteArray();
            // NO_WRAP keeps the text on one line, and URL_SAFE uses - and _ in place of + and /.
            base64Text = Base64.encodeToString(b, Base64.NO_WRAP | Base64.URL_SAFE);
          }
        }

        // A null bitmap leaves base64Text null, which removes a previously stored image rather
        // than keeping an outdated one.
        if (base64Text == null) {
          // 変換後文字列がNULLの場合は保存済みのBase64を削除する
          if (prefs.getString("base64", null) != null) {
            prefs.edit().remove("base64").apply();
          }
        } else {
          // 変換後文字列をローカルストレージに保存
          prefs.edit().putString("base64",base64Text).apply();
        }
      }catch (Exception e){
        // エラーは無視する
      }finally{
      // The bitmap is recycled on every exit, including early returns, so it cannot be drawn after
      // this call.
      if (bmp != null) {
          bmp.recycle();
      }
    }
  }


    /* メインバックコール処理 */
    protected void onPostExecute(Bitmap bmp) {

        // On failure the callback receives null; without a callback, the result is stored and then
        // recycled.
        if (bitmapCallback != null) {

          bitmapCallback.onBitmapLoaded(bmp);

        } else {

          saveAsBase64(bmp);

        }
    }

    /* メイン処理 */
    @SuppressLint("DefaultLocale")
    protected Bitmap downloadBitmap(String... urls) {

      InputStream is = null;
      HttpEntity entity = null;

      try {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        // URLから画像ファイルを取得
        HttpGet request = new HttpGet(urls[0]);

        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(request);
        entity = response.getEntity();

        // HttpEntityを再利用可能にするのに、一時的にメモリへ読み込む
        BufferedHttpEntity bufEntity = new BufferedHttpEntity(entity);
        is = bufEntity.getContent();

        Bitmap bmpUrl = null;
        // Without a callback, the full-size image is decoded and returned; onPostExecute stores
        // it.
        if(bitmapCallback == null){

          bmpUrl = BitmapFactory.decodeStream(is, null, options);

          return bmpUrl;

        } else {
              DisplayMetrics met = new DisplayMetrics() ;
              WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
              wm.getDefaultDisplay().getMetrics(met);

              int w = 0;
              int h = 0;

              // The target box is 450 by 192 units times scaledDensity, with the width capped at
              // the display width. For example, density 2.0 on a 720-pixel-wide screen gives
              // 720x384, since 900 is cut down to 720.
              w = (int) (450.0F * met.scaledDensity) ;
              h = (int) (met.scaledDensity * 192.0F) ;

              int sw = SgpUtility.getDisplayWidth(context);
              if(w > sw){
                w = sw;
              }

              // サイズ取得の為、デコード
              options.inJustDecodeBounds = true;
              // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth
              // and outHeight, reading through the first buffered stream.
              BitmapFactory.decodeStream(is, null, options);

              int width = options.outWidth;
              int height = options.outHeight;

              // Failed bounds decoding leaves non-positive sizes, which the scale computation
              // cannot use, so null is returned instead.
              if(width > 0 && height > 0){

                // ビットマップを描画
                Matrix m = createFitMatrix(width, height, w, h, 0, false) ;

                Paint p = new Paint() ;
                p.setFilterBitmap(true) ;

                // A fresh ARGB_8888 bitmap starts transparent, so the margins around the centered
                // image stay transparent and the result is always w by h.
                Bitmap bmpTmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                Canvas cvs = new Canvas(bmpTmp) ;

                // 実際に画像データを取得
                 options.inJustDecodeBounds = false;
                 // A second stream from the buffered entity re-reads the body from the start for
                 // the real decode.
                 bmpUrl = BitmapFactory.decodeStream(bufEntity.getContent(), null, options);

                if (bmpUrl == null) {
                  return null;
                }

                cvs.drawBitmap(bmpUrl, m, p);

                // The full-size source is freed once it is drawn; only the w by h copy is
                // returned, and the client does not recycle that copy.
                bmpUrl.recycle();

                if (bitmapCallback == null) {
                  saveAsBase64(bmpTmp);
                  return null;
                }

                return bmpTmp;

              }else{

                return null;

              }
        }


     } catch (Exception e) {

       e.printStackTrace();
       return null;

     } finally {

       try {
         if (entity != null && entity.getContent() != null) {
           entity.getContent().close();
         }
       } catch(Exception finallye) {
         // クローズ時のエラーは無視する
       }
    }
  }

    /* メイン処理 */
    @SuppressLint("DefaultLocale")
    @Override
    protected Object doInBackground(Object[] url) {
      // The raw AsyncTask hands over Object[], but loadImage executed a String[], so the cast
      // holds.
      return downloadBitmap((String[]) url);
    }

    /* メインバックコール処理 */
    @Override
    protected void onPostExecute(Object obj) {
      // This raw-typed override forwards to the Bitmap overload, which AsyncTask would not call on
      // its own.
      this.onPostExecute((Bitmap) obj);
    }

  }


  /**
  /* JSONおリクエスト実行
   */
  public void postRequest(JsonCallback callback, String requestUrl, ArrayList<NameValuePair> params) {
        // コールバックをセット
        this.jsonCallback = callback;

        HttpPost request = new HttpPost(requestUrl);

        config.logDebug("SpgHttp", String.format("url: %s",requestUrl));

        if (params != null) {
            try {
                // Parameters are sent UTF-8 form-encoded; if the encoding is rejected, as when
                // params is null, the POST goes out without a body.
                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                // 値は認証情報を含むため、パラメータ名のみ出力する
                StringBuilder names = new StringBuilder();
                for (NameValuePair param : params) {
                    names.append(param.getName()).append(' ');
                }
                config.logDebug("SpgHttp", String.format("data: %s",names.toString().trim()));
            } catch (UnsupportedEncodingException e) {
                config.logError("SpgHttp",e.getMessage());
            }
        }

        JsonRequestTask postTask = new JsonRequestTask();
        // Each call starts its own task, and the response reaches jsonCallback on the UI thread.
        postTask.execute(new HttpUriRequest[]{request});

    }


  /**
  /* JSONオリクエスト実行用ASyncNtask
  /*
   */
  class JsonRequestTask extends AsyncTask {

    /* メインバックコール処理 */
    protected void onPostExecute(JSONObject responseJSON) {

          // responseJSON is null when the request or parsing failed, and AuthResponseHandler reads
          // that as status 0.
          if(jsonCallback != null) {
              jsonCallback.onJsonReceived(responseJSON);
          }
    }

    /* メイン処理 */
    @SuppressLint("DefaultLocale")
  protected JSONObject executeRequest(HttpUriRequest... request) {

    JSONObject resultObject = null;
    int status = 0;

      // The agent given here is replaced below by SgpUtility's user agent, and the same value is
      // also sent in a header whose name comes from the config.
      AndroidHttpClient client = AndroidHttpClient.newInstance(System.getProperty("http.agent"));
      try {

          String userAgent = SgpUtility.getUserAgent(context);
          client.getParams().setParameter("http.useragent", userAgent);
          ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
          headers.add(new BasicHeader(config.getUserAgentHeaderName(), SgpUtility.getUserAgent(context)));
          client.getParams().setParameter("http.default-headers", headers);

          HttpResponse httpResponse = client.execute(request[0]);

          try {
              // If the status line cannot be read, status stays 0.
              status = httpResponse.getStatusLine().getStatusCode();
          } catch(Exception e) {
              config.logError("SpgHttp", e.getMessage());
          }

          config.logDebug("SpgHttp", "status: " + status);

          try {
              String responseText = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

              if (responseText == null) responseText = "";

              // Line feeds are stripped before parsing; a blank body yields an empty object, so a
              // reply without a body still reports its status.
              String responseString = responseText.replaceAll("\n","");

              if (responseString.trim().length() == 0) {
                  //JSON形式のテキストでなくても成功とする例外対応
                  resultObject = new JSONObject();
              } else {
                  resultObject = new JSONObject(responseString);
              }

              // The HTTP code overwrites any status key the server sent, so callers read the
              // transport code rather than the server's own field.
              resultObject.put("status",status);

          } catch(Exception e) {
              config.logError("SpgHttp", e.getMessage());
              // An unparseable body gives null, the same result as a failed connection.
              resultObject = null;
          }

      } catch (IOException e) {
          config.logError("SpgHttp", e.getMessage());
          resultObject = null;
      } finally {
          if (client != null) {
              // AndroidHttpClient instances have to be closed to release their connections, so
              // this happens even after errors.
              client.close();
          }
      }
      
      return resultObject;
  }

    /* メイン処理 */
    @SuppressLint("DefaultLocale")
    @Override
    protected Object doInBackground(Object[] obj) {
        // The cast holds because postRequest executes an HttpUriRequest[].
        return executeRequest((HttpUriRequest[]) obj);
    }

    /* メインバックコール処理 */
    @Override
    protected void onPostExecute(Object obj) {
        this.onPostExecute((JSONObject) obj);
    }

  }


  /**
  // JSONデータ受信コールバック
   */
  public interface JsonCallback {
      /**
       * json is null when the request or parsing failed; otherwise it holds the body's fields plus
       * status.
       */
      void onJsonReceived(JSONObject json);
  }


  public interface CancelCallback {
  }


  public interface ResultCallback {
  }


  /**
  // 画像ダウンロード用コールバック
   */
  public interface BitmapCallback {
      /**
       * bitmap is null on any download or decode failure; otherwise it is the scaled copy, which
       * the client does not recycle.
       */
      void onBitmapLoaded(Bitmap bitmap);
  }

}
