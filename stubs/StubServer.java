// Stand-in for the app's server (https://server.example/api/), which can't be had here. It serves
// checkAuth_add_distributor.php, search_customer.php and save_3_party_activation.php over HTTPS on
// 127.0.0.1:443, answering from the members of a data file and keeping changes in memory.
// Alone: java stubs/StubServer.java stubs/members.txt target/server.p12 changeit
package stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    // PV that one activation costs the distributor who saves it
    static final int ACTIVATION_COST = 100;

    static class Member {
        int nuserId, activeStatus, isDirectStatus, pvBal;
        String wcbbId, name, mobile, password;
        boolean customer;
    }

    private final List<Member> members = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start(args[0], args[1], args[2]);
    }

    public static HttpServer start(String membersFile, String keystore, String password) throws Exception {
        StubServer stub = new StubServer();
        for (String line : Files.readAllLines(Paths.get(membersFile))) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split(",");
            Member m = new Member();
            m.nuserId = Integer.parseInt(f[0]);
            m.wcbbId = f[1];
            m.customer = f[2].equals("C");
            m.name = f[3];
            m.mobile = f[4];
            m.password = f[5];
            m.activeStatus = Integer.parseInt(f[6]);
            m.isDirectStatus = Integer.parseInt(f[7]);
            m.pvBal = Integer.parseInt(f[8]);
            stub.members.add(m);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            String answer;
            synchronized (stub) {
                answer = stub.answer(exchange.getRequestURI().getPath().substring(5), form);
            }
            byte[] bytes = (answer == null ? "" : "[" + answer + "]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    String answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "checkAuth_add_distributor.php":
                for (Member m : members) {
                    if (m.mobile.equals(form.get("my_id")) && m.password.equals(form.get("pass"))) {
                        return "{\"status\":1,\"nuserId\":" + m.nuserId + ",\"name_admin\":" + quote(m.name) + "}";
                    }
                }
                return "{\"status\":0}";
            case "search_customer.php": {
                Member requester = byId(form.get("distr_id"));
                if (requester == null || requester.activeStatus == 0) return "{\"status\":-1}";
                Member target = null;
                for (Member m : members) {
                    if (m.wcbbId.equalsIgnoreCase(form.get("wcbbId")) && m.customer == "1".equals(form.get("is_cust_flag"))) target = m;
                }
                String pv = ",\"pv_bal\":" + quote("" + requester.pvBal) + "}";
                if (target == null) return "{\"status\":0" + pv;
                return "{\"status\":1,\"nuserId\":" + target.nuserId + ",\"dist_name\":" + quote(target.name)
                        + ",\"mobile\":" + quote(target.mobile) + ",\"active_status\":" + target.activeStatus
                        + ",\"is_direct_status\":" + target.isDirectStatus + pv;
            }
            case "save_3_party_activation.php": {
                Member requester = byId(form.get("distr_id"));
                Member target = byId(form.get("ref_cust_id"));
                boolean customer = "1".equals(form.get("is_cust_flag"));
                if (requester == null || target == null || target.customer != customer || requester.pvBal < ACTIVATION_COST) {
                    return "{\"status\":0}";
                }
                String option = form.get(customer ? "cust_status_option" : "dist_status_option");
                if (customer && "3".equals(option)) target.activeStatus = 2;
                else if (customer && "4".equals(option)) target.isDirectStatus = 1;
                else if (!customer && "1".equals(option)) target.activeStatus = 1;
                else return "{\"status\":0}";
                requester.pvBal -= ACTIVATION_COST;
                return "{\"status\":1}";
            }
            default:
                return null;
        }
    }

    private Member byId(String nuserId) {
        for (Member m : members) {
            if (("" + m.nuserId).equals(nuserId)) return m;
        }
        return null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
