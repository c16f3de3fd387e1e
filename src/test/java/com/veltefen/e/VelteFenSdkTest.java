/*
 * Tests the SDK end to end through VelteFenSdk under Robolectric, using an EidServer and Card tags
 * or readers. Listeners put a VeltefenResult, an Integer failure code or "ok" into answers, and
 * each step starts one operation and takes one value with next(). Before each test, start re-inits
 * the SDK and resets settings to 3 tries, 100-byte reads, no photo and no APDU logging. After each
 * test, stop releases the SDK and stops the server.
 */
package com.veltefen.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Build;

import com.taobao.weex.WXSDKInstance;
import com.veltefen.cloudreader.sdk.CloudReaderModule;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnCardPlaceListener;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import stub.Card;
import stub.EidServer;

@RunWith(RobolectricTestRunner.class)
public class VelteFenSdkTest {
    static final Map<String, String> HOLDER = Map.of("name", "张三", "idnum", "110101199001011234", "address", "北京市东城区");
    static final Map<String, String> TRAVELLER = Map.of("name", "李四", "idnum", "H1234567", "Nationality", "CHN");
    /**
     * idnum, birth and validity joined the way b.readTravel joins them, for H1234567, 900101 and
     * 301231.
     */
    static final String KEY = "H1234567900101301231";
    /**
     * 300 bytes at 100-byte reads take three full READ BINARY chunks and a final empty one.
     */
    static final byte[] PHOTO = new byte[300];

    final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    /**
     * StringBuffer because log lines are appended from read threads.
     */
    final StringBuffer log = new StringBuffer();
    final OnGetResultListener l = new OnGetResultListener() {
        public void onSuccess(VeltefenResult r) {
            answers.add(r);
        }

        // The code is boxed, so assertEquals(-13001, next()) compares Integers.
        public void onFailed(int code, String msg, String bizId) {
            answers.add(code);
        }
    };
    final OnEidInitListener init = new OnEidInitListener() {
        public void onSuccess() {
            answers.add("ok");
        }

        public void onFailed(int code, String msg) {
            answers.add(code);
        }
    };
    final Card card = new Card(HOLDER, PHOTO, null);
    final Card permit = new Card(TRAVELLER, PHOTO, KEY);
    final VelteFenSdk sdk = VelteFenSdk.getInstance();
    EidServer server;
    Tag nfcB, isoDep, travel;

    @Before
    public void start() throws Exception {
        nfcB = card.tag(TagTechnology.NFC_B);
        isoDep = card.tag(TagTechnology.ISO_DEP);
        travel = permit.tag(TagTechnology.ISO_DEP);
        server = new EidServer();
        sdk.init(new VeltefenInitParams("127.0.0.1", server.port()), init);
        // Drops the "ok" from this init so that each test's first next() is its own.
        answers.clear();
        sdk.setReadPicture(false);
        sdk.setGetDataFromSdk(false);
        sdk.setReadCount(3);
        sdk.setReadLength(100);
        sdk.getEidLog(log::append);
    }

    @After
    public void stop() {
        sdk.release();
        server.stop();
    }

    Object next() throws InterruptedException {
        // A missing callback yields null after 10 s and fails the assertion instead of hanging.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    String name() throws InterruptedException {
        return ((VeltefenResult) next()).getIdentity().getName();
    }

    @Test
    public void initDecidesWhetherReadsStart() throws Exception {
        // Puts f.p back to the uninitialised value, so the read ends with -13001 until init
        // succeeds again.
        f.p = -13001;
        sdk.readIDCard(nfcB, l);
        assertEquals(-13001, next());
        // An empty ip is rejected with -13008 and port 65536 with -13009; only the valid init lets
        // reads work again.
        sdk.init(new VeltefenInitParams("", server.port()), init);
        assertEquals(-13008, next());
        sdk.init(new VeltefenInitParams("127.0.0.1", 65536), init);
        assertEquals(-13009, next());
        sdk.init(new VeltefenInitParams("127.0.0.1", server.port()), init);
        assertEquals("ok", next());
        sdk.readIDCard(nfcB, l);
        assertEquals("张三", name());
    }

    @Test
    public void readsIdCardThroughEachPath() throws Exception {
        sdk.readIDCard(1, nfcB, l);
        assertEquals("张三", name());
        sdk.readIDCard(2, isoDep, l);
        assertEquals("张三", name());
        // cardType 0 accepts the IsoDep tag as well.
        sdk.readIDCard(0, isoDep, l);
        assertEquals("张三", name());
        sdk.readIDCard(new Intent().putExtra(NfcAdapter.EXTRA_TAG, nfcB), l);
        assertEquals("张三", name());
        // The Card itself serves as the app's reader here and for readCardBT.
        sdk.readIDCard(2, card, l);
        assertEquals("张三", name());
        sdk.readCardBT(1, card, "00:11", l);
        assertEquals("张三", name());
    }

