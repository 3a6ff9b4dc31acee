package com.sankuai.xm;

import com.raltalix.qsapp.business.HuluKeyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.im.ImServer;

/**
 * Stands in for the native part of HuluKeyManager (library hulu_bs, which can't load here): the IM public key
 * (id 200) is the public half of the key pair the IM server stand-in made at run time. Other ids stay unset.
 */
@Implements(HuluKeyManager.class)
public class ShadowHuluKeyManager {

    @Implementation
    protected static String getKey(int keyId) {
        return keyId == HuluKeyManager.KEY_IM_PUBLIC_KEY && ImServer.get() != null ? ImServer.get().publicKey() : null;
    }
}
