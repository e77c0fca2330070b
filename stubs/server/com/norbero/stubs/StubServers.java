// Starts the stand-in servers of this folder once per class loader and points the app's outside hosts
// at them through the norbero.host.<host> system properties that commom.HttpClient and the sardine
// stand-in read. Used by the tests and by the start command; nothing here is the app's own code.
package com.norbero.stubs;

import java.io.IOException;

public class StubServers {
    public static WebDavStub webDav;
    public static BackendStub backend;
    public static DictSiteStub dictSite;

    public static synchronized void startAll() throws IOException {
        if (backend != null) {
            return;
        }
        webDav = WebDavStub.start();
        backend = BackendStub.start();
        dictSite = DictSiteStub.start();
        point("dav.jianguoyun.com", webDav.port());
        point("www.wordlookup.example", backend.port());
        point("www.appupdate.example", backend.port());
        point("www.iciba.com", dictSite.port());
        point("dict.cn", dictSite.port());
    }

    static void point(String host, int port) {
        System.setProperty("norbero.host." + host, "http://127.0.0.1:" + port);
    }
}
