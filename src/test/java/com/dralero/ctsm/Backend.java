package com.dralero.ctsm;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.LoginResult;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.constant.Const;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

import server.StubServer;

/** The backend stand-in for tests: fresh seed data on a free localhost port, the app pointed at it. */
public final class Backend {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    public static void start() throws Exception {
        // sounds have no length under Robolectric: a second each, so a looping prompt doesn't spin the looper
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Const.setServer("127.0.0.1:" + StubServer.start(0));
    }

    public static void stop() {
        StubServer.stop();
    }

    /** Runs the main looper until done holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs the seeded courier in through the app's own login call and stores the session as LoginActivity does. */
    public static void login() throws Exception {
        final LoginResult[] result = new LoginResult[1];
        new UserRepoImpl().login(PHONE, PASSWORD, "", 1, new BaseCallback<LoginResult>() {
            @Override
            protected void onSuccess(LoginResult data) {
                result[0] = data;
            }

            @Override
            protected void onError(ErrorResult errorResult) {
                throw new AssertionError(errorResult.getMsg());
            }
        });
        waitFor(() -> result[0] != null);
        CTSMApplication app = CTSMApplication.getInstance();
        app.setCourierId(result[0].getSiteCourierId());
        app.setCapitalAccountId(result[0].getAccountId());
        app.setBoxCourierId(result[0].getCabinetCourierId());
        app.setToken(result[0].getCabinetToken());
    }
}
