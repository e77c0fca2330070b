// Stand-in for sardine-android's DavResource (not served by any registry): only what this app calls, written from its calls.
package com.thegrizzlylabs.sardineandroid;

/**
 * PROPFIND 结果里的一项。
 */
public class DavResource {

    private final long contentLength;

    public DavResource(long contentLength) {
        this.contentLength = contentLength;
    }

    /** 服务器没给 getcontentlength 时为 -1 */
    public long getContentLength() {
        return contentLength;
    }
}