    @Test
    public void readsEndBeforeCardIoOnBadArguments() throws Exception {
        // A tag lacking the chosen technology ends the read with -93002.
        sdk.readIDCard(1, isoDep, l);
        assertEquals(-93002, next());
        sdk.readIDCard(2, nfcB, l);
        assertEquals(-93002, next());
        sdk.readIDCard(1, (Tag) null, l);
        assertEquals(-13008, next());
        sdk.readIDCard(3, nfcB, l);
        assertEquals(-13009, next());
        sdk.readIDCard(1, (VelteFenReadCardCallBack) null, l);
        assertEquals(-13008, next());
        // Birth 901301 has month 13 and fails n.a; H12-4567 below fails n.b because of its hyphen,
        // and an empty number gives -13008.
        sdk.readTravel(travel, "H1234567", "901301", "301231", false, l);
        assertEquals(-13009, next());
        sdk.readTravel("H12-4567", "900101", "301231", false, permit, l);
        assertEquals(-13009, next());
        sdk.readTravel(travel, "", "900101", "301231", false, l);
        assertEquals(-13008, next());
    }

    @Test
    public void travelPermitOpensOnlyWithItsKey() throws Exception {
        // A padded, lower-case number still opens a permit whose key starts H1234567, and isGetPic
        // true brings the photo back as Base64.
        sdk.readTravel(travel, " h1234567 ", "900101", "301231", true, l);
        VeltefenResult r = (VeltefenResult) next();
        assertEquals("CHN", r.getTravelIdentityBean().getNationality());
        assertEquals(Base64.getEncoder().encodeToString(PHOTO), r.getTravelIdentityBean().getPicture());
        sdk.readTravel("H1234567", "900101", "301231", false, permit, l);
        r = (VeltefenResult) next();
        assertEquals("李四", r.getTravelIdentityBean().getName());
        assertNull(r.getTravelIdentityBean().getPicture());
        // Birth 900102 builds a key other than KEY, and the read ends with -93003.
        sdk.readTravel("H1234567", "900102", "301231", false, permit, l);
        assertEquals(-93003, next());
    }

    @Test
    public void readsSocialSecurityCards() throws Exception {
        sdk.readSSCard(isoDep, l);
        assertEquals("张三", name());
        // Registers the service number with the server. qrSSCard takes b's service-number path
        // with no card exchange, and the unregistered SN0002 comes back as -40402.
        server.serviceNumbers.put("SN0001", HOLDER);
        sdk.qrSSCard("SN0001", l);
        assertEquals("张三", name());
        sdk.qrSSCard("SN0002", l);
        assertEquals(-40402, next());
    }

    @Test
    public void settingsChangeTheNextRead() throws Exception {
        sdk.setReadPicture(true);
        sdk.setReqidType(1);
        assertEquals(0, sdk.setQueryInfoParameterWithCardInfoState(4, 5, 6));
        Thread.sleep(200);
        sdk.readIDCard(nfcB, l);
        VeltefenResult r = (VeltefenResult) next();
        assertEquals(Base64.getEncoder().encodeToString(PHOTO), r.getIdentity().getPicture());
        assertNotNull(r.getReqId());
        // server.last is the latest request; cardTag comes from the third argument above.
        assertEquals(6, server.last.getInt("cardTag"));
        sdk.setReqidType(0);
        // 2 is outside 0 to 1, so it is logged with -13009 and reqid stays 0, which leaves reqId
        // null.
        sdk.setReqidType(2);
        Thread.sleep(200);
        sdk.readIDCard(nfcB, l);
        assertNull(((VeltefenResult) next()).getReqId());
        assertTrue(log.toString().contains("-13009"));
    }

    @Test
    public void logCarriesApdusWhenAsked() throws Exception {
        sdk.readIDCard(nfcB, l);
        next();
        assertTrue(!log.toString().contains("APDU"));
        sdk.setGetDataFromSdk(true);
        sdk.setReadLength(250);
        // 251 is over the 250 limit and ignored, so the first READ BINARY asks for 0xFA bytes at
        // offset 0.
        sdk.setReadLength(251);
        sdk.readIDCard(nfcB, l);
        next();
        assertTrue(log.toString().contains("APDU 00B00000FA"));
        assertTrue(log.toString().contains("RESP 9000"));
    }

