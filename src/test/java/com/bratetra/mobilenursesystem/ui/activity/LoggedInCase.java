package com.bratetra.mobilenursesystem.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.model.entity.http.LoginEntity;
import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;
import com.bratetra.mobilenursesystem.model.sqldb.LoginSaveToo;
import com.bratetra.mobilenursesystem.model.sqldb.XutilsDBtest;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.Map;

/**
 * The state a login through LoginActivity leaves (the screen itself stays behind the licence check):
 * AppConfig from the reply, the account row LoginActivity saves in the xUtils DB, then LifeActivity
 * opening the home screen.
 */
public abstract class LoggedInCase extends StubServerCase {

    /**
     * xUtils keeps one manager per database name, with its tables marked as created, and FileProvider
     * its folders, across tests (each test has new folders).
     */
    @Before
    public void freshCaches() throws Exception {
        forgetCaches();
        XutilsDBtest.setDb(x.getDb(XutilsDBtest.getDaoConfig()));
    }

    @After
    public void forgetCaches() throws Exception {
        XutilsDBtest.mydb.close();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Password login, then the LoginSave row as checkPassWord/saveBeforLoginByPass and onLoginDataBack fill and save it. */
    protected LoginEntity loginAndSave(String user, String pwd) {
        LoginEntity entity = login(user, pwd);
        LoginEntity.LoginData d = entity.getData();
        LoginSave save = new LoginSave();
        save.setLoginName(user);
        save.setPassword(pwd);
        save.setId(d.getId());
        save.setIfGesture(d.isUsingGesture());
        save.setPhoto_id(TextUtils.isEmpty(d.getImageId()) ? "" : d.getImageId());
        save.setUsername(d.getName());
        save.setLoginName(d.getLoginName());
        save.setNurseId(d.getNurseSID());
        save.setPhoto_url(d.getImageId());
        new LoginSaveToo(app, XutilsDBtest.mydb).saveOrUpdate(save);
        return entity;
    }

    /** The request checkGesture/toLoginData send for a drawn gesture. */
    protected LoginEntity gestureLogin(String user, String code) {
        return loginRequest(user, "", "1", code);
    }

    /** LifeActivity, as the login starts it, and the home screen it opens. */
    protected WelComActivity home() {
        LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
        return Robolectric.buildActivity(WelComActivity.class, shadowOf(life).getNextStartedActivity()).setup().get();
    }

    /** A click on a view bound with xUtils' @Event, which drops a click within 300 ms of the last one. */
    protected static void eventClick(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Draws the points (1..9, rows from the top left) on a gesture pad with one finger. */
    protected static void draw(ViewGroup pad, String code) {
        View line = pad.getChildAt(pad.getChildCount() - 1);
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < code.length(); i++) {
            int n = code.charAt(i) - '1';
            x = cell * (n % 3) + cell / 2;
            y = cell * (n / 3) + cell / 2;
            line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
