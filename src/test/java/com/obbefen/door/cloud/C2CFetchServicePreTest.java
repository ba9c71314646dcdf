/*
 * Runs both service fetches with the saved C2C and SP tokens emptied. It checks that each call
 * returns 1 at once and that the tokens and hosts the fetches store show up later.
 */
package com.obbefen.door.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.C2CServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class C2CFetchServicePreTest {

    @Test
    public void theStreamListAndSpTokensAndHostsAreStored() throws InterruptedException {
        C2CServerStandIn.reset();
        DataInitManager.getInstance().InitInputDataSaver();
        InputDataSaver data = DataInitManager.getmInputData();
        data.setC2CToken("");
        data.setSpToken("");
        assertEquals(1, new C2CFetchServicePre(null).fetchService());
        assertEquals(1, new C2CFetchSPService().fetchService());
        // The tokens are written after the calls return, so the test polls every 20 ms for up to
        // 2000 rounds (about 40 s) until both are set.
        for (int i = 0; i < 2000 && (TextUtils.isEmpty(data.getC2CToken()) || TextUtils.isEmpty(data.getSpToken())); i++) {
            Thread.sleep(20);
        }
        assertFalse(TextUtils.isEmpty(data.getC2CToken()));
        assertFalse(TextUtils.isEmpty(data.getSpToken()));
        // Both hosts must be stored as the loopback address.
        assertEquals("127.0.0.1", data.getStreamListHost());
        assertEquals("127.0.0.1", data.getSpHost());
    }
}
