package ru.pelraro.mrgservice.facebook.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.Result;
import ru.pelraro.mrgservice.facebook.mobile.data.Token;
import ru.pelraro.mrgservice.stubs.GraphStub;

@RunWith(RobolectricTestRunner.class)
public class GraphRequestTest {
    @Test
    public void noAnswerIs57AndAGraphErrorIs53WithItsMessage() throws Exception {
        final Token token = new Token("unknown", Long.MAX_VALUE, Collections.<String>emptyList(), false);
        // Port 1 on loopback has no listener, so this request cannot get any answer.
        GraphRequest.setHosts("http://127.0.0.1:1", "http://127.0.0.1:1");
        Result result = new Result();
        new UserRequest(token).execute(result);
        assertEquals(57, result.errorCode());

        final GraphStub graph = new GraphStub();
        GraphRequest.setHosts(graph.host(false), graph.host(true));
        result = new Result();
        new UserRequest(token).execute(result);
        final MRGSError error = (MRGSError) result.await();
        assertEquals(53, error.getErrorCode());
        assertEquals("Invalid OAuth access token.", error.getErrorText());
        graph.stop();
    }
}
