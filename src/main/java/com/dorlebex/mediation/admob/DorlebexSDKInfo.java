/*
 * Supplies the two version strings that the adapter reports to AdMob: the Dorlebex SDK's own and
 * this adapter's fixed one.
 */
package com.dorlebex.mediation.admob;

import com.dorlebex.sdk.api.DorlebexSDK;

public class DorlebexSDKInfo {
    public static final String TAG = "DorlebexSDKInfo";

    public static String getDorlebexSDKVersion(){
        return DorlebexSDK.getSDKVersion();
    }

    public static String getMediationAdapterVersion() {
        return "1.9.0";
    }

}
