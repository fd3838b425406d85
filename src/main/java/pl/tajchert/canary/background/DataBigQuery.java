/*
 * Builds a flat analytics record for one data operation: the screen and method that triggered it,
 * the payload's size as JSON, and device, app and user details. Gson field names come from the
 * SerializedName annotations, and BigQueryLocalHelper.saveToBQ sends such records.
 */
package pl.tajchert.canary.background;

import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;
import com.jaredrummler.android.device.DeviceName;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;

import pl.tajchert.canary.CanaryApp;

public class DataBigQuery {
    @SerializedName("ApiLevel")
    public int api;
    @SerializedName("DbRef")
    public String ref;
    @SerializedName("ScreenName")
    public String screen;
    @SerializedName("BytesUsed")
    public long send;
    @SerializedName("Source")
    public String source;
    @SerializedName("PhoneManufacturer")
    public String phoneManufacturer;
    @SerializedName("PhoneModel")
    public String phoneModel;
    @SerializedName("AppVersionName")
    public String appVersionName;
    @SerializedName("AppVersionCode")
    public int appVersionCode;
    @SerializedName("Date")
    public long time;
    @SerializedName("MethodName")
    public String method;
    @SerializedName("UserId")
    public String user;

    /**
     * The size is the UTF-8 byte length of o serialized with CanaryApp.gson; an object serializing
     * to {"a":1} gives 7. It stays 0 when gson is absent, when serialization throws, or when it
     * returns null.
     */
    public DataBigQuery(String from, Object o, String ref, String method) {
        long size = 0;
        if (CanaryApp.gson != null) {
            String value = null;
            try {
                value = CanaryApp.gson.toJson(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value != null) {
                try {
                    size = value.getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        populateFields(from, size, ref, method);
    }

    /**
     * Every assignment sits in one try block, so an exception stops the remaining steps and leaves
     * those fields at their defaults. The exception is then printed, and it goes to Crashlytics
     * only when Fabric is initialized.
     */
    private void populateFields(String from, long size, String ref, String method) {
        try {
            // Stores whole seconds since the epoch; for example 5250 ms becomes 5.
            time = System.currentTimeMillis()/1000;
            // A null screen name leaves screen null rather than throwing on toUpperCase.
            if(from != null) {
                this.screen = from.toUpperCase();
            }
            appVersionCode = 77;
            appVersionName = "0.9.9";
            phoneModel = DeviceName.getDeviceName();
            phoneManufacturer = Build.MANUFACTURER;
            source = "Android";
            send = size;
            this.ref = ref;
            api = Build.VERSION.SDK_INT;
            if (method != null) {
                this.method = method.toUpperCase();
            }
            if(CanaryApp.getSharedPreferences() != null) {
                // When preferences are unavailable, user stays null instead of reading the stored
                // deviceId.
                user = CanaryApp.getSharedPreferences().getString("deviceId", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Fabric.isInitialized()) {
                try {
                    Crashlytics.logException(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