    @Test
    public void eachExchangeIsTriedReadCountTimes() throws Exception {
        // The first two exchanges fail. With 3 tries the third succeeds; after setReadCount(2) the
        // second try is the last, b rethrows, and the read gives -93003.
        card.fails = 2;
        sdk.readIDCard(nfcB, l);
        assertEquals("张三", name());
        sdk.setReadCount(2);
        card.fails = 2;
        sdk.readIDCard(nfcB, l);
        assertEquals(-93003, next());
    }

    @Test
    public void httpPortsPointReadsAtTheServer() throws Exception {
        // The POST to port 1 fails, so the read ends with -93003.
        sdk.setHttpPort(1);
        sdk.readIDCard(nfcB, l);
        assertEquals(-93003, next());
        sdk.setHttpReadTravelPort(server.port());
        sdk.readIDCard(nfcB, l);
        assertEquals("张三", name());
    }

    @Test
    public void stopAndReleaseEndTheRead() throws Exception {
        Semaphore gate = new Semaphore(0);
        // Blocks the read thread in transceive until released, then fails as a removed card would.
        VelteFenReadCardCallBack slow = apdu -> {
            gate.acquireUninterruptibly();
            throw new IOException("card left");
        };
        // Only one try, so the IOException isn't retried.
        sdk.setReadCount(1);
        sdk.readIDCard(1, slow, l);
        // Waits until the read thread is parked inside transceive.
        while (!gate.hasQueuedThreads()) {
            Thread.sleep(5);
        }
        sdk.stopReadingCard();
        gate.release(100);
        // The stop is reported as -56001. The released thread's own failure is dropped by b's f.q
        // check, so nothing more arrives within a second.
        assertEquals(-56001, next());
        assertNull(answers.poll(1, TimeUnit.SECONDS));
        // Clears the 99 leftover permits so that the next slow read blocks again.
        gate.drainPermits();
        sdk.readIDCard(1, slow, l);
        while (!gate.hasQueuedThreads()) {
            Thread.sleep(5);
        }
        // release during a blocked read produces no callback. The new read replaces g, so the old
        // thread's later failure is dropped and only the new result arrives.
        sdk.release();
        sdk.readIDCard(1, card, l);
        gate.release(100);
        assertEquals("张三", name());
        assertNull(answers.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void cloudReaderModuleAnswersJs() throws Exception {
        CloudReaderModule module = new CloudReaderModule();
        Intent intent = new Intent().putExtra(NfcAdapter.EXTRA_TAG, nfcB);
        // The activity carries the Intent with the tag, and the JS callback gets a JSON string
        // holding code and a data string.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class, intent).get());
        module.readIDCard(answers::add);
        JSONObject a = new JSONObject((String) next());
        assertEquals(0, a.getInt("code"));
        assertEquals("张三", new JSONObject(a.getString("data")).getString("name"));
        // Replacing the extra on the same Intent points the next call at the permit; data keeps
        // the server's Nationality spelling.
        intent.putExtra(NfcAdapter.EXTRA_TAG, travel);
        module.readTravel("{\"idnum\":\"H1234567\",\"birthday\":\"900101\",\"validity\":\"301231\"}", answers::add);
        assertEquals("CHN", new JSONObject(new JSONObject((String) next()).getString("data")).getString("Nationality"));
        module.readTravel("{\"idnum\":\"\",\"birthday\":\"900101\",\"validity\":\"301231\"}", answers::add);
        assertEquals(-13008, new JSONObject((String) next()).getInt("code"));
        // Unparsable argument JSON comes back as code -999.
        module.readTravel("{idnum", answers::add);
        assertEquals(-999, new JSONObject((String) next()).getInt("code"));
    }

    @Test
    public void cardPlaceComesFromTheServer() throws Exception {
        OnCardPlaceListener place = new OnCardPlaceListener() {
            public void onSuccess(String p) {
                answers.add(p);
            }

            public void onFailed(int code, String msg) {
                answers.add(code);
            }
        };
        // Places are keyed by brand and model joined with a space, matching the values the device
        // reports.
        server.places.put(Build.BRAND + " " + Build.MODEL, "back, upper half");
        sdk.getCardPlace(place);
        assertEquals("back, upper half", next());
        server.places.clear();
        sdk.getCardPlace(place);
        // An unknown model gives -40401 from the server; once the server is stopped, the
        // connection fails and CardPlaceUtils reports -93003.
        assertEquals(-40401, next());
        server.stop();
        sdk.getCardPlace(place);
        assertEquals(-93003, next());
    }
}
