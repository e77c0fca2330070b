// Stand-in for sardine-android's Sardine (not served by any registry): only what this app calls, written from its calls.
package com.thegrizzlylabs.sardineandroid;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * WebDAV 客户端。
 */
public interface Sardine {

    void setCredentials(String username, String password);

    boolean exists(String url) throws IOException;

    List<DavResource> list(String url) throws IOException;

    InputStream get(String url) throws IOException;
}
