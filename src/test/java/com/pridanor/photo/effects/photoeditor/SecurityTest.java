/*
 * Signs a purchase JSON with a freshly generated RSA key pair and checks that
 * Security.verifyPurchase accepts that exact text and rejects an altered copy. A second test
 * expects an IOException when the key string is not a valid encoded key.
 */
package com.pridanor.photo.effects.photoeditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pridanor.photo.effects.photoeditor.utils.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The signature check that every purchase passes through (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void verifiesOnlyTheSignedDataUnderItsKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"productId\":\"ads_free\",\"purchaseState\":0}";
        // SHA1withRSA runs over the UTF-8 bytes of the data. The signature and the public key then
        // go out as unwrapped Base64, the string forms that verifyPurchase is handed.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // The only '0' in data is the purchaseState value, so the changed text reads purchaseState
        // 1 and the old signature must no longer match it.
        assertFalse(Security.verifyPurchase(key, data.replace('0', '1'), signature));
    }

    @Test(expected = IOException.class)
    public void malformedKeyThrows() throws Exception {
        Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", "{}", "c2ln");
    }
}
