/*
 * Stand-in for the dictionary's base download server, from which LoadBase (StreamingBase) fetches the bases with
 * one HTTP GET per file: <base_server_url><name>.prc. It serves the .prc files of one folder (tools/bases/) by file
 * name, with their Content-Length, and answers 404 to anything else. The app finds it through the string resource
 * base_server_url.
 */
package com.evrivo.bases;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BaseServer implements HttpHandler {
    private final File folder;

    private BaseServer(File folder) {
        this.folder = folder;
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new BaseServer(folder));
        server.start();
        return server;
    }

    // java com.evrivo.bases.BaseServer [folder] [port]
    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "tools/bases"), args.length > 1 ? Integer.parseInt(args[1]) : 8072);
    }

    public final void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(folder, name);
        if (!"GET".equals(exchange.getRequestMethod()) || name.indexOf('/') >= 0 || !name.endsWith(".prc") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        OutputStream out = exchange.getResponseBody();
        Files.copy(file.toPath(), out);
        out.close();
    }
}
