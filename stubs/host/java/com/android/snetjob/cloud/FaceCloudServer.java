package com.android.snetjob.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Stand-in for the face SDK's cloud (com.android.snetjob's RequestBuilder calls), which can't be
 * had here. It answers {"success":..,"data":{..}}:
 * api_2_2_18 (ID-card OCR, which nothing here can do) answers the card fields it holds in
 * stubs/host/facecloud-cards.properties for the uploaded side, and fails when the upload is not a
 * decodable JPEG; api_2_2_24 (the licence check) always refuses (permission 0); api_2_2_25 (the
 * liveness report) is recorded.
 * <p>
 * Run from the project root: {@code java -cp target/test-classes com.android.snetjob.cloud.FaceCloudServer 8090};
 * in tests: {@code FaceCloudServer.start(0)} and {@code -Dsnetjob.server=<baseUrl()>}.
 */
public class FaceCloudServer {
    static final String CARDS = "stubs/host/facecloud-cards.properties";
    static final List<String> FRONT = Arrays.asList("name", "card_no", "birthday", "gender", "address", "nation");
    static final List<String> BACK = Arrays.asList("organ", "validity_start", "validity_end");

    private final HttpServer http;
    private final Properties card = new Properties();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private FaceCloudServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(CARDS), StandardCharsets.UTF_8)) {
            card.load(in);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/cloud/", this::handle);
        http.start();
    }

    /** Starts a server on port (0 picks a free one). */
    public static FaceCloudServer start(int port) throws IOException {
        return new FaceCloudServer(port);
    }

    /** The value for the system property snetjob.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/cloud";
    }

    /** The liveness reports received, each as its query (result=..&step=..&mode=..). */
    public List<String> reports() {
        return reports;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FaceCloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Face cloud stand-in at " + server.baseUrl() + " (-Dsnetjob.server=" + server.baseUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/cloud/".length());
        String query = exchange.getRequestURI().getQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer;
        if (api.equals("api_2_2_18")) {
            answer = ocr("side=2".equals(query) ? BACK : FRONT, upload(body, exchange.getRequestHeaders().getFirst("Content-Type")));
        } else if (api.equals("api_2_2_24")) {
            answer = "{\"success\":true,\"data\":{\"permission\":0,\"message\":\"licence refused\"}}";
        } else if (api.equals("api_2_2_25")) {
            reports.add(query);
            answer = "{\"success\":true,\"data\":{}}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String ocr(List<String> fields, byte[] image) throws IOException {
        boolean jpeg = image != null && image.length > 2 && (image[0] & 0xff) == 0xFF && (image[1] & 0xff) == 0xD8
                && ImageIO.read(new ByteArrayInputStream(image)) != null;
        if (!jpeg) {
            return "{\"success\":false,\"data\":{\"message\":\"not a JPEG image\"}}";
        }
        StringBuilder json = new StringBuilder("{\"success\":true,\"data\":{");
        for (String field : fields) {
            json.append(json.charAt(json.length() - 1) == '{' ? "" : ",").append('"').append(field).append("\":\"")
                    .append(card.getProperty(field, "").replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append("}}").toString();
    }

    /** The first part of a multipart/form-data body, or null. */
    private static byte[] upload(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("\r\n--" + contentType.substring(at + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int end = start < 0 ? -1 : indexOf(body, boundary, start);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
