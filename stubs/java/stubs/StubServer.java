// Stand-in for the service's servers: every URL in the app (version check, home and VPN login,
// IP check, server notice, proxy status and session, connection log), over HTTPS only, on one
// port of 127.0.0.1. The app reaches it through the JVM's proxy settings: HTTPS arrives as
// "CONNECT host:443" and then TLS with the certificate in
// src/main/res/raw/auction (its key: server-key.pem beside the data file). It works on the
// accounts, products and notices of its data file and keeps the open sessions in memory.
// Start: java -cp target/test-classes stubs.StubServer PORT stubs/data.properties
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Each accepted connection runs serve() on its own thread, which handles one request: a CONNECT is
 * answered with 200, the same socket is wrapped in server-side TLS, and the single request read
 * inside it goes to answer(), which reads the body by Content-Length, splits it into a URL-decoded
 * form and lets route() pick a handler by path, replying 404 with an empty body when route()
 * returns null. The sessions map is the only state the handlers change: it is seeded from the data
 * file's "session." keys, connectLog() adds or removes entries by the reported status, and the
 * proxy status and proxy handlers read it, the latter replying 201 instead of 200 when the sent
 * uuid matches the VPN ID's open session. Login handlers decrypt the credentials and encrypt the
 * reply with the app's AES key and IV, and credentials that fail to decrypt become empty strings,
 * so they match no account.
 */
public class StubServer {
    // the login protocol's key and IV, as the app has them
    private static final byte[] KEY = "norravik.myopenvpn.aes256.key.01".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "myopenvpn.iv.016".getBytes(StandardCharsets.UTF_8);

