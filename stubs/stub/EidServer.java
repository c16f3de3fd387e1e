package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the eID cloud server (not reachable here): a JDK HttpServer on 127.0.0.1 and a free
 * port. It decodes the card file that the SDK read (TLV, tag = place in the type's key list) into
 * the holder's fields, adds the photo as Base64, makes a request id when one is asked, and looks up
 * e-SS service numbers and phone models in tables that its caller fills.
 */
public class EidServer {
    public static final String[] ID_KEYS = {"classify", "idType", "birthDate", "address", "nation", "sex", "name",
            "endTime", "signingOrganization", "beginTime", "idnum", "signingTimes", "otherIdNum", "enName",
            "countryCode", "version"};
    public static final String[] TRAVEL_KEYS = {"classify", "idType", "idnum", "enName", "name", "sex", "countryCode",
            "Nationality", "birthDate", "beginTime", "endTime", "signingOrganization", "PersonalNumber", "address",
            "signingTimes", "otherIdNum", "otherName", "MachineReadCode"};
    /** service number to the holder's fields */
    public final Map<String, Map<String, String>> serviceNumbers = new ConcurrentHashMap<>();
    /** "brand model" to where the card is held */
    public final Map<String, String> places = new ConcurrentHashMap<>();
    /** the last request received */
    public volatile JSONObject last;
    private final HttpServer http;

    public EidServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        byte[] body;
        try {
            body = answer(new JSONObject(new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A").next()))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            body = "{\"code\":-40000,\"msg\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
        }
        x.sendResponseHeaders(200, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    private JSONObject answer(JSONObject q) throws JSONException {
        last = q;
        String type = q.getString("type");
        JSONObject a = new JSONObject().put("code", 0);
        if (type.equals("PLACE")) {
            String place = places.get(q.optString("brand") + " " + q.optString("model"));
            return place != null ? a.put("place", place) : new JSONObject().put("code", -40401).put("msg", "unknown phone model");
        }
        Map<String, String> fields = new HashMap<>();
        if (type.equals("QR")) {
            Map<String, String> found = serviceNumbers.get(q.optString("serviceNumber"));
            if (found == null) {
                return new JSONObject().put("code", -40402).put("msg", "unknown service number");
            }
            fields.putAll(found);
        } else {
            String[] keys = type.equals("TRAVEL") ? TRAVEL_KEYS : ID_KEYS;
            byte[] d = unhex(q.getString("data"));
            for (int i = 0; i + 1 < d.length; i += 2 + (d[i + 1] & 0xFF)) {
                fields.put(keys[d[i]], new String(d, i + 2, d[i + 1] & 0xFF, StandardCharsets.UTF_8));
            }
            if (q.has("photo")) {
                fields.put("picture", Base64.getEncoder().encodeToString(unhex(q.getString("photo"))));
            }
        }
        a.put("data", new JSONObject(fields));
        return q.optInt("reqid") == 1 ? a.put("reqid", UUID.randomUUID().toString()) : a;
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
