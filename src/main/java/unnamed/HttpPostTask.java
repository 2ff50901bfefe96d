/*
 * Runs one POST off the main thread with AsyncTask and turns the reply text into a ResultCallback
 * call on the main thread. The parameters are url, header string and body, in that order, and are
 * handed to JsonHttpClient.postSync. An empty reply maps to a network error and the marker "401"
 * to a token error. Otherwise errorNum is read, and the whole body is parsed into the target class
 * only on success.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

class HttpPostTask<T> extends AsyncTask<String, Integer, String> {

    final JsonHttpClient requester;

    private ResultCallback callback;
    private Class<T> clazz;

    public HttpPostTask(JsonHttpClient requester, ResultCallback callback, Class clazz) {
        super();
        this.requester = requester;
        this.callback = callback;
        this.clazz = clazz;
    }

    protected String fetchInBackground(String... params) {
        return requester.postSync(params[0], params[1], params[2]);
    }

    protected void reportProgress(Integer... values) {
    }

    protected void deliverResult(String s) {
        if (callback != null) {
            if (TextUtils.isEmpty(s)) {
                callback.onError(ErrorCode.NetworkError.code);
            } else if ("401".equals(s)) {
                callback.onError(ErrorCode.TokenError.code);
            } else {
                try {
                    JSONObject object = new JSONObject(s);
                    // A body that is not JSON or has no errorNum throws and is reported as
                    // ServerError, and so is any exception from Gson or from onSuccess itself.
                    int code = object.getInt("errorNum");
                    ErrorCode error = ErrorCode.fromCode(code);
                    if (error == ErrorCode.Success) {
                        T result = new Gson().fromJson(s, clazz);
                        callback.onSuccess(result);
                    } else {
                        callback.onError(error.code);
                    }
                } catch (Exception ignore) {
                    callback.onError(ErrorCode.ServerError.code);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate(Integer[] values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchInBackground(params);
    }
}
