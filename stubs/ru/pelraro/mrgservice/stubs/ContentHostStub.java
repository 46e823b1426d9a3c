package ru.pelraro.mrgservice.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the file host of the library's server: serves the files of a folder over HTTP on
 * loopback, answering GET and HEAD with an ETag of the file's MD5 in quotes (unless told not to).
 */
public class ContentHostStub {
    private final HttpServer server;
    private final File root;
    private boolean sendETag = true;

    public ContentHostStub(final File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setSendETag(final boolean sendETag) {
        this.sendETag = sendETag;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final File file = new File(root, exchange.getRequestURI().getPath());
        if(!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        final byte[] body = Files.readAllBytes(file.toPath());
        if(sendETag) {
            try {
                final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
                exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            } catch(NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
        }
        final boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        try(OutputStream stream = exchange.getResponseBody()) {
            if(!head) {
                stream.write(body);
            }
        }
    }
}
