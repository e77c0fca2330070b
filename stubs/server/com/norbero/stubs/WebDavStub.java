// Stand-in for the WebDAV server commom.WebDAVUtils downloads from (https://dav.jianguoyun.com/dav/), which
// can't be had: serves the one file LoadingActivity asks for, /dav/资料库/english_resource.zip, a zip holding
// resource.db (built from stubs/server/data/resource.sql), to the sardine stand-in's PROPFIND, HEAD and GET.
package com.norbero.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebDavStub extends StubServer {

    // 相对项目根目录（测试的工作目录）
    static final String RESOURCE_DB = "stubs/server/data/resource.db";
    static final String ZIP_PATH = "/dav/资料库/english_resource.zip";

    byte[] zipBytes;

    public static WebDavStub start() throws IOException {
        WebDavStub stub = new WebDavStub();
        stub.zipBytes = zip("resource.db", Files.readAllBytes(Paths.get(RESOURCE_DB)));
        stub.listen();
        return stub;
    }

    //把一个文件打成 zip（在内存中）
    static byte[] zip(String name, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(data);
            zos.closeEntry();
        }
        return bytes.toByteArray();
    }

    void handle(HttpExchange ex) throws IOException {
        // 读完请求体（PROPFIND 带 XML）
        try (InputStream in = ex.getRequestBody()) {
            while (in.read() != -1) {
            }
        }
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        String method = ex.getRequestMethod();
        // Any other path, even the folders above the zip, gives 404, where a real WebDAV server
        // would also answer for its collections.
        if (!path.equals(ZIP_PATH)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (method.equals("PROPFIND")) {
            // Depth 0 和 1 答案相同：文件没有下级，只列它自己
            send(ex, 207, "application/xml; charset=utf-8", multistatus().getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.getResponseHeaders().set("Content-Length", String.valueOf(zipBytes.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else if (method.equals("GET")) {
            send(ex, 200, "application/zip", zipBytes);
        } else {
            // Writes such as PUT, DELETE or MKCOL get 405 here, unlike a real WebDAV server.
            ex.sendResponseHeaders(405, -1);
            ex.close();
        }
    }

    String multistatus() throws IOException {
        // href 按段编码，斜杠保留
        StringBuilder href = new StringBuilder();
        for (String seg : ZIP_PATH.substring(1).split("/")) {
            href.append("/").append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
        }
        // The PROPFIND body is read and thrown away, so the same fixed properties come back
        // whatever the client asked for, while a real server answers with the properties
        // requested.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<d:multistatus xmlns:d=\"DAV:\">\n"
                + "  <d:response>\n"
                + "    <d:href>" + href + "</d:href>\n"
                + "    <d:propstat>\n"
                + "      <d:prop>\n"
                + "        <d:displayname>english_resource.zip</d:displayname>\n"
                + "        <d:getcontentlength>" + zipBytes.length + "</d:getcontentlength>\n"
                + "        <d:getcontenttype>application/zip</d:getcontenttype>\n"
                + "        <d:resourcetype/>\n"
                + "      </d:prop>\n"
                + "      <d:status>HTTP/1.1 200 OK</d:status>\n"
                + "    </d:propstat>\n"
                + "  </d:response>\n"
                + "</d:multistatus>\n";
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
