/*
 * Tests RequestFactory as a Retrofit call adapter against a MockWebServer: a RequestCall<T> method
 * yields a call whose body is a BaseResponse<T> parsed by Gson, and enqueue, clone and cancel are
 * expected to reach the call it wraps. Each test builds a fresh Retrofit through api(), and the
 * server answers the first request with the queued USER body.
 */
package com.ixveno.ncerp.net.retrofit;

import static org.junit.Assert.*;

import com.ixveno.ncerp.model.BaseResponse;
import com.ixveno.ncerp.model.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class RequestFactoryTest {

    interface Api {
        @GET("user")
        RequestCall<UserBean> user();

        @SuppressWarnings("rawtypes")
        @GET("user")
        RequestCall raw();

        @GET("user")
        Call<BaseResponse<UserBean>> plain();
    }

    /**
     * Envelope with a code, a message and a data array of two users; only the first has a token,
     * so firstData must pick the first element.
     */
    private static final String USER = "{\"code\":\"0000\",\"message\":\"ok\","
            + "\"data\":[{\"userId\":\"kim\",\"token\":\"t1\"},{\"userId\":\"lee\"}]}";

    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Runnable::run as the executor runs each task at once on the thread that submits it.
     */
    private Api api() {
        return new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addCallAdapterFactory(new RequestFactory(Runnable::run))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    @Test
    public void aRequestCallReadsTheBodyAsBaseResponse() throws IOException {
        server.enqueue(new MockResponse().setBody(USER));
        RequestCall<UserBean> call = api().user();
        // The type argument names the data type; execute hands back the whole envelope as
        // Response<BaseResponse<UserBean>>.
        Response<BaseResponse<UserBean>> response = call.execute();

        BaseResponse<UserBean> body = response.body();
        assertEquals("0000", body.code);
        assertEquals("ok", body.message);
        assertEquals(2, body.dataSize());
        assertEquals("kim", body.firstData().userId);
        assertEquals("t1", body.firstData().token);
        assertTrue(call.isExecuted());
        // The path joins the relative "user" from @GET to the server's "/" base.
        assertEquals("/user", call.request().url().encodedPath());
    }

    @Test
    public void enqueueCloneAndCancelReachTheWrappedCall() throws Exception {
        server.enqueue(new MockResponse().setBody(USER));
        RequestCall<UserBean> call = api().user();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> user = new AtomicReference<>();
        // onFailure also counts down, so a failed call ends the wait at once and shows up as a
        // null user rather than a timeout.
        call.enqueue(new Callback<BaseResponse<UserBean>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserBean>> c, Response<BaseResponse<UserBean>> response) {
                user.set(response.body().firstData().userId);
                done.countDown();
            }

            @Override
            public void onFailure(Call<BaseResponse<UserBean>> c, Throwable t) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("kim", user.get());

        // A clone is a fresh RequestCall that has not run; cancelling it before execute must make
        // execute throw IOException.
        Call<BaseResponse<UserBean>> clone = call.clone();
        assertTrue(clone instanceof RequestCall);
        assertFalse(clone.isExecuted());
        clone.cancel();
        assertTrue(clone.isCanceled());
        try {
            clone.execute();
            fail("a cancelled call ran");
        } catch (IOException expected) {
        }
    }

    @Test
    public void onlyParameterizedRequestCallsAreAdapted() {
        try {
            // A raw RequestCall gives no data type, so building the call is expected to fail with
            // IllegalArgumentException.
            api().raw();
            fail("a RequestCall without a type argument was adapted");
        } catch (IllegalArgumentException expected) {
        }
        // A plain Call return type is not wrapped in a RequestCall.
        assertFalse(api().plain() instanceof RequestCall);
    }
}