    private final Properties data = new Properties();
    private final SSLContext tls;
    private final ServerSocket serverSocket;
    /** VPN ID (as the app sends it) -> uuid of its open session */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stub server on 127.0.0.1:" + args[0]);
        server.run();
    }

    public StubServer(int port, File dataFile) throws Exception {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        for (String key : data.stringPropertyNames())
            if (key.startsWith("session."))
                sessions.put(key.substring("session.".length()), data.getProperty(key));
        File project = dataFile.getAbsoluteFile().getParentFile().getParentFile();
        tls = tls(new File(dataFile.getAbsoluteFile().getParentFile(), "server-key.pem"),
                new File(project, "src/main/res/raw/auction"));
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        // Sets the JDK's TLS up now, before Robolectric puts Conscrypt first among the security
        // providers (the JDK's TLS classes can't start on Conscrypt's EC parameters).
        tls.createSSLEngine();
    }

    private static SSLContext tls(File keyFile, File certFile) throws Exception {
        String pem = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Certificate cert;
        try (InputStream in = new FileInputStream(certFile)) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setKeyEntry("server", key, new char[0], new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Accepts connections until close(). */
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) e.printStackTrace();
            }
        }
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        String caller = socket.getInetAddress().getHostAddress();
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] request = readLine(in).split(" ");
            readHeaders(in);
            if (request[0].equals("CONNECT")) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), false)) {
                    secure.setUseClientMode(false);
                    InputStream sin = secure.getInputStream();
                    String[] inner = readLine(sin).split(" ");
                    answer(inner, readHeaders(sin), sin, secure.getOutputStream(), caller);
                }
            } else {
                // the servers answer over TLS only
                s.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void answer(String[] request, Map<String, String> headers, InputStream in, OutputStream out, String caller) throws Exception {
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        String path = URI.create(request[1]).getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String reply = route(path, form, caller);
        System.out.println("stub server: " + path + " " + form + " -> " + reply);
        byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        String status = reply == null ? "404 Not Found" : "200 OK";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private String route(String path, Map<String, String> form, String caller) throws Exception {
        switch (path) {
            case "/app/version_check.php":
                return versionCheck(form.get("version"));
            case "/app/app_home_login.php":
                return login("home", form);
            case "/vpn/app_vpn_login_lsw2.php":
                return login("vpn", form);
            case "/VPN_GetIPAdress.php":
                return caller;
            case "/server_notice_lsw.php":
                return notice(form.get("svccd"));
            case "/xproxy_status.php":
                return "{\"online\":" + (sessions.containsKey(form.get("vpn")) ? 1 : 0) + "}";
            case "/xproxy.php":
                return proxy(form, caller);
            case "/connect_log.php":
                return connectLog(form);
            default:
                return null;
        }
    }

    private String versionCheck(String version) {
        String required = data.getProperty("app.version");
        if (compareVersions(version == null ? "" : version, required) >= 0)
            return "{\"status\":1}";
        return "{\"status\":0,\"ment\":" + quote(data.getProperty("app.version.ment")) + "}";
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** kind "home": the account's products; kind "vpn": the VPN account's own product. */
    private String login(String kind, Map<String, String> form) throws Exception {
        String user = decrypt(URLDecoder.decode(form.getOrDefault("user", ""), "UTF-8"));
        String pwd = decrypt(URLDecoder.decode(form.getOrDefault("pwd", ""), "UTF-8"));
        String password = data.getProperty(kind + "." + user + ".password");
        if (password == null || !password.equals(pwd))
            return encrypt("{\"status\":0}");
        List<String> ids = new ArrayList<>();
        for (String id : (kind.equals("home") ? data.getProperty("home." + user + ".products", "") : user).split(","))
            if (!id.isEmpty()) ids.add(id);
        if (ids.isEmpty())
            return encrypt("{\"status\":3}");
        StringBuilder list = new StringBuilder();
        for (String id : ids) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(id));
            for (String field : new String[]{"password", "product", "edate", "svc_cd"})
                list.append(",\"").append(field).append("\":").append(quote(data.getProperty("vpn." + id + "." + field)));
            list.append("}");
        }
        return encrypt("{\"status\":1,\"list\":[" + list + "]}");
    }

    private String notice(String svccd) {
        String title = data.getProperty("notice." + svccd + ".title");
        if (title == null)
            return "{\"status\":0}";
        return "{\"status\":1,\"android\":" + data.getProperty("notice." + svccd + ".android", "0")
                + ",\"title\":" + quote(title) + ",\"comment\":" + quote(data.getProperty("notice." + svccd + ".comment")) + "}";
    }

    private String proxy(Map<String, String> form, String caller) {
        String vpn = form.getOrDefault("vpn", "");
        String id = vpn;
        String svc = data.getProperty("vpn." + vpn.replaceAll("_s$", "") + ".svc_cd", "");
        if (vpn.endsWith("_s") && (svc.equals("A08") || svc.equals("B08")))
            id = vpn.substring(0, vpn.length() - 2);
        String password = data.getProperty("vpn." + id + ".password");
        if (password == null)
            return "{\"status\":404,\"msg\":\"unknown VPN ID\"}";
        if (!password.equals(form.get("pwd")))
            return "{\"status\":401,\"msg\":\"wrong password\"}";
        if (LocalDate.parse(data.getProperty("vpn." + id + ".edate")).isBefore(LocalDate.now()))
            return "{\"status\":403,\"msg\":\"expired\"}";
        String uuid = form.getOrDefault("uuid", "");
        int status = uuid.equals(sessions.get(vpn)) ? 201 : 200;
        String[] endpoint = data.getProperty("vpn." + id + ".proxy").split(":");
        return "{\"status\":" + status + ",\"oip\":" + quote(caller) + ",\"ip\":" + quote(endpoint[0]) + ",\"port\":" + endpoint[1]
                + ",\"passwd\":" + quote(Long.toHexString(random.nextLong())) + ",\"cipher\":" + quote(form.get("cipher")) + "}";
    }

    private String connectLog(Map<String, String> form) {
        String id = form.getOrDefault("id", "");
        if ("접속성공".equals(form.get("status")))
            sessions.put(id, form.getOrDefault("uuid", ""));
        else if ("접속종료".equals(form.get("status")))
            sessions.remove(id);
        return "OK";
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    private static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
            if (c != '\r') line.write(c);
        return line.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }
}
