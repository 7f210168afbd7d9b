/*
 * Checks how the app reads its servers' answers. Requests made through HttpManager are answered by
 * AppServer and delivered to their callbacks, which the test awaits by idling the main looper.
 * Parsed v5 envelopes are passed through HttpResultTransformer, which either emits their data or
 * ends the chain with an ApiException.
 */
package com.garlanex.app.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.exception.ApiException;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import standin.server.AppServer;

/** How the app reads its servers' answers: the callback client and the v5 envelope rules. */
@RunWith(RobolectricTestRunner.class)
public class HttpAnswersTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Test
    public void materialLibraryArrivesOnTheMainThreadThroughTheServerStandIn() throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested list of maps inside the model.
        Type type = new TypeToken<BaseDataModel<List<Map<String, Object>>>>() {
        }.getType();
        // The callback writes its results into these references. onMain stays null until the
        // callback has run, and that is what ends the wait.
        final AtomicReference<BaseDataModel<List<Map<String, Object>>>> answer = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        HttpManager.getInstance().request(type, HttpConfig.MATERIAL_LIB_URL,
                new DataLoadCallback<List<Map<String, Object>>>() {
                    @Override
                    public void onLoadSuccess(BaseDataModel<List<Map<String, Object>>> model) {
                        onMain.set(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
                        answer.set(model);
                    }
                });
        // Waits for up to 100 × 50 ms = 5 s, idling the main looper each time so that a callback
        // posted to it is delivered.
        for (int i = 0; i < 100 && onMain.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The callback must have run on the main looper, and its model must carry code 200 and
        // some data.
        assertEquals(Boolean.TRUE, onMain.get());
        assertEquals(200, answer.get().getmCode());
        assertNotNull(answer.get().getData());
    }

    @Test
    public void answerThatIsNotOkGivesNullToTheCallback() throws Exception {
        // "none" marks a callback that has not run, so the test can tell it apart from one that
        // ran with null.
        final AtomicReference<Object> answer = new AtomicReference<Object>("none");
        HttpManager.getInstance().loadString(HttpConfig.BASE_URL + "no/such/route", new StringLoadCallback() {
            @Override
            public void onLoadSuccess(String body) {
                answer.set(body);
            }
        });
        for (int i = 0; i < 100 && "none".equals(answer.get()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // An answer that is not OK reaches the callback as a null body.
        assertNull(answer.get());
    }

    /**
     * Parses the JSON with the app's own Gson, using the full generic type from the token.
     */
    private static <T> BaseDataModelV5<T> v5(String json, TypeToken<BaseDataModelV5<T>> token) {
        return GsonProvider.getGson().fromJson(json, token.getType());
    }

    @Test
    public void v5EnvelopeSucceedsOnSuccessOneOrErrnoZeroAndOtherwiseFailsWithTheServersCode() {
        TypeToken<BaseDataModelV5<String>> token = new TypeToken<BaseDataModelV5<String>>() {
        };
        // errno 0 alone counts as success; a number in a text field is read as its text
        assertEquals("12", Observable.just(v5("{\"errno\":0,\"data\":12}", token))
                .compose(new HttpResultTransformer<String>()).blockingFirst());
        // success 1 counts as success even though errno is not 0.
        assertEquals("ok", Observable.just(v5("{\"success\":1,\"errno\":7,\"data\":\"ok\"}", token))
                .compose(new HttpResultTransformer<String>()).blockingFirst());
        // With success 0, the chain ends with an ApiException that carries the resultCode as its
        // code and the error text as its message.
        try {
            Observable.just(v5("{\"success\":0,\"resultCode\":403,\"error\":\"denied\"}", token))
                    .compose(new HttpResultTransformer<String>()).blockingFirst();
            fail("a refused answer must end the chain");
        } catch (ApiException e) {
            assertEquals(403, e.getCode());
            assertEquals("denied", e.getMessage());
        }
        // success alone is not enough: an answer with no data also ends the chain, and its message
        // is not empty.
        try {
            Observable.just(v5("{\"success\":1}", token)).compose(new HttpResultTransformer<String>()).blockingFirst();
            fail("an answer without data must end the chain");
        } catch (ApiException e) {
            assertFalse(e.getMessage().isEmpty());
        }
    }
}
