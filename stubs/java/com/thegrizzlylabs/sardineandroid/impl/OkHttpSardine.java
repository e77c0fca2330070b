// Stand-in for sardine-android's OkHttpSardine (not served by any registry): only what this app calls, written from its calls.
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于 OkHttp 的 WebDAV 客户端：exists/list 用 PROPFIND，get 用 GET，带 Basic 认证。
 */
public class OkHttpSardine implements Sardine {

    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<D:propfind xmlns:D=\"DAV:\"><D:allprop/></D:propfind>";

    private final OkHttpClient client = new OkHttpClient();
    private String credentials;

    @Override
    public void setCredentials(String username, String password) {
        credentials = Credentials.basic(username, password);
    }

    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = client.newCall(propfind(url, "0")).execute()) {
            return response.isSuccessful();
        }
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        List<DavResource> resources = new ArrayList<>();
        try (Response response = client.newCall(propfind(url, "1")).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("PROPFIND " + url + " -> " + response.code());
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(response.body().byteStream());
            // 每个 <D:response> 一项，长度取自 <D:getcontentlength>
            NodeList list = doc.getElementsByTagNameNS("DAV:", "response");
            for (int i = 0; i < list.getLength(); i++) {
                NodeList length = ((Element) list.item(i)).getElementsByTagNameNS("DAV:", "getcontentlength");
                resources.add(new DavResource(length.getLength() == 0 ? -1
                        : Long.parseLong(length.item(0).getTextContent().trim())));
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        return resources;
    }

    @Override
    public InputStream get(String url) throws IOException {
        Response response = client.newCall(request(url).get().build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("GET " + url + " -> " + response.code());
        }
        // 关闭流即关闭响应
        return response.body().byteStream();
    }

    private Request propfind(String url, String depth) {
        return request(url).header("Depth", depth)
                .method("PROPFIND", RequestBody.create(MediaType.get("text/xml; charset=utf-8"), PROPFIND_BODY))
                .build();
    }

    /** 系统属性 norbero.host.<host> 有值时，请求改发到 该值 + 原路径和查询串 */
    private Request.Builder request(String url) {
        HttpUrl u = HttpUrl.get(url);
        String base = System.getProperty("norbero.host." + u.host());
        Request.Builder builder = new Request.Builder().url(base == null ? url
                : base + u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery()));
        if (credentials != null) {
            builder.header("Authorization", credentials);
        }
        return builder;
    }
}
