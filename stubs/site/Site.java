/*
 * Pages are looked up by scheme, the Host header without its port, the raw path and the raw query,
 * and every request method is answered alike; an address with no page gets a plain-text 404 naming
 * that address rather than the real site's response.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the site, for tests (the site is a server these machines lack): serves on this
 * machine, over HTTPS (port 443) and HTTP (port 80), the pages a test puts in it by address.
 * start() makes a self-signed certificate for the site's host names with the JDK's keytool,
 * writes the hosts file that the JVM's jdk.net.hosts.file names (mapping those names to this
 * machine) and makes the JVM's HTTPS connections trust the certificate. It names the JDK's own
 * providers, whatever other providers a test environment has put first.
 */
public class Site {

    private static final String[] HOSTS = {"m.facebook.com", "mobile.facebook.com", "www.facebook.com", "facebook.com"};
    private static final char[] PASSWORD = "standin".toCharArray();

    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, String> cookies = new ConcurrentHashMap<>();
    private HttpsServer https;
    private HttpServer http;

    /** Serves body as page at address (scheme, host, path and query, e.g. https://m.facebook.com/messages?soft=messages). */
    public void put(String address, String type, byte[] body) {
        bodies.put(address, body);
        types.put(address, type);
    }

    public void put(String address, String html) {
        put(address, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public void remove(String address) {
        bodies.remove(address);
    }

    /** The Cookie header of the last request for address, or null. */
    public String cookie(String address) {
        return cookies.get(address);
    }

    public static Site start() throws Exception {
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            throw new IllegalStateException("the test JVM needs -Djdk.net.hosts.file=<file> to reach the site stand-in");
        }
        KeyStore keys = makeKey();
        SSLContext server = SSLContext.getInstance("TLS", "SunJSSE");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD);
        server.init(keyManagers.getKeyManagers(), null, null);
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        client.init(null, trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

        Site site = new Site();
        // 127.0.0.1 first; another loopback address when another test run holds its ports.
        for (int attempt = 0; ; attempt++) {
            InetAddress address = InetAddress.getByAddress(new byte[] {127, 0, (byte) (attempt == 0 ? 0 : 1 + (int) (Math.random() * 250)), 1});
            try {
                site.https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                site.https.setHttpsConfigurator(new HttpsConfigurator(server));
                site.http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            } catch (BindException e) {
                if (site.https != null) {
                    site.https.stop(0);
                }
                if (attempt == 20) {
                    throw e;
                }
                continue;
            }
            String line = address.getHostAddress();
            for (String host : HOSTS) {
                line += " " + host;
            }
            Files.write(new File(hostsFile).toPath(), (line + "\n127.0.0.1 localhost\n").getBytes(StandardCharsets.UTF_8));
            break;
        }
        site.https.createContext("/", site.handler("https"));
        site.http.createContext("/", site.handler("http"));
        site.https.start();
        site.http.start();
        return site;
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    private HttpHandler handler(final String scheme) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
                String address = scheme + "://" + host + exchange.getRequestURI().getRawPath()
                        + (exchange.getRequestURI().getRawQuery() != null ? "?" + exchange.getRequestURI().getRawQuery() : "");
                byte[] body = bodies.get(address);
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                if (cookie != null) {
                    cookies.put(address, cookie);
                }
                if (body == null) {
                    body = ("no page at " + address).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/plain");
                    exchange.sendResponseHeaders(404, body.length);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", types.get(address));
                    exchange.sendResponseHeaders(200, body.length);
                }
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }

    /** A new self-signed key and certificate for the site's host names, made by keytool. */
    private static KeyStore makeKey() throws Exception {
        File dir = Files.createTempDirectory("site").toFile();
        File store = new File(dir, "site.p12");
        String names = "";
        for (String host : HOSTS) {
            names += (names.isEmpty() ? "dns:" : ",dns:") + host;
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "site", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2",
                "-dname", "CN=" + HOSTS[0], "-ext", "SAN=" + names, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        byte[] output = readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        store.delete();
        dir.delete();
        return keys;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
