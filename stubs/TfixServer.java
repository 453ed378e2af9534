/*
 * Stand-in for the app's servers, for runs on this machine (not part of the app).
 * It answers every request by its path from the files under stubs/data, for all hosts that the
 * app names: https on port 443 (server.example, app-server.example, updates.example,
 * files.example, plans.example, mapped to its address by the hosts file that certificate.sh
 * writes) and plain http on port 8089, which the JVM uses as its http proxy (the fixed IP address
 * and other http hosts).
 * A file is sent with Content-Length and a Last-Modified header from its modification time;
 * a missing file gives 404. The body of a POST is read and ignored.
 * Usage: java stubs/TfixServer.java <key store made by stubs/certificate.sh> [address, 127.0.0.1]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TfixServer {
    static final Path DATA = Paths.get("stubs", "data").toAbsolutePath().normalize();

    public static void main(String[] args) throws Exception {
        char[] pass = "tfixstub".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(args[0])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        String ip = args.length > 1 ? args[1] : "127.0.0.1";
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", TfixServer::answer);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 8089), 50);
        http.createContext("/", TfixServer::answer);
        http.start();
        System.out.println("TfixServer: " + DATA + " on https " + ip + ":443 and http " + ip + ":8089");
    }

    static void answer(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        // A proxy request carries the absolute URL; only its path counts.
        Path file = DATA.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Last-Modified", http.format(new Date(Files.getLastModifiedTime(file).toMillis())));
        ex.getResponseHeaders().set("Content-Type", type(file.toString()));
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static String type(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
