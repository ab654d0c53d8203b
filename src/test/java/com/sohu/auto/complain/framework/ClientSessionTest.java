/*
 * Calls ClientSession directly to check two behaviours. First, a server failure must reach the
 * error callback with its numeric code. Second, the brand list must come from the cache database
 * while the cached entry is fresh and be fetched again once it is old. call turns the asynchronous
 * callbacks into a return value by polling an AtomicReference, and seed writes a cache row keyed
 * by the car-model URL with a chosen creation date.
 */
package com.sohu.auto.complain.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.protocol.ProtocolDef;
import com.sohu.auto.complain.protocol.carbarn.CarBrandRequest;
import com.sohu.auto.complain.protocol.carbarn.CarBrandResponse;
import com.sohu.auto.complain.protocol.complain.ComplainDetailRequest;
import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.ErrorResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the screens' tests cannot tell apart: a failure's code reaching onError, and the brand list's
 * cache. The rest of the framework (GET, POST, multipart, images) runs under every screen's test.
 */
public class ClientSessionTest extends AppTestBase {

    /**
     * A one-brand list in the brand response's JSON form. Its brand name sets it apart from any
     * list the server returns.
     */
    private static final String CACHED = "{brandMods:[{\"i\":\"1\",\"n\":\"缓存品牌\",\"s\":[]}]}";

    private ComplainApplication app;

    @Before
    public void startupRequestsDone() {
        // onCreate fetches the brand list and caches it
        app = (ComplainApplication) RuntimeEnvironment.getApplication();
        // Waiting lets the startup fetch write its own cache row first, so that row cannot
        // overwrite the one seeded later.
        waitFor(() -> app.mCarBrands != null);
    }

    @Test
    public void serverFailureReachesOnErrorWithItsCode() {
        // the screens act on the code (1002: no such complaint); the stand-in's text is the same as theirs
        ErrorResponse error = (ErrorResponse) call(new ComplainDetailRequest("999999"));
        // The error type carries the server's code unchanged; here it is 1002, the code for a
        // complaint id that does not exist.
        assertEquals(1002, error.getErrorType());
    }

    @Test
    public void brandListFromCacheWithinItsAgeElseFetched() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        seed(new Date());
        int closed;
        // Opening and closing a socket on port 0 yields a port that nothing listens on. Pointing
        // the proxy there makes any network attempt fail, so only the cache can answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            CarBrandResponse cached = (CarBrandResponse) call(new CarBrandRequest());
            assertEquals("缓存品牌", cached.carBrands.get(0).name);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }

        // A five-day-old entry is past the cache's allowed age, so the request has to go to the
        // server.
        seed(new Date(System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000));
        CarBrandResponse fetched = (CarBrandResponse) call(new CarBrandRequest());
        assertEquals(app.mCarBrands.size(), fetched.carBrands.size());
        // The fetch replaces the seeded row, so the stored content no longer equals the seeded
        // text.
        assertNotEquals(CACHED, ClientSession.cacheDBHelper.getCache(new CarBrandRequest().cacheData).content);
    }

    private static void seed(Date date) {
        CacheData entry = new CacheData();
        entry.url = ProtocolDef.URL_CARMODEL;
        entry.request = ProtocolDef.URL_CARMODEL;
        entry.content = CACHED;
        // The creation date is stored as text in this pattern; the fresh case seeds the current
        // time.
        entry.createDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(date);
        ClientSession.cacheDBHelper.saveCache(entry);
    }

    /** The parsed response or the ErrorResponse of one request. */
    private static Object call(BaseHttpRequest request) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Whichever callback fires fills the reference. The wait ends only when a non-null value
        // has been set.
        ClientSession.getInstance().asynGetResponse(request, (response, r, c) -> result.set(response),
                (error, r, c) -> result.set(error));
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
