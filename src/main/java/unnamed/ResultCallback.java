/*
 * Receives either the parsed reply object or an error number from HttpPostTask.
 */
package unnamed;

@SuppressWarnings("unused")
public interface ResultCallback<T> {

    void onSuccess(T obj);

    void onError(int errorNum);

}
