package com.obvalin.beside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.com.fetionyh.R;
import cn.com.prinofen.AccountSession;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.NavInfoHelper;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.prinofen.Prinofen2BesideService;
import com.obvalin.beside.service.SendQueueService;
import com.obvalin.beside.utils.prinofen.Account;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

/**
 * The app as a user runs it against all the stand-ins (Servers): the nearby module started as
 * App.onCreate starts it, login through the login form, and every service the app starts (the
 * app's PrinofenService, the nearby init/notice service and the send queue) run as Android would.
 */
final class BesideHost {

    final Application app = RuntimeEnvironment.getApplication();
    private PrinofenService service;

    BesideHost(Servers servers) throws Exception {
        PrinofenStore.AppPreferences.putAppString("NAV_URL", servers.http.base());
        PrinofenStore.UserPreferences.putBoolean("IS_SHOWED_NEW_GUIDE", true);
        AccountSession.clearSession();
        // each test has a new application; the module's singleton would keep the last one's
        Field instance = BesideInitUtil.class.getDeclaredField("mBesideInitUtilInstatance");
        instance.setAccessible(true);
        instance.set(null, null);
        pump();
    }

    /** Logs in through the login form and waits until the session is online. */
    void login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        pumpUntil("login of " + name, new Callable<Boolean>() {
            public Boolean call() {
                // the module saw the login, and the user's row and navigation (the nearby server's
                // address) are stored
                return Account.isOnline() && !NavInfoHelper.queryServerAddress(app,
                        String.valueOf(Account.getUserId())).isEmpty();
            }
        });
    }

    /** Runs the started services and idles the main looper until done, or fails after 20 s. */
    void pumpUntil(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                Assert.fail("timed out waiting for " + what);
            }
            pump();
            Thread.sleep(20);
        }
    }

    private void pump() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            if (PrinofenService.class.getName().equals(name)) {
                if (service == null) {
                    service = Robolectric.buildService(PrinofenService.class, started).create().get();
                }
                service.onStartCommand(started, 0, 1);
            } else if (Prinofen2BesideService.class.getName().equals(name)) {
                start(Prinofen2BesideService.class, started);
            } else if (SendQueueService.class.getName().equals(name)) {
                start(SendQueueService.class, started);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Service> void start(Class<T> type, Intent intent) {
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }
}
