// Test-side stand-in for the ads web service whose base URL MakSekure hands the app: getad.php,
// updatedownloadcount.php and updatecount.php on loopback, ads from stubs/adserver/ads.json, icons
// from stubs/adserver.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    private static final File DIR = new File("stubs/adserver");
    private final List<Map<String, String>> ads = new ArrayList<>();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile boolean failing;

    private AdServer() throws IOException {
        String json = new String(Files.readAllBytes(new File(DIR, "ads.json").toPath()), StandardCharsets.UTF_8);
        Matcher object = Pattern.compile("\\{[^{}]*\\}").matcher(json);
        while (object.find()) {
            Map<String, String> ad = new HashMap<>();
            Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(object.group());
            while (field.find()) {
                ad.put(field.group(1), field.group(2));
            }
            ads.add(ad);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getad.php", exchange -> {
            if (failing) {
                answer(exchange, 0, "");
                return;
            }
            String adtype = form(exchange).get("adtype");
            StringJoiner data = new StringJoiner(",", ",\"data\":[", "]");
            for (Map<String, String> ad : ads) {
                if (ad.get("adtype").equals(adtype)) {
                    data.add("{\"app_name\":\"" + ad.get("app_name") + "\",\"package_name\":\"" + ad.get("package_name")
                            + "\",\"app_icon\":\"" + baseUrl() + ad.get("app_icon") + "\"}");
                }
            }
            answer(exchange, 1, data.toString());
        });
        server.createContext("/updatedownloadcount.php", exchange -> {
            downloads.merge(form(exchange).get("packagename"), 1, Integer::sum);
            answer(exchange, 1, "");
        });
        server.createContext("/updatecount.php", exchange -> {
            clicks.merge(form(exchange).get("clickedpackagename"), 1, Integer::sum);
            answer(exchange, 1, "");
        });
        server.createContext("/", exchange -> {
            File icon = new File(DIR, new File(exchange.getRequestURI().getPath()).getName());
            if (!icon.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, Files.readAllBytes(icon.toPath()));
        });
        server.start();
    }

    public static AdServer start() throws IOException {
        return new AdServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int downloadCount(String pkg) {
        return downloads.getOrDefault(pkg, 0);
    }

    public int clickCount(String pkg) {
        return clicks.getOrDefault(pkg, 0);
    }

    // While failing, getad.php answers {"success":0}.
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    // Volley's form body ends with '&', so empty pairs are skipped.
    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (!pair.isEmpty()) {
                fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private void answer(HttpExchange exchange, int success, String rest) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, ("{\"success\":" + success + rest + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
