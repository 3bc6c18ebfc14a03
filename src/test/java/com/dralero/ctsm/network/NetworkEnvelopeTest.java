/*
 * Checks how response envelopes decide success and how failures reach a repository callback. The
 * first test only parses envelopes with Gson. The second starts the backend, logs in, and then
 * sends requests that fail in three ways: as a business error, as an HTTP 404, and with no server
 * at all once the backend is stopped. The Callback records the ErrorResult in a shared one-element
 * array that the waiting lambda polls, and it turns any success into a test failure.
 */
package com.dralero.ctsm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.BaseResult;
import com.dralero.ctsm.network.response.CheckAccountBalanceResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryBatchIdResult;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkEnvelopeTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** the effective code is code when positive, else status; 0 and 200 succeed, 10000 too for ErrorResult */
    @Test
    public void envelopeCodes() {
        Gson gson = new Gson();
        assertTrue(gson.fromJson("{\"code\":0,\"status\":200}", ErrorResult.class).isSuccess());
        assertTrue(gson.fromJson("{\"status\":200}", BaseResult.class).isSuccess());
        // The same envelope with code 10000 counts as success for ErrorResult only, while
        // BaseResult rejects it.
        assertTrue(gson.fromJson("{\"code\":10000}", ErrorResult.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":10000}", BaseResult.class).isSuccess());
        // Code 0 is not positive, so the effective code falls back to status 500, which fails.
        ErrorResult failed = gson.fromJson("{\"code\":0,\"status\":500}", ErrorResult.class);
        assertEquals(500, failed.getCode());
        assertFalse(failed.isSuccess());
        // A positive code wins over status, so 401 is reported even though status is 200.
        assertEquals(401, gson.fromJson("{\"code\":401,\"status\":200}", BaseResult.class).getCode());
    }

    /** a business error keeps the server's code and msg, an HTTP error its body's, no server gives -3 */
    @Test
    public void errorsReachTheCallback() throws Exception {
        Backend.start();
        Backend.login();
        ErrorResult[] error = new ErrorResult[1];
        // the seed courier's balance is 10000 fen
        new UserRepoImpl().getAccountInfo("30001", 1, "20000", "13912345678", new Callback<CheckAccountBalanceResponse>(error));
        Backend.waitFor(() -> error[0] != null);
        // The server refuses with business code 1 and its own message, and the callback receives
        // both unchanged.
        assertEquals(1, error[0].getCode());
        assertEquals("余额不足，请先充值", error[0].getMsg());

        error[0] = null;
        new CabinetRepoImpl().getDeliveryBatchId(new Callback<GetDeliveryBatchIdResult>(error));
        Backend.waitFor(() -> error[0] != null);
        assertEquals(404, error[0].getCode());
        assertTrue(error[0].getMsg().startsWith("没有这个接口"));

        // With the backend stopped no server answers, and the client reports -3 in place of an
        // HTTP or business code.
        Backend.stop();
        error[0] = null;
        new CabinetRepoImpl().getDeliveryBatchId(new Callback<GetDeliveryBatchIdResult>(error));
        Backend.waitFor(() -> error[0] != null);
        assertEquals(-3, error[0].getCode());
    }

    /**
     * Bound to Result so any response type can use it.
     */
    private static class Callback<T extends com.dralero.ctsm.network.response.Result> extends BaseCallback<T> {
        private final ErrorResult[] error;

        Callback(ErrorResult[] error) {
            this.error = error;
        }

        @Override
        protected void onSuccess(T result) {
            throw new AssertionError("no error");
        }

        @Override
        protected void onError(ErrorResult errorResult) {
            error[0] = errorResult;
        }
    }
}
