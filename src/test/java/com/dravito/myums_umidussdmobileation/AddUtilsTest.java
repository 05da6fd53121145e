/*
 * Calls AddUtils.callnum on a running MainActivity in three cases: without call permission, with
 * no subscription list set, and with two SIMs. Permissions and subscriptions are set up through
 * Robolectric shadows. Dialling is detected with nextCall, which skips any started activity that
 * is not an ACTION_CALL.
 */
package com.dravito.myums_umidussdmobileation;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class AddUtilsTest {
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through its whole start-up, so onCreate has already run
        // before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void withoutCallPermissionItAsksAndStartsNothing() {
        new AddUtils().callnum("*100#", activity, activity);

        // Only CALL_PHONE is requested here; READ_PHONE_STATE is not part of the first request.
        assertArrayEquals(new String[]{CALL_PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A null result means no ACTION_CALL intent was ever started.
        assertNull(nextCall(activity));
    }

    @Test
    public void withOneSimItCallsTheCode() {
        shadowOf(activity.getApplication()).grantPermissions(CALL_PHONE, READ_PHONE_STATE);

        // No subscription list is set, so this test expects callnum to dial straight away without
        // a chooser.
        new AddUtils().callnum("*100#", activity, activity);

        Intent call = nextCall(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The USSD code goes into the tel: URI as given, so "*100#" becomes "tel:*100#".
        assertEquals("tel:*100#", call.getData().toString());
    }

    @Test
    public void withTwoSimsTheChosenSlotIsDialled() {
        shadowOf(activity.getApplication()).grantPermissions(CALL_PHONE, READ_PHONE_STATE);
        // Two active subscriptions, in slots 0 and 1, should make callnum ask which SIM to use
        // before it dials.
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Beeline").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Ucell").buildSubscriptionInfo());

        new AddUtils().callnum("*100#", activity, activity);

        assertNull(nextCall(activity));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.choosesim), title.getText().toString());
        ListView items = dialog.getListView();
        // Items are numbered from 1 and followed by the carrier name, in slot order.
        assertEquals("1. Beeline", items.getItemAtPosition(0));
        assertEquals("2. Ucell", items.getItemAtPosition(1));

        // Clicking position 1 picks the second SIM. Idling the main looper runs the click handling
        // that was posted to it.
        shadowOf(items).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = nextCall(activity);
        assertEquals("tel:*100#", call.getData().toString());
        // Every extra except the two named keys must carry 1, the slot that was picked. The test
        // expects sixteen such keys, so it fails if any key is added or dropped.
        int slots = 0;
        for (String key : call.getExtras().keySet()) {
            if (!key.equals("com.android.phone.force.slot") && !key.equals("Cdma_Supp")) {
                assertEquals(key, 1, call.getIntExtra(key, -1));
                slots++;
            }
        }
        assertEquals(16, slots);
    }

    /** The next call started, past the permission requests. */
    static Intent nextCall(Activity activity) {
        // Drains the started-activity queue until it finds an ACTION_CALL, or returns null once
        // the queue is empty. Any intents skipped along the way are consumed.
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && !Intent.ACTION_CALL.equals(started.getAction()));
        return started;
    }
}
