// Stand-in for the game's server (ForApp/trivia/*.php): serves the question bank of a data file
// (stubs/trivia/preguntas.tsv) and keeps each player's best score in memory.
package trivia;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TriviaServer {

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/trivia/preguntas.tsv");
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("TriviaServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    // Data file: lines "LAST_UPDATE<tab>date" and "LIBRO CAPITULO NUM_CAPITULO TIPO PREGUNTA RESPUESTA CORRECTA"
    // (tab separated); '#' lines and the header are skipped. FILA is the row's order within its chapter.
    public static HttpServer start(int port, Path data) throws IOException {
        String fecha = "";
        StringBuilder banco = new StringBuilder();
        Map<String, Integer> filas = new HashMap<>();
        for (String linea : Files.readAllLines(data, UTF_8)) {
            String[] c = linea.split("\t");
            if (linea.isBlank() || linea.startsWith("#") || c[0].equals("LIBRO")) continue;
            if (c[0].equals("LAST_UPDATE")) {
                fecha = c[1];
                continue;
            }
            int fila = filas.merge(c[0] + " " + c[1], 1, Integer::sum);
            banco.append(banco.length() == 0 ? "" : ",\n")
                    .append("{\"PREGUNTA\":").append(q(c[4])).append(",\"RESPUESTA\":").append(q(c[5]))
                    .append(",\"CORRECTA\":").append(q(c[6])).append(",\"LIBRO\":").append(q(c[0]))
                    .append(",\"CAPITULO\":").append(Integer.parseInt(c[1])).append(",\"TIPO\":").append(Integer.parseInt(c[3]))
                    .append(",\"NUM_CAPITULO\":").append(Integer.parseInt(c[2])).append(",\"FILA\":").append(fila).append('}');
        }
        String config = "[{\"LAST_UPDATE\":" + q(fecha) + "}]";
        String preguntas = "[" + banco + "]";
        Map<Long, String> nombres = new HashMap<>();
        Map<Long, Integer> records = new LinkedHashMap<>();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body;
            try {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                if (path.endsWith("ForApp/trivia/GetConfig.php")) {
                    body = config;
                } else if (path.endsWith("ForApp/trivia/JDLB_Update.php")) {
                    body = preguntas;
                } else if (path.endsWith("ForApp/trivia/UpdateScore.php")) {
                    long fbid = Long.parseLong(p.get("fbid"));
                    int score = Integer.parseInt(p.get("score"));
                    if (p.get("appID") == null || p.get("name") == null) throw new IllegalArgumentException();
                    nombres.put(fbid, p.get("name"));
                    records.merge(fbid, score, Math::max);
                    body = "[" + fila(fbid, nombres.get(fbid), records.get(fbid)) + "]";
                } else if (path.endsWith("ForApp/trivia/LeaderBoard.php")) {
                    if (p.get("appID") == null) throw new IllegalArgumentException();
                    List<Long> ids = new ArrayList<>(records.keySet());
                    ids.sort((a, b) -> records.get(b) - records.get(a));
                    StringBuilder b = new StringBuilder();
                    for (long id : ids) b.append(b.length() == 0 ? "" : ",").append(fila(id, nombres.get(id), records.get(id)));
                    body = "[" + b + "]";
                } else {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
            } catch (IllegalArgumentException e) { // missing or malformed parameter (NumberFormatException too)
                body = "ERROR";
            }
            byte[] out = body.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", (body.equals("ERROR") ? "text/plain" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    private static String fila(long fbid, String name, int highscore) {
        return "{\"FBID\":" + fbid + ",\"NAME\":" + q(name) + ",\"highscore\":" + highscore + "}";
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return p;
    }

    // JSON string literal: quotes, backslash and control characters escaped
    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}
