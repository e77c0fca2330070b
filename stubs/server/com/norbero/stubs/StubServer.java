// The HTTP server under each stand-in server of this folder: listens on a free loopback port.
package com.norbero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public abstract class StubServer {
    HttpServer server;

    void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    abstract void handle(HttpExchange ex) throws IOException;

    public int port() {
        return server.getAddress().getPort();
    }
}
