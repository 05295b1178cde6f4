/*
 * Stand-in for the game's online score server (www.scores.example), for runs and tests on this
 * machine. GET /gamescore/addscore.asp?score=N keeps N and answers, with a Content-Length, the
 * score's rank among those it holds, e.g. "Rank 2 of 5".
 * Start it with: java stubs/ScoreServer.java 8080
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

    private final List<Integer> scores = new ArrayList<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/gamescore/addscore.asp", this::addScore);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void addScore(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Integer score = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("score=")) {
                try {
                    score = Integer.valueOf(pair.substring("score=".length()));
                } catch (NumberFormatException e) {
                    score = null;
                }
            }
        }
        String answer;
        int status = 200;
        if (score == null) {
            status = 400;
            answer = "No score";
        } else {
            synchronized (scores) {
                scores.add(score);
                int rank = 1;
                for (int other : scores) {
                    if (other > score) {
                        rank++;
                    }
                }
                answer = "Rank " + rank + " of " + scores.size();
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ScoreServer(port);
        System.out.println("Score server on http://localhost:" + port + "/gamescore/addscore.asp");
    }
}
