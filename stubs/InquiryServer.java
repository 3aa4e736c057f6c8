// Stand-in for the app's own inquiry server, which can't be had here. It serves POST /inquiry_save.php,
// decodes the form fields the app sends, appends each inquiry as one line to a file and answers 200,
// or 400 when 0-Content is missing or blank.
// Start: java stubs/InquiryServer.java [port, 8765 by default] [file, inquiries.txt by default]
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class InquiryServer {
    public static final String[] FIELDS = {"0-action", "0-DeviceSystem", "0-Tag", "0-Name", "0-brand", "0-version", "0-Content"};

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/inquiry_save.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            String content = form.get("0-Content");
            int status = exchange.getRequestMethod().equals("POST") && content != null && !content.isBlank() ? 200 : 400;
            if (status == 200) {
                StringBuilder record = new StringBuilder();
                for (String field : FIELDS) {
                    record.append(field).append('=').append(form.getOrDefault(field, "").replace("\n", "\\n")).append('\t');
                }
                Files.writeString(file, record.append('\n'), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            byte[] answer = (status == 200 ? "ok" : "bad request").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Path.of(args.length > 1 ? args[1] : "inquiries.txt"));
        System.out.println("Inquiry server stand-in on http://127.0.0.1:" + port + "/");
    }
}
