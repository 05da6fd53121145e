/*
 * Places a phone call to the given number and, when more than one SIM subscription is active,
 * first lets the user pick which one to use. callnum checks CALL_PHONE, builds an ACTION_CALL
 * intent and asks for READ_PHONE_STATE. On Android 5.1 and later it lists carrier names in a
 * dialog, and the user's choice is written into the intent under every key in simSlotName. Every
 * other path, including any exception, starts the call with no slot chosen.
 */
package com.dravito.myums_umidussdmobileation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class AddUtils {

    // Intent extras used by various vendors' dialers to select the SIM slot
    private final String[] simSlotName = {
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
    };

    /**
     * When CALL_PHONE is not yet granted, this only requests it and returns without dialing, so
     * the caller has to invoke it again after the grant. The context argument is cast to Activity
     * for the dialog and for every startActivity, so it must be an Activity.
     */
    public void callnum(String number, final Context context, final Activity activity)
    {

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    123);

        } else {

            // This is built before the SIM check and is final so the dialog listener can add the
            // slot extras to this same intent later.
            final Intent intentcall = new Intent(Intent.ACTION_CALL);
            intentcall.putExtra("com.android.phone.force.slot", false);
            intentcall.putExtra("Cdma_Supp", true);
            intentcall.setData(Uri.parse("tel:" + number));

            List<String> provNamelist = new ArrayList<String>();



            try {
                // This is asked on every call that reaches this point, and the request is
                // asynchronous, so the check below sees only permissions already granted.
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        123);



                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {


                    SubscriptionManager manager = SubscriptionManager.from(context);
                    List<SubscriptionInfo> simInfoList = manager.getActiveSubscriptionInfoList();

                    // Labels are numbered from 1, so two subscriptions give "1. <carrier>" and "2.
                    // <carrier>". The position passed to onClick stays 0-based.
                    for (int i = 0; i < simInfoList.size(); i++) {
                        String provName = simInfoList.get(i).getCarrierName().toString();
                        provNamelist.add((i+1) + ". " + provName);
                    }


                    // With zero or one subscription no choice is offered and the intent goes out
                    // unchanged.
                    if (simInfoList.size() > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.choosesim));
                        String [] items = new String[provNamelist.size()];
                        provNamelist.toArray(items);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                // The same 0-based position is written under every key, so picking
                                // the second entry puts 1 under each name.
                                for (String aSimSlotName : simSlotName)
                                    intentcall.putExtra(aSimSlotName, position);
                                ((Activity) context).startActivity(intentcall);
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                        } else {
                        ((Activity) context).startActivity(intentcall);
                        }
                } else {
                    ((Activity) context).startActivity(intentcall);
                  }

                } else {
                    ((Activity) context).startActivity(intentcall);
                }

                }catch(Exception e){
                    // A failure anywhere in the SIM lookup, such as a null subscription list,
                    // still ends in a call without slot extras.
                    e.printStackTrace();
                    ((Activity) context).startActivity(intentcall);

            }
        }

    }

}
