/*
 * Stand-in for the serial ("guard") activation server that guard/Request and GuardRequestTask call
 * (GET .../fcgid/sld1_android.fcg?protocol=3&p1=E(device id)&p2=model&p3=E(serial)). It is a licence server's
 * stand-in, so it always refuses: every well-formed request gets code 0, encrypted as the real server answers
 * (the app's own Blowfish with RequestUtils' key, as hex text). The app finds it through the string resource
 * guard_server_url.
 */
package com.evrivo.guard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

public class GuardServer implements HttpHandler {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/fcgid/sld1_android.fcg", new GuardServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8071);
    }

    public final void handle(HttpExchange exchange) throws IOException {
        HashMap params = new HashMap();
        String query = exchange.getRequestURI().getRawQuery();
        String[] pairs = query == null ? new String[0] : query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                params.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body;
        int status = 200;
        byte[] serial = params.containsKey("p3") ? RequestUtils.blowfishCrypt(Blowfish.decrypt((String) params.get("p3")), false) : null;
        if (!"3".equals(params.get("protocol")) || serial == null) {
            status = 400;
            body = "bad request".getBytes("UTF-8");
        } else {
            System.out.println("guard stand-in: serial " + new String(serial, "UTF-8").trim() + " refused");
            body = Blowfish.encrypt(RequestUtils.blowfishCrypt("0".getBytes("UTF-8"), true)).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
