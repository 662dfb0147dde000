package site;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the property site (app.realty.example, m.realty.example): one small server answering the paths that
 * the app's Java code calls, from the data folder it is given (users.txt, app/ver.json and the update file), and
 * keeping there what it is sent (logs/, uploads/, location reports). A refused login opens no session (no cookie),
 * and an account it does not know has no unread count (an empty answer). The app reaches it only through the JVM's
 * proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so every URL in the app stays as it is.
 */
public class Site {
    private final HttpServer server;
    private final Path data;

    public Site(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        LocalDate today = LocalDate.now();
        String answer;
        switch (path) {
            case "/users/inc/login_u.asp":
                boolean known = user(q.get("user_name"), q.get("user_pass")) != null;
                if (known) {
                    sessionCookie(exchange.getResponseHeaders(), "ASPSESSIONID=" + UUID.randomUUID() + "; path=/");
                }
                answer = String.valueOf(known);
                break;
            case "/inc/weiliao_num_ajax.asp":
                String[] user = user(q.get("loginname"), q.get("loginpass"));
                answer = user == null ? "" : user[3];
                break;
            case "/inc/uplogtest.asp":
                answer = String.valueOf(Files.exists(data.resolve("logs/" + q.get("imgname") + ".txt")));
                break;
            case "/inc/uplog.asp":
                answer = store("logs/" + q.get("imgname") + "_" + q.get("bb") + ".txt", body);
                break;
            case "/inc/upimg.asp":
                answer = store("uploads/" + today.getYear() + "-" + today.getMonthValue() + "/" + today.getDayOfMonth()
                        + "/" + q.get("imgname") + ".jpg", body);
                break;
            case "/inc/upsound.asp":
                answer = store("uploads/" + today.getYear() + "-" + today.getMonthValue() + "/" + q.get("soundname") + ".mp3", body);
                break;
            case "/dingwei.asp":
                answer = report("dingwei.txt", q.get("user_name") + " " + q.get("map_x") + " " + q.get("map_y"));
                break;
            case "/dingwei_session.asp":
                answer = report("dingwei_session.txt", q.get("user_temp_id") + " " + q.get("map_x") + " " + q.get("map_y"));
                break;
            default:
                Path file = data.resolve(path.substring(1)).normalize();
                if (path.startsWith("/app/") && file.startsWith(data) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Android's HttpURLConnection finds "Set-Cookie" in any case, the JDK's (the app's host here) only as written, and
     * Headers.add would write "Set-cookie": so the header goes into the map as a real site writes it
     * (needs --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED).
     */
    @SuppressWarnings("unchecked")
    private static void sessionCookie(Headers headers, String cookie) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put("Set-Cookie", List.of(cookie));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // users.txt: one user a line, "name pass id unread"
    private String[] user(String name, String pass) throws IOException {
        for (String line : Files.readAllLines(data.resolve("users.txt"), StandardCharsets.UTF_8)) {
            String[] user = line.trim().split("\\s+");
            if (user.length == 4 && user[0].equals(name) && user[1].equals(pass)) {
                return user;
            }
        }
        return null;
    }

    private String store(String name, byte[] body) throws IOException {
        Path file = data.resolve(name);
        Files.createDirectories(file.getParent());
        Files.write(file, body);
        return "/" + name;
    }

    private String report(String name, String line) throws IOException {
        Files.write(data.resolve(name), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "true";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
