package cat.ereza.customactivityoncrash.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

/**
 * Runs one HTTP request off the main thread. The params are [endpoint URL, body], and the raw
 * response text is delivered to the listener on the main thread.
 */
public class GeneralAsyncTaskOk extends AsyncTask<String, Integer, String> {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    Context contextThis;
    private ProductConfig.Constants.RequestType mRequestType;
    /**
     * One client is shared by every task. During static init, client is still null when getClient
     * runs, so this builds the single instance.
     */
    static OkHttpClient client = getClient();
    boolean connectErrorFlag = true;
    private WebServicesListener mServicesListener;
    private final int mRequestCode;

    /**
     * Initialize view specific data
     *
     * @param mServicesListener callback
     * @param mRequestCode      to identify API
     */
    GeneralAsyncTaskOk(WebServicesListener mServicesListener, int mRequestCode) {
        this.mRequestCode = mRequestCode;
        this.mServicesListener = mServicesListener;
    }


    public static OkHttpClient getClient() {
        if (client == null)
            client = new OkHttpClient();

        return client;
    }

    /**
     * Start async task to communicate with server
     *
     * @param mListener      callback
     * @param mRequestCode   to identify API
     * @param endPoint       api name
     * @param body           parameters on JSONObject
     * @param mRequestType   type post/get
     * @param contextThisNew context kept for the task
     */
    public static void startServerCall(WebServicesListener mListener,
                                       final int mRequestCode,
                                       final String endPoint,
                                       String body,
                                       ProductConfig.Constants.RequestType mRequestType /*post/get*/, Context contextThisNew) {
        GeneralAsyncTaskOk mServicesEngine = new GeneralAsyncTaskOk(mListener, mRequestCode);
        // Each task keeps its own request type and context.
        mServicesEngine.mRequestType = mRequestType;
        mServicesEngine.contextThis = contextThisNew;
        Log.d("ContextGen", contextThisNew + "");
        // Argument order matters: doInBackground reads params[0] as the URL and params[1] as the
        // JSON body.
        mServicesEngine.execute(endPoint, body);
    }

    @Override
    protected String doInBackground(String... params) {
        String serverUrl = params[0];
        String mparam = params[1];
        // Any type other than POST, including null, sends a GET and ignores the body.
        if (mRequestType == ProductConfig.Constants.RequestType.POST) {
            RequestBody body = RequestBody.create(JSON, mparam);
            Request request = new Request.Builder()
                    .url(serverUrl)
                    .post(body)
                    .build();
            try (Response response = client.newCall(request).execute()) {

                // The whole response body is read as text whatever the HTTP status. An IOException
                // yields null and a connect error instead.
                return IOUtils.toString(response.body().byteStream());

            } catch (IOException e) {

                e.printStackTrace();
                connectErrorFlag = false;
            }

            return null;

        } else {
            Request request = new Request.Builder()
                    .url(serverUrl)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                return IOUtils.toString(response.body().byteStream());

            } catch (IOException e) {
                connectErrorFlag = false;
                return null;
            }

        }
    }

    @Override
    protected void onPostExecute(String str_output) {
        super.onPostExecute(str_output);
        // A request that threw is reported through onConnectError.
        if (connectErrorFlag) {
            Log.d("success result-->", str_output + "");

            mServicesListener.onSuccess(mRequestCode, str_output);
        } else {
            mServicesListener.onConnectError(mRequestCode);
        }
    }

    public interface WebServicesListener {
        void onSuccess(int requestCode, String result);

        void onFailure(int requestCode, int responseCode, String result);

        void onConnectError(int requestCode);
    }
}
