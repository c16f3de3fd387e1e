/*
 * Drives CloudReaderModule the way a Weex host would, under Robolectric. It starts an EidServer,
 * inits the SDK against it, and builds an ID card and a travel permit Card. It then prints what
 * each JS callback receives for readIDCard and readTravel.
 */
package com.veltefen.cloudreader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.TagTechnology;

import com.taobao.weex.WXSDKInstance;
import com.veltefen.e.VelteFenSdk;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.Card;
import stub.EidServer;

/**
 * The start: does the Weex host's part for CloudReaderModule, against the server and card stand-ins,
 * and prints what each JS callback gets. Run: mvn -B -q test -Dtest=CloudReaderExample
 */
@RunWith(RobolectricTestRunner.class)
public class CloudReaderExample {
    @Test
    public void run() throws Exception {
        EidServer server = new EidServer();
        VelteFenSdk.getInstance().init(new VeltefenInitParams("127.0.0.1", server.port()), new OnEidInitListener() {
            public void onSuccess() {
                System.out.println("init: ok");
            }

            public void onFailed(int code, String msg) {
                System.out.println("init: " + code + " " + msg);
            }
        });
        byte[] photo = "a photo".getBytes();
        Card card = new Card(Map.of("name", "王小明", "sex", "男", "birthDate", "19880512",
                "address", "上海市浦东新区世纪大道100号", "idnum", "310115198805120016"), photo, null);
        Card permit = new Card(Map.of("name", "陈美玲", "enName", "CHAN MEI LING", "idnum", "H6012345",
                "birthDate", "19910304", "Nationality", "CHN"), photo, "H6012345910304300101");
        Intent intent = new Intent().putExtra(NfcAdapter.EXTRA_TAG, card.tag(TagTechnology.NFC_B));
        CloudReaderModule module = new CloudReaderModule();
        // The activity is built with the Intent carrying the tag, which is how the module is given
        // a card.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class, intent).get());
        // Callbacks arrive on read threads; poll waits up to 20 s and prints null if nothing
        // comes.
        BlockingQueue<Object> js = new LinkedBlockingQueue<>();
        module.readIDCard(js::add);
        System.out.println("readIDCard: " + js.poll(20, TimeUnit.SECONDS));
        // This is the same Intent object, so the next read sees the permit's IsoDep tag.
        intent.putExtra(NfcAdapter.EXTRA_TAG, permit.tag(TagTechnology.ISO_DEP));
        module.readTravel("{\"idnum\":\"H6012345\",\"birthday\":\"910304\",\"validity\":\"300101\",\"img\":true}", js::add);
        System.out.println("readTravel: " + js.poll(20, TimeUnit.SECONDS));
        server.stop();
    }
}
