// Stand-in servers for tests on this machine (stubs/hosts points the names here), run as `java stubs/Stub.java`:
// - the app's backend (http, port 80): dfapi.php?func=getYindao lists the guide images in stubs/<mobiletype>/ and serves them;
// - WeChat's sign-in server (https, port 443, key in stubs/weixin.jks): sns/oauth2/access_token and sns/userinfo.
import com.sun.net.httpserver.*;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import javax.net.ssl.SSLContext;

public class Stub {
    static final Map<String, String> openids = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/dfapi.php", ex -> {
            String type = query(ex, "mobiletype"), host = ex.getRequestHeaders().getFirst("Host");
            StringJoiner json = new StringJoiner(",", "[", "]");
            String[] names = new File("stubs", type).list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) json.add("{\"image\":\"http://" + host + "/" + type + "/" + name + "\"}");
            }
            send(ex, json.toString().getBytes());
        });
        http.createContext("/", ex -> send(ex, Files.readAllBytes(Path.of("stubs", ex.getRequestURI().getPath()))));
        http.start();

        System.setProperty("javax.net.ssl.keyStore", "stubs/weixin.jks");
        System.setProperty("javax.net.ssl.keyStorePassword", "stubpass");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        // WeChat's real endpoint also requires appid, secret and grant_type and returns
        // expires_in, refresh_token and scope. This stub reads only code and derives the openid
        // from it.
        https.createContext("/sns/oauth2/access_token", ex -> {
            String code = query(ex, "code");
            if (code.isEmpty()) { send(ex, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}".getBytes()); return; }
            String token = UUID.randomUUID().toString(), openid = "openid-" + code;
            openids.put(token, openid);
            send(ex, ("{\"access_token\":\"" + token + "\",\"openid\":\"" + openid + "\"}").getBytes());
        });
        // The real userinfo call also returns openid and further profile fields, while this stub
        // sends only nickname and headimgurl.
        https.createContext("/sns/userinfo", ex -> {
            String openid = query(ex, "openid");
            send(ex, (openid.equals(openids.get(query(ex, "access_token")))
                    ? "{\"nickname\":\"nick-" + openid + "\",\"headimgurl\":\"https://api.weixin.qq.com/head/" + openid + ".png\"}"
                    : "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}").getBytes());
        });
        https.start();
    }

    static String query(HttpExchange ex, String key) {
        for (String pair : ex.getRequestURI().getQuery().split("&"))
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        return "";
    }

    static void send(HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
