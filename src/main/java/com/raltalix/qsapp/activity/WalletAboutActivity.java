/*
 * Hosts one wallet-related screen chosen by the "key_frag_type" extra. The same handleIntent runs
 * for the launching intent in onCreate and for any later intent in onNewIntent, and it hands the
 * whole extras bundle to the chosen fragment's newInstance.
 */
package com.raltalix.qsapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.GetWalletPwdFrag;
import com.raltalix.qsapp.fragment.SetWalletPwdFrag;
import com.raltalix.qsapp.fragment.WithDrawFrag;

public class WalletAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        String fragType = bundle.getString("key_frag_type");
        // "setWalletPwd" and "retrievePwd" both open SetWalletPwdFrag with the same bundle;
        // "showWallet" or any unknown value shows nothing. The extras and the type are required,
        // since switching on a null String throws NullPointerException.
        switch (fragType) {
            case "getPwd":
                showFragment(GetWalletPwdFrag.newInstance(bundle), null);
                break;
            case "setWalletPwd":
                showFragment(SetWalletPwdFrag.newInstance(bundle), null);
                break;
            case "retrievePwd":
                showFragment(SetWalletPwdFrag.newInstance(bundle), null);
                break;
            case "withDraw":
                showFragment(WithDrawFrag.newInstance(bundle), null);
                break;
            case "showWallet":
                break;
        }
    }

}
