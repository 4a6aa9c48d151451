/*
 * Shared base for the patient-list tests. welcome() follows the app's own startup: it logs in
 * against the test server and lets LifeActivity load the patient filter and start the home screen.
 * It then builds WelComActivity from that intent and waits until the first page lists patients.
 * The static helpers reach into the pager's pages, their RecyclerViews and adapters, and the
 * server snapshot, so tests can read both what is shown and what was stored.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.StubServerCase;
import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.ui.activity.LifeActivity;
import com.bratetra.mobilenursesystem.ui.activity.WelComActivity;
import com.bratetra.mobilenursesystem.ui.adapter.PatientAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The patient list as the program reaches it: login, LifeActivity, then WelComActivity's first tab. */
abstract class PatientListCase extends StubServerCase {

    /** FileProvider keeps the roots it first read; each Robolectric test has its own storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so reflection reads it with a null target; clearing the
        // map makes the next FileProvider call resolve paths under the current test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    WelComActivity welcome(String user, String pwd) {
        login(user, pwd);
        // The filter is cleared first so the wait below can only end once LifeActivity has loaded
        // a fresh one, not on a value left by an earlier test.
        AppConfig.patientFilterType.data = null;
        LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
        Intent next = shadowOf(life).getNextStartedActivity();
        waitFor(() -> AppConfig.patientFilterType.data != null);
        WelComActivity a = Robolectric.buildActivity(WelComActivity.class, next).setup().get();
        // The pager exists only once the layout is set, and the first page's adapter fills only
        // after a server reply, so both are awaited.
        waitFor(() -> a.findViewById(R.id.view_pager) != null && names(a, 0).size() > 0);
        return a;
    }

    /** The page the pager holds at index (it must exist). */
    static Fragment page(WelComActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Asking the adapter instead of the visible child lets tests reach pages that are not the
        // current one.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    static RecyclerView list(WelComActivity a, int index) {
        return page(a, index).getView().findViewById(R.id.patient_Rv);
    }

    static List<String> names(WelComActivity a, int index) {
        List<String> names = new ArrayList<>();
        for (PatientItem p : ((PatientAdapter) list(a, index).getAdapter()).list) names.add(p.getName());
        return names;
    }

    static View row(RecyclerView rv, int position) {
        // An off-screen RecyclerView has no size under Robolectric, so an exact 320 by 2000 pass
        // is forced; without it no view holder exists and the lookup below returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The photo the stub keeps for a patient ("" when none). */
    static String imageOf(JsonObject snapshot, String patientId) {
        for (JsonElement p : snapshot.getAsJsonArray("patients")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(patientId)) {
                return p.getAsJsonObject().get("imageID").getAsString();
            }
        }
        // An unknown id gives the same empty string as a patient without a photo.
        return "";
    }
}
