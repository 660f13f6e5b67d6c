// Stand-in for the company server that the forms post to (it can't be had here): an HTTP server on
// 127.0.0.1 at a free port that answers POST pqm/pqm_lite/employee_transaction.php and
// pqm/pqm_lite/emp_transaction.php, form-urlencoded or multipart, keeps every record it accepts
// and answers a JSON array of one object with error_code 100 (kept), 101 (a required field is
// blank, with a message naming it) or 102 (the same product_type, dr_name and clinic_contact
// were kept before). A demo gets a clinic_id, user_name and password, kept with the record.
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanyServer {
    private static final String[] PATHS = {"/pqm/pqm_lite/employee_transaction.php", "/pqm/pqm_lite/emp_transaction.php"};
    private static final String[] REQUIRED = {"emp_user_name", "dr_name", "clinic_contact"};

    /** One accepted post: the path it came to, its text fields and its file parts' bytes. */
    public static class Record {
        public final String path;
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Record(String path) {
            this.path = path;
        }
    }

    private final List<Record> records = new ArrayList<>();
    private HttpServer server;

    /** Starts the server and gives its address, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String path : PATHS) {
            server.createContext(path, this::handle);
        }
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = new byte[0];
            } else {
                Record record = new Record(exchange.getRequestURI().getPath());
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), record);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), record.fields);
                }
                answer = new JSONArray().put(answer(record)).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized JSONObject answer(Record record) throws JSONException {
        JSONObject answer = new JSONObject();
        for (String field : REQUIRED) {
            if (record.fields.getOrDefault(field, "").trim().isEmpty()) {
                return answer.put("error_code", 101).put("message", field + " is required");
            }
        }
        for (Record kept : records) {
            if (same(kept, record, "product_type") && same(kept, record, "dr_name") && same(kept, record, "clinic_contact")) {
                return answer.put("error_code", 102).put("message", "Same record was uploaded before");
            }
        }
        records.add(record);
        answer.put("error_code", 100).put("message", "Record saved");
        if ("demo".equals(record.fields.get("submit_type"))) {
            String clinicId = "CL" + (1000 + records.size());
            String password = UUID.randomUUID().toString().substring(0, 8);
            record.fields.put("clinic_id", clinicId);
            record.fields.put("user_name", clinicId.toLowerCase());
            record.fields.put("password", password);
            answer.put("clinic_id", clinicId).put("user_name", clinicId.toLowerCase()).put("password", password);
        }
        return answer;
    }

    private static boolean same(Record a, Record b, String field) {
        return String.valueOf(a.fields.get(field)).trim().equalsIgnoreCase(String.valueOf(b.fields.get(field)).trim());
    }

    private static void parseForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // Each part: "--boundary\r\n", headers, "\r\n\r\n", content, "\r\n"; the last boundary ends in "--".
    private static void parseMultipart(byte[] body, String boundary, Record record) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                record.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                record.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
