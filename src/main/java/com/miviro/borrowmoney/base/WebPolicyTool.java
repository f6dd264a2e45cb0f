/*
 * Lets JavaScript in a web page open native screens: each @JavascriptInterface method builds an
 * Intent for one activity, using the wrapped Activity as context, and starts it. Only
 * jumpToBorrowIndex also finishes the wrapped activity.
 */
package com.miviro.borrowmoney.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.EmergencyContactActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.identity.IdentityActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.SetTradeActivity;

public class WebPolicyTool {

    private Activity activity;

    public WebPolicyTool(Activity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public void jumpToSetTradePwd(){
        Intent setTradeIntent = new Intent(activity, SetTradeActivity.class);
        activity.startActivity(setTradeIntent);
    }

    @JavascriptInterface
    public void jumpToIdentity(String identityflag){
        Intent identityIntent = new Intent(activity, IdentityActivity.class);
        // The page's string is forwarded unchanged under the key "identityflag" for
        // IdentityActivity to read.
        identityIntent.putExtra("identityflag", identityflag);
        activity.startActivity(identityIntent);
    }

    @JavascriptInterface
    public void jumpToEmergencyContact(){
        Intent emergencyContactIntent = new Intent(activity, EmergencyContactActivity.class);
        activity.startActivity(emergencyContactIntent);
    }

    @JavascriptInterface
    public void jumpToBorrowIndex(){
        Intent mainIntent = new Intent(activity, MainActivity.class);
        // The extra "toindex" is sent as the string "1", not as an int.
        mainIntent.putExtra("toindex","1");
        activity.startActivity(mainIntent);
        // Finishing closes the calling screen, so Back from the main screen does not return to it.
        activity.finish();
    }
}
