/*
 * Receives an address lookup result through ResultReceiver and keeps four strings from its Bundle
 * for later reading. onReceiveResult runs on the given handler's thread, or on the sending thread
 * if the handler is null, and it ignores the result code. The getters return null until a result
 * has arrived, or whenever the Bundle lacks that key.
 */
package com.lannolio.hajiriapplication.Utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class AddressResultReceiver extends ResultReceiver {

    private String mAddressOutput;
    private String mAreaOutput;
    private String mCityOutput;
    private String mStateOutput;

    public AddressResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {

        mAddressOutput = resultData.getString("com.lannolio.hajiriapplication.RESULT_DATA_KEY");
        mAreaOutput = resultData.getString("com.lannolio.hajiriapplication.LOCATION_DATA_AREA");
        mCityOutput = resultData.getString("com.lannolio.hajiriapplication.LOCATION_DATA_CITY");
        // The state field takes the value stored under the LOCATION_DATA_STREET key, so
        // getStateOutput returns whatever the sender put there.
        mStateOutput = resultData.getString("com.lannolio.hajiriapplication.LOCATION_DATA_STREET");

    }

    public String getAddressOutput() {
        return mAddressOutput;
    }

    public String getAreaOutput() {
        return mAreaOutput;
    }

    public String getCityOutput() {
        return mCityOutput;
    }

    public String getStateOutput() {
        return mStateOutput;
    }
}
