package com.dorvero.android.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** The SDK's resources and assets, looked up by name as its code does. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void fullscreenLayoutInflatesWithItsViewsAndAssetsLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        View root = LayoutInflater.from(context).inflate(
                res.getIdentifier("vmax_activity_fullscreen_html_ad", "layout", pkg), null);
        for (String id : new String[]{"webViewContainer", "iv_close_button", "pb_billBoard_progress", "fullscreenHtmlLayout"})
            assertNotNull(id, root.findViewById(res.getIdentifier(id, "id", pkg)));
        assertTrue(res.getIdentifier("vmax_adChoiceLayout", "id", pkg) != 0);
        assertNotNull(res.getDrawable(res.getIdentifier("vmax_adchoices", "drawable", pkg), null));
        try (InputStream in = context.getAssets().open("vmax_GDPR.json")) {
            assertTrue(new JSONObject(new Scanner(in).useDelimiter("\\A").next()).has("262"));
        }
    }
}
