/*
 * Checks SntpClient against a local NTP responder: a 2000 ms request must succeed and give a time
 * within one second of the system clock, and after the responder closes, a 300 ms request must
 * fail.
 */
package com.seldavan.sdk.iparque.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.seldavan.stubs.ntp.NtpResponder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SntpClientTest {

    @Test
    public void takesTheServersTimeAndFailsWhenNothingAnswers() throws Exception {
        SntpClient client = new SntpClient();
        String server;
        try (NtpResponder responder = new NtpResponder(0)) {
            server = "127.0.0.1:" + responder.getPort();
            assertTrue(client.requestTime(server, 2000));
        }
        assertEquals(System.currentTimeMillis(), client.getNtpTime(), 1000);

        // A fresh client asks the now-closed address, so no earlier result can mask the failure.
        assertFalse(new SntpClient().requestTime(server, 300));
    }
}
