/*
 * JSON POST helper over the Apache HTTP client, usable synchronously or through an AsyncTask.
 * Headers travel as one string of name:value pairs joined by "---", since the task passes only
 * strings. postWithHeaders builds that string, postAsync hands it to an HttpPostTask, and postSync
 * splits it again before post adds each header. The client comes from the constructor or is
 * created on the first post from the URL's scheme, then reused. Replies are raw text, the marker
 * "401" for HTTP 401, or null on any failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class JsonHttpClient<T> {
    final static String TAG = JsonHttpClient.class.getSimpleName();

    /**
     * Null until the first post unless passed in; once set, it serves every later request whatever
     * the URL.
     */
    private HttpClient client;

    public JsonHttpClient() {
        super();
    }

    public JsonHttpClient(HttpClient httpClient) {
        client = httpClient;
    }

    public static String readBody(HttpResponse response) {
        String result;
        // A 401 becomes the literal text "401" so that HttpPostTask can tell it apart from a JSON
        // body; other status codes still return their body.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            result = "401";
        } else {
            try (InputStream in = response.getEntity().getContent()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops each line ending, so every line, the last included, ends with
                    // a single "\n"; an empty body gives an empty string.
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (Exception ignored) {
                // A missing entity or a read error gives null, which HttpPostTask reports as a
                // network error.
                result = null;
            }
        }
        return result;
    }

    public void postWithHeaders(String url, Map<String, String> headers, String json,
                                ResultCallback callback, Class<T> json2ObjClass) {
        String header = buildHeaderString(headers);
        // Example: {Authorization: "bearer t"} gives
        // "Content-Type:Application/json---Accept:Application/json---Authorization:bearer t---";
        // split drops the empty piece after the trailing separator.
        String rawHeader =
                "Content-Type:Application/json---Accept:Application/json---" + header;
        postAsync(url, rawHeader, json, callback, json2ObjClass);
    }

    public void postAsync(String url, String headers, String content,
                          ResultCallback callback, Class<T> json2ObjClass) {
        // Arguments are passed in the order fetchInBackground reads them: url, headers, body.
        new HttpPostTask<>(this, callback, json2ObjClass).execute(url, headers, content);
    }

    private String buildHeaderString(Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        // The map's iteration order sets the header order, and every pair ends with the separator.
        for (String key : headers.keySet()) {
            builder.append(key)
                    .append(":")
                    .append(headers.get(key))
                    .append("---");
        }
        return builder.toString();
    }

    public String postSync(String url, String headers, String body) {
        //请求头之间以"---"分隔
        return post(url, headers.split("---"), body);
    }

    public String post(String url, String[] headers, String body) {
        try {
            if (client == null) {
                client = createClient(url);
            }
            HttpPost request = new HttpPost(url);
            if (headers != null) {
                for (String header : headers) {
                    String[] keyAndValue = header.split(":");
                    // A piece with no colon throws here, and the outer catch turns that into a
                    // null reply.
                    request.addHeader(keyAndValue[0], keyAndValue[1]);
                }
            }
            request.setEntity(new StringEntity(body, "UTF-8"));
            String reply;
            try {
                // Network and protocol failures become a null reply instead of propagating.
                HttpResponse response = client.execute(request);
                reply = readBody(response);
            } catch (Exception ignored) {
                reply = null;
            }
            return reply;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static HttpClient createClient(String url) {
        HttpClient client;
        if (url.toLowerCase().startsWith("https")) {
            client = createHttpsClient();
        } else {
            BasicHttpParams params = new BasicHttpParams();
            // Connect timeout 5000 ms and read timeout 10000 ms, the same as the HTTPS client.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            client = new DefaultHttpClient(params);
        }
        return client;
    }

    private static HttpClient createHttpsClient() {
        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory sockFactory = SSLSocketFactory.getSocketFactory();
        sockFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // The registry lists only https on port 443, served by the library's default SSL socket
        // factory.
        registry.register(new Scheme("https", sockFactory, 443));
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpClient plain = new DefaultHttpClient(params);
        // A single-connection manager gives this client one connection at a time; the temporary
        // client only supplies the timeout params.
        SingleClientConnManager mgr = new SingleClientConnManager(plain.getParams(), registry);
        return new DefaultHttpClient(mgr, plain.getParams());
    }

}
