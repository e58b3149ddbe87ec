package com.dormelin.weeye;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenrofen.cloud.CloudServer;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.IResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the cloud stand-in in the test's process and points the app at it through the server
 * setting (sp_common/base_url) that SetServerActivity stores and the SDK applies.
 */
public final class TestCloud {
    public static final String ACCOUNT = "demo@weeye.test";
    public static final String PASSWORD = "demo1234";
    private static CloudServer server;

    private TestCloud() {
    }

    /**
     * Starts the stand-in once (free port), else resets it to its data file; call after the app
     * has started (in @Before).
     */
    public static CloudServer start() {
        try {
            if (server == null) {
                server = CloudServer.start(0);
            } else {
                server.reset();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String url = server.url();
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_common", Context.MODE_PRIVATE)
                .edit().putString("base_url", url).commit();
        FenrofenSdk.getInstance().setPrivateCloudUrl(url);
        FenrofenDeviceController.setSearchUrl(url + "/ppstrongs/");
        return server;
    }

    /**
     * Signs the demo account in through the SDK.
     */
    public static void login() {
        login(ACCOUNT, PASSWORD);
    }

    public static void login(String account, String password) {
        String[] error = {null};
        boolean[] done = {false};
        FenrofenUser.getInstance().login(account, password, new IResultCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int errorCode, String msg) {
                error[0] = errorCode + " " + msg;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        if (error[0] != null) throw new AssertionError("login failed: " + error[0]);
    }

    /**
     * The signed-in user's devices, fetched through the SDK.
     */
    public static FenrofenDevice devices() {
        FenrofenDevice[] found = {null};
        FenrofenUser.getInstance().getDeviceList(new IDevListCallback() {
            @Override
            public void onSuccess(FenrofenDevice device) {
                found[0] = device;
            }

            @Override
            public void onError(int errorCode, String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> found[0] != null);
        return found[0];
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
