/*
 * Robolectric tests for the component tools. They cover the K3EncryptionHelper ciphers, the
 * network code K3DeviceHelper reports for each connection, and K3NetworkHelper's POST and GET
 * handling against a local JDK HttpServer. Both cipher checks decrypt the helper's output with
 * plain JCE calls, so they pin the wire format rather than just the round trip. The network test
 * sends every request through the call helper, which waits for the callback while driving the main
 * looper.
 */
package cn.draritro.component.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.network.K3NetworkHelper;
import cn.draritro.component.tools.network.volley.K3ResultInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ComponentToolsTest {

    @Test
    public void encryptionRoundTrips() throws Exception {
        // The MD5 comes back as 32 lowercase hex digits; "abc" is the standard MD5 test vector.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", K3EncryptionHelper.encodeByMD5("abc"));

        // The name holds non-ASCII characters, so each round trip also checks the UTF-8 encoding
        // of the text.
        String json = "{\"uid\":\"10086\",\"name\":\"\u6d4b\u8bd5\"}";
        // The same 16-character key works in both directions: the ciphertext differs from the
        // input, and decrypting restores it.
        String cipher = K3EncryptionHelper.encryptForNetwork(json, "abcdefghABCDEFGH", null);
        assertNotEquals(json, cipher);
        assertEquals(json, K3EncryptionHelper.decryptForNetwork(cipher, "abcdefghABCDEFGH", null));
        String stored = K3EncryptionHelper.encryptForFile(json, K3DeviceHelper.getFILE_KEY());
        assertEquals(json, K3EncryptionHelper.decryptForFile(stored, K3DeviceHelper.getFILE_KEY()));

        // A fresh 1024-bit pair has a 128-byte modulus, so each PKCS#1 block decrypts from exactly
        // 128 bytes of ciphertext.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // longer than one 117-byte block
        String longText = json + json + json + json + json;
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The helper's output is the Base64 of whole 128-byte blocks. The JSON is 31 UTF-8 bytes
        // (each of its two non-ASCII characters takes 3), so five copies make 155 bytes, which
        // split as 117 plus 38 into two blocks. The bytes are joined before decoding, so a
        // character split across the block border still decodes.
        byte[] encrypted = Base64.getDecoder().decode(K3EncryptionHelper.encryptByPublicKey(longText, publicKey));
        java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
        plain.write(rsa.doFinal(encrypted, 0, 128));
        plain.write(rsa.doFinal(encrypted, 128, 128));
        assertEquals(longText, plain.toString("UTF-8"));

        // Encrypting with the private key plays the server's side; decryptByPublicKey has to
        // reverse it.
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String fromServer = Base64.getEncoder().encodeToString(rsa.doFinal("0123456789abcdef".getBytes()));
        assertEquals("0123456789abcdef", K3EncryptionHelper.decryptByPublicKey(fromServer, publicKey));

        // Element 0 is the AES key wrapped with RSA, in Base64, and element 1 holds the raw bytes
        // of the gzipped body after AES/CBC encryption with that same key as its IV. The steps
        // below undo it in order: unwrap the key, AES-decrypt, then gunzip.
        Object[] zipped = K3EncryptionHelper.albeZaEncryptZip(json, publicKey);
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode((String) zipped[0]));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        byte[] body = aes.doFinal((byte[]) zipped[1]);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            assertEquals(json, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void deviceHelperNetworkCodes() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Each row is a connectivity type, a mobile subtype (0 for wifi) and the expected code:
        // wifi gives "3", LTE "5", UMTS "1" and EDGE "2".
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 5},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2},
        };
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(String.valueOf(c[2]), K3DeviceHelper.getNet(app));
        }
        // With no active network the code is "4".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("4", K3DeviceHelper.getNet(app));
    }

    /**
     * Only the POST sends the os header; the GET passes null headers. The loop waits up to 400 ×
     * 25 ms, 10 s in all, and idles the main looper each turn so a callback posted there can run.
     * If no reply arrives in time, the result stays null.
     */
    private static K3ResultInfo call(boolean post, String url, JSONObject params) throws Exception {
        final K3ResultInfo[] result = new K3ResultInfo[1];
        HashMap<String, String> headers = new HashMap<>();
        headers.put("os", "1");
        if (post) {
            K3NetworkHelper.postRequest(RuntimeEnvironment.getApplication(), url, headers, params,
                    info -> result[0] = info, K3LogMode.LOGIN_REGISTER);
        } else {
            K3NetworkHelper.getRequest(RuntimeEnvironment.getApplication(), url, null, info -> result[0] = info, K3LogMode.USER_CENTER);
        }
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void networkHelperSendsFormFieldsAndHandsDataAsText() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The echo handler decodes the url-encoded body into JSON fields and adds the os header,
        // so the test sees exactly what the helper sent.
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject data = new JSONObject();
            try {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    data.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
                data.put("os", exchange.getRequestHeaders().getFirst("os"));
                reply(exchange, new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The text handler returns a non-zero code with plain-string data, and the bare handler
        // returns no data field at all.
        server.createContext("/text", exchange -> reply(exchange, "{\"code\":4003,\"msg\":\"real name\",\"data\":\"go\"}"));
        server.createContext("/bare", exchange -> reply(exchange, "{\"code\":0,\"msg\":\"\"}"));
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The nested common object should arrive as its JSON text in a single form field.
            JSONObject params = new JSONObject().put("username", "tester").put("common", new JSONObject().put("v", 1));
            K3ResultInfo echo = call(true, base + "/echo", params);
            assertEquals(0, echo.code);
            JSONObject fields = new JSONObject(echo.data);
            assertEquals("tester", fields.getString("username"));
            assertEquals("{\"v\":1}", fields.getString("common"));
            assertEquals("1", fields.getString("os"));

            // A non-zero code still carries msg and data, string data is passed on unchanged, and
            // an absent data field becomes an empty string.
            K3ResultInfo text = call(false, base + "/text?a=1", null);
            assertEquals(4003, text.code);
            assertEquals("real name", text.msg);
            assertEquals("go", text.data);
            assertEquals("", call(false, base + "/bare", null).data);
        } finally {
            server.stop(0);
        }
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // POST fails to connect and the helper reports code -1.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-1, call(true, "http://127.0.0.1:" + closedPort + "/echo", new JSONObject()).code);
    }

    /**
     * The length is sent before the body, and closing the body stream in the try block ends the
     * exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
