package com.lannolio.hajiriapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives incoming SMS and relays only messages whose sender address contains "HAJIRI" to in-app
 * listeners through the application's LocalBroadcastManager.
 */
public class SmsReceiverOld extends BroadcastReceiver {

    private final static String SMS_EXTRA_NAME="pdus";
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras=intent.getExtras();
        mApp=(MyApplication)context.getApplicationContext();

        if(extras!=null)
        {
            //The object received from intent is an array of objects.
            //handing over each item to SmsMessage class,
            //then to get other kind of information like number and service center
            Object[] smsExtras = (Object[]) extras.get(SMS_EXTRA_NAME);
            for (int index = 0; index < smsExtras.length; index++){
                SmsMessage smsMsg;
                // From Android M onward the PDU is parsed with the "format" extra (3gpp or 3gpp2);
                // older releases only offer the single-argument createFromPdu.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    String format = extras.getString("format");
                    smsMsg = SmsMessage.createFromPdu((byte[]) smsExtras[index],format);
                }
                else {
                    smsMsg=SmsMessage.createFromPdu((byte[])smsExtras[index]);
                }
                //To get message body from current sms, returns string object
                String msgBody=!TextUtils.isEmpty(smsMsg.getMessageBody()) ? smsMsg.getMessageBody() : "";
                //To get the sender phone number from current sms, returns string object
                String msgAddress = smsMsg.getOriginatingAddress();
                // Messages with an empty sender, or a sender without "HAJIRI", are dropped. Each
                // PDU is broadcast on its own, so a multipart message arrives as several
                // broadcasts.
                if(!TextUtils.isEmpty(msgAddress) && msgAddress.contains("HAJIRI")){
                    //Construct new Intent object with the broadcast action
                    Intent broadcastIntentSms=new Intent(context.getString(R.string.broadcast_sms));
                    //Put extra data into Intent object, pass address and body
                    broadcastIntentSms.putExtra(context.getString(R.string.bundle_address),msgAddress);
                    broadcastIntentSms.putExtra(context.getString(R.string.bundle_body),msgBody);
                    mBroadcastManager=mApp.getLocalBroadcastInstance();
                    //Using send broadcast to communicate with our activities
                    mBroadcastManager.sendBroadcast(broadcastIntentSms);
                }
            }
        }

    }

}
