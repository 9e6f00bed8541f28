package com.ob.obsmarthouse.common.act.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;

/** An IR program from the cloud is decoded and written to the IR hub over BLE, one 20-byte packet per ack. */
@RunWith(RobolectricTestRunner.class)
public class IrTransferTest {
    private static final String SERIAL = "0a0b0c0d0e";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private CloudServer.Account alice;
    private MatchAndTransIrSourceAct act;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic ch;
    @Rule
    public final TestName test = new TestName(); // tests named auto... open the screen in auto-match mode

    /** The screen finds the hub by name, binds the BLE service, connects and finds its characteristic. */
    @Before
    public void connectToTheHub() throws Exception {
        servers = new StandIns();
        alice = Screens.signIn(servers, app, "alice", "pw1234");
        HomeCache.setDeviceConfig(new Gson().fromJson("{\"serialId\":\"" + SERIAL + "\"}", DeviceConfig.class));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));

        BluetoothDevice hub = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(hub).setName("acme-home-" + SERIAL);
        ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattService gattService = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(ch);

        Intent start = new Intent(app, MatchAndTransIrSourceAct.class).putExtra("ir_type", "1")
                .putExtra("ir_brand", "12").putExtra("index_hub", new int[] {3})
                .putExtra("is_auto", test.getMethodName().startsWith("auto"));
        act = Robolectric.buildActivity(MatchAndTransIrSourceAct.class, start).setup().get();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(hub, -40, new byte[0]);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        gatt = shadowOf(hub).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).notifyConnection(hub.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void programIsDecodedAndWrittenToTheHub() throws Exception {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The hub tells who it is: bytes 1..5 are its serial
        notifyFromHub(new byte[] {0x10, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e});

        // The cloud's answer to query_remote_control_id: program 7 with two codes
        String program = "{\"index\":7,\"command\":{\"power\":{\"srcCode\":\"0102\"},\"mute\":{\"srcCode\":\"0A0B0C\"}}}";
        act.onResult("query_remote_control_id", "{\"object\":\""
                + Base64.encodeToString(program.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        for (int i = 0; i < 10 && written.size() < 60; i++) {
            written.write(shadowGatt.getLatestWrittenBytes());
            notifyFromHub(new byte[] {0x01});
        }

        // Head (type 1 with the bind flag, two codes), the codes as FEFE + length + code zero-padded
        // to a packet, and the closing packet
        byte[] expected = new byte[60];
        expected[0] = 0x21;
        expected[2] = 2;
        byte[] codes = {(byte) 0xFE, (byte) 0xFE, 0, 2, 1, 2, (byte) 0xFE, (byte) 0xFE, 0, 3, 0x0A, 0x0B, 0x0C};
        System.arraycopy(codes, 0, expected, 20, codes.length);
        expected[40] = 0x21;
        for (int i = 41; i < 60; i++) expected[i] = (byte) 0xff;
        assertArrayEquals(expected, written.toByteArray());
        // Then the program is bound to the hub in the cloud
        assertTrue(Screens.await(() -> !alice.list("bind_remote_control").isEmpty()));
        assertEquals("7", alice.list("bind_remote_control").get(0).get("index").getAsString());
    }

    /** The cloud is out of reach when the written program is to be bound: three tries, each with its error, then it rests. */
    @Test
    public void bindWithNoNetworkIsTriedThreeTimes() throws Exception {
        notifyFromHub(new byte[] {0x10, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e});
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof RemoteMatchDialog)); // the library's answer is in
        servers.stop();
        int shown = ShadowToast.shownToastCount();
        String program = "{\"index\":7,\"command\":{\"power\":{\"srcCode\":\"0102\"}}}";
        act.onResult("query_remote_control_id", "{\"object\":\""
                + Base64.encodeToString(program.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
        for (int i = 0; i < 3; i++) notifyFromHub(new byte[] {0x01}); // head, codes, close
        assertTrue(Screens.await(() -> ShadowToast.shownToastCount() >= shown + 3));
        for (int i = 0; i < 50; i++) { // a second more for any further try
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown + 3, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
    }

    /** Manual match: the cloud's library offers the brand's remotes; the one chosen is written to the hub and bound. */
    @Test
    public void aLibraryRemoteChosenByHandIsWrittenAndBound() throws Exception {
        notifyFromHub(new byte[] {0x10, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e});
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof RemoteMatchDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.hand_match_ir_sure_iv).performClick();
        assertTrue(Screens.await(() -> shadowOf(gatt).getLatestWrittenBytes() != null));
        assertEquals(4, shadowOf(gatt).getLatestWrittenBytes()[2]); // the program's four keys
        for (int i = 0; i < 10 && alice.list("bind_remote_control").isEmpty(); i++) notifyFromHub(new byte[] {0x01});
        assertTrue(Screens.await(() -> !alice.list("bind_remote_control").isEmpty()));
        assertEquals("1121", alice.list("bind_remote_control").get(0).get("index").getAsString());
    }

    /** Auto match: the hub reads the user's remote; the cloud's library offers the remotes that send that code. */
    @Test
    public void autoMatchOffersTheRemotesThatSendTheCaughtCode() throws Exception {
        notifyFromHub(new byte[] {0x10, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e});
        notifyFromHub(new byte[] {0x01}); // ready: the user presses a key on the remote
        notifyFromHub(new byte[] {0x10, 0, 4}); // the code's length
        notifyFromHub(new byte[] {0x01, 0x0c, 0x01, 0x01}); // the code: 268,257
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof RemoteMatchDialog));
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.hand_match_ir_tv3);
        assertEquals("Globex TV box 11M121", info.getText().toString());
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.hand_match_curent_index_tv);
        assertEquals(app.getString(R.string.order) + 1 + app.getString(R.string.slash) + 1 + app.getString(R.string.progam),
                count.getText().toString()); // of its brand's two remotes, only the one that sends it
    }

    @Test
    public void aHubWithAnotherSerialIsNotUsed() throws Exception {
        notifyFromHub(new byte[] {0x10, 0x0a, 0x0b, 0x0c, 0x0d, 0x0f});
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.not_goal_ir), ((TextView) shown.findViewById(R.id.title)).getText().toString());
    }

    private void notifyFromHub(byte[] value) {
        ch.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
