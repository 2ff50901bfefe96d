/*
 * Stand-in for the IDS server, a sign-in service that is not rebuilt: an HTTP server on 127.0.0.1
 * at a free port. POST /api/agent/rp_login answers 401 unless the bearer token is the IDS app
 * stand-in's, else an RP token made from the payload and that token. Tests only.
 */
package com.meltera.idsstub;

import com.google.gson.Gson;
import com.meltera.ssosublibrary.net.response.RPTokenResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class IdsServer {
    private final HttpServer server;

    public IdsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/agent/rp_login", exchange -> {
            String payload = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (IdsApp.idsToken == null || !("bearer " + IdsApp.idsToken).equals(auth)) {
                exchange.sendResponseHeaders(401, -1);
            } else {
                RPTokenResponse response = new RPTokenResponse();
                response.rpToken = "rp:" + payload;
                response.idToken = "id:" + IdsApp.idsToken;
                byte[] body = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
