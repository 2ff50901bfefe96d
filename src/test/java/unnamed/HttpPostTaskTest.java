/*
 * Feeds HttpPostTask.deliverResult raw reply bodies and records what its callback receives,
 * checking how errorNum values and bodies that are not JSON turn into ErrorCode codes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.meltera.ssosublibrary.net.response.RPTokenResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpPostTaskTest {

    @Test
    public void errorNumAndUnreadableRepliesGiveErrorCodes() {
        List<Integer> codes = new ArrayList<>();
        HttpPostTask<RPTokenResponse> task = new HttpPostTask<>(null, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                codes.add(ErrorCode.Success.code);
            }

            @Override
            public void onError(int errorNum) {
                codes.add(errorNum);
            }
        }, RPTokenResponse.class);
        // errorNum 102 gives TokenError; 7 matches no entry, so fromCode falls back to
        // ServerError; the HTML body can't be parsed as JSON and also gives ServerError.
        task.deliverResult("{\"errorNum\":102}\n");
        task.deliverResult("{\"errorNum\":7}\n");
        task.deliverResult("<html>Bad Gateway</html>\n");
        assertEquals(Arrays.asList(ErrorCode.TokenError.code, ErrorCode.ServerError.code, ErrorCode.ServerError.code),
                codes);
    }
}
