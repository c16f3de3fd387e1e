package stub;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a card on the phone's NFC field (no device here): the NFC service's INfcTag for one
 * card, answering SELECT, READ BINARY and, for a travel permit, EXTERNAL AUTHENTICATE from the files
 * it was given (0101: the fields as TLV, 0102: the photo). It hands out a Tag with NfcB or IsoDep and
 * also serves as an app's own reader.
 */
public class Card extends INfcTag.Default implements VelteFenReadCardCallBack {
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final byte[] key;
    private boolean open;
    private byte[] file;
    /** the next this many exchanges fail as if the card had left the field */
    public volatile int fails;

    /** key: null for an ID card, else the travel permit's number + birth date + validity */
    public Card(Map<String, String> fields, byte[] photo, String key) {
        String[] keys = key == null ? EidServer.ID_KEYS : EidServer.TRAVEL_KEYS;
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        for (int i = 0; i < keys.length; i++) {
            byte[] v = fields.containsKey(keys[i]) ? fields.get(keys[i]).getBytes(StandardCharsets.UTF_8) : null;
            if (v != null) {
                tlv.write(i);
                tlv.write(v.length);
                tlv.write(v, 0, v.length);
            }
        }
        files.put(0x0101, tlv.toByteArray());
        if (photo != null) {
            files.put(0x0102, photo);
        }
        this.key = key == null ? null : key.getBytes(StandardCharsets.US_ASCII);
        open = key == null;
    }

    /** A Tag that offers tech (TagTechnology.NFC_B or ISO_DEP), connected to it. */
    public Tag tag(int tech) {
        Tag t = new Tag(new byte[]{1, 2, 3, 4}, new int[]{tech}, new Bundle[]{new Bundle()}, 1, 0, this);
        t.setConnectedTechnology(tech);
        return t;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] apdu, boolean raw) {
        try {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, transceive(apdu));
        } catch (IOException e) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
    }

    @Override
    public synchronized byte[] transceive(byte[] a) throws IOException {
        if (fails > 0) {
            fails--;
            throw new IOException("card left the field");
        }
        switch (a[1] & 0xFF) {
            case 0x82:
                open = Arrays.equals(Arrays.copyOfRange(a, 5, a.length), key);
                return open ? new byte[]{(byte) 0x90, 0} : new byte[]{0x63, 0};
            case 0xA4:
                file = files.get((a[5] & 0xFF) << 8 | a[6] & 0xFF);
                return file != null ? new byte[]{(byte) 0x90, 0} : new byte[]{0x6A, (byte) 0x82};
            case 0xB0:
                if (!open || file == null) {
                    return new byte[]{0x69, (byte) 0x82};
                }
                int offset = Math.min((a[2] & 0xFF) << 8 | a[3] & 0xFF, file.length);
                int n = Math.min(a[4] & 0xFF, file.length - offset);
                byte[] r = Arrays.copyOfRange(file, offset, offset + n + 2);
                r[n] = (byte) 0x90;
                r[n + 1] = 0;
                return r;
            default:
                return new byte[]{0x6D, 0};
        }
    }
}
