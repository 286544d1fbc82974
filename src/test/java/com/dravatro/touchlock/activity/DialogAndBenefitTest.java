/*
 * Checks the set-up dialog for each extra_action code, from its message to the settings screen its
 * button opens. Also checks the benefit counter: the ACTION_SHOW_BENEFIT broadcast is counted in
 * AppPreferences, the third one opens BenefitActivity and resets the count, and without a network
 * the count still wraps but nothing opens.
 */
package com.dravatro.touchlock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravatro.touchlock.AppTest;
import com.dravatro.touchlock.R;
import com.dravatro.touchlock.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogAndBenefitTest extends AppTest {

    private static final String SHOW_BENEFIT = "com.dravatro.touchlock.ACTION_SHOW_BENEFIT";

    private void assertDialogLeadsTo(int extraAction, int message, String settingsAction) {
        Intent intent = new Intent(app, CommonDialogActivity.class).putExtra("extra_action", extraAction);
        // setup runs the lifecycle through resume, so onCreate has already shown the dialog by the
        // time it is fetched.
        CommonDialogActivity activity = Robolectric.buildActivity(CommonDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Clicking the positive button both starts settings and dismisses the dialog, whose
        // listener finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains whatever the click posted so that it has run before the checks.
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(settingsAction, settings.getAction());
        // Only the overlay screen carries data; the accessibility intent has none to compare.
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(settingsAction)) {
            assertEquals("package:com.dravatro.touchlock", settings.getDataString());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setUpDialogsLeadToTheScreenThatGrantsWhatIsMissing() {
        assertDialogLeadsTo(1, R.string.need_overlay_permission, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertDialogLeadsTo(2, R.string.need_accessibility, Settings.ACTION_ACCESSIBILITY_SETTINGS);
        assertDialogLeadsTo(3, R.string.need_overlay_permission_for_guide, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    @Test
    public void everyThirdUnlockOpensTheBenefitScreen() {
        broadcast(SHOW_BENEFIT);
        broadcast(SHOW_BENEFIT);
        // Two broadcasts leave the count at 2, with nothing started.
        assertNull(shadowOf(app).getNextStartedActivity());
        broadcast(SHOW_BENEFIT);

        Intent benefit = shadowOf(app).getNextStartedActivity();
        assertEquals(BenefitActivity.class.getName(), benefit.getComponent().getClassName());
        BenefitActivity activity = Robolectric.buildActivity(BenefitActivity.class, benefit).setup().get();
        // The placeholder is expected as the first child of the content view, so wrapping it in
        // another view in the layout would break this cast.
        TextView placeholder = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.benefit_placeholder), placeholder.getText().toString());
        // Showing the screen resets the count, so the next run of three starts from zero.
        assertEquals(0, AppPreferences.getInstance(app).getBenefitCount());
    }

    @Test
    public void withoutANetworkTheScreenStaysShutAndTheCountGoesOn() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes isNetworkAvailable false for the receiver.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int count = 1; count <= 4; count++) {
            broadcast(SHOW_BENEFIT);
            // count % 3 traces 1, 2, 0, 1: the third broadcast still resets the count even though
            // nothing opens.
            assertEquals(count % 3, AppPreferences.getInstance(app).getBenefitCount());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
