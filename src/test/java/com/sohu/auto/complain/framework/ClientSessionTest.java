package com.sohu.auto.complain.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.protocol.ProtocolDef;
import com.sohu.auto.complain.protocol.carbarn.CarBrandRequest;
import com.sohu.auto.complain.protocol.carbarn.CarBrandResponse;
import com.sohu.auto.complain.protocol.complain.ComplainDetailRequest;
import com.sohu.auto.complain.protocol.complain.ComplainDetailResponse;
import com.sohu.auto.complain.protocol.complain.ComplainListRequest;
import com.sohu.auto.complain.protocol.complain.ComplainListResponse;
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

/** Requests through the app's own request classes against the stand-in server. */
public class ClientSessionTest extends AppTestBase {

    private static final String CACHED = "{brandMods:[{\"i\":\"1\",\"n\":\"缓存品牌\",\"s\":[]}]}";

    private ComplainApplication app;

    @Before
    public void startupRequestsDone() {
        // onCreate fetches the brand list (and caches it) and the model pictures' list
        app = (ComplainApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> app.mCarBrands != null && app.mModelMap != null);
    }

    @Test
    public void postAndGetReachServerAndParse_unknownIdGivesError() {
        ComplainListResponse list = (ComplainListResponse) call(new ComplainListRequest(2));
        assertEquals(2, list.complains.size());
        assertTrue(list.total >= 2);

        ComplainDetailResponse detail = (ComplainDetailResponse) call(new ComplainDetailRequest(list.complains.get(0).id));
        assertEquals(list.complains.get(0).title, detail.mComplain.title);

        ErrorResponse error = (ErrorResponse) call(new ComplainDetailRequest("999999"));
        assertEquals(1002, error.getErrorType());
    }

    @Test
    public void brandListFromCacheWithinItsAgeElseFetched() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        seed(new Date());
        int closed;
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

        seed(new Date(System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000));
        CarBrandResponse fetched = (CarBrandResponse) call(new CarBrandRequest());
        assertEquals(app.mCarBrands.size(), fetched.carBrands.size());
        assertNotEquals(CACHED, ClientSession.cacheDBHelper.getCache(new CarBrandRequest().cacheData).content);
    }

    @Test
    public void modelPictureReachesItsImageView() {
        ImageView view = new ImageView(app);
        app.getCache().handleImageView(view, app.mModelMap.get("10101"), "Maps");
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(150, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    private static void seed(Date date) {
        CacheData entry = new CacheData();
        entry.url = ProtocolDef.URL_CARMODEL;
        entry.request = ProtocolDef.URL_CARMODEL;
        entry.content = CACHED;
        entry.createDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(date);
        ClientSession.cacheDBHelper.saveCache(entry);
    }

    /** The parsed response or the ErrorResponse of one request. */
    private static Object call(BaseHttpRequest request) {
        AtomicReference<Object> result = new AtomicReference<>();
        ClientSession.getInstance().asynGetResponse(request, (response, r, c) -> result.set(response),
                (error, r, c) -> result.set(error));
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
