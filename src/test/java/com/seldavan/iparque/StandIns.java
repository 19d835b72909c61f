package com.seldavan.iparque;

import com.seldavan.stubs.api.ApiServer;
import com.seldavan.stubs.ntp.NtpResponder;

import pt.paypay.gateway.PaypayGateway;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Starts the stand-ins that the app needs on this machine, once per JVM and before Robolectric
 * creates the first application, and points the app at them through its settings (system
 * properties; one given on the command line with -D is kept). Robolectric calls it through
 * META-INF/services before it sets up each test's application.
 * <ul>
 * <li>iparque.ntpServers: the NTP responder (stubs/server/com/seldavan/stubs/ntp), which ends
 * BaseActivity's wait for trusted time.</li>
 * <li>iparque.endpoint and iparque.v2endpoint: the parking API's stand-in
 * (stubs/server/com/seldavan/stubs/api).</li>
 * <li>paypay.endpoint and paypay.socket: the payment gateway's stand-in
 * (stubs/server/pt/paypay/gateway), which never takes a payment by itself.</li>
 * </ul>
 */
public class StandIns implements TestEnvironmentLifecyclePlugin {

    private static NtpResponder sNtpResponder;

    @Override
    public void onSetupApplicationState() {
        start();
    }

    public static synchronized void start() {
        if (System.getProperty("iparque.ntpServers") == null) {
            try {
                sNtpResponder = new NtpResponder(0);
            } catch (SocketException e) {
                throw new IllegalStateException("The NTP responder could not start", e);
            }
            System.setProperty("iparque.ntpServers",
                    InetAddress.getLoopbackAddress().getHostAddress() + ":" + sNtpResponder.getPort());
        }
        if (System.getProperty("iparque.endpoint") == null) {
            try {
                ApiServer.shared();
            } catch (IOException e) {
                throw new IllegalStateException("The API stand-in could not start", e);
            }
        }
        if (System.getProperty("paypay.endpoint") == null || System.getProperty("paypay.socket") == null) {
            try {
                PaypayGateway.shared();
            } catch (IOException e) {
                throw new IllegalStateException("The payment gateway stand-in could not start", e);
            }
        }
    }
}
