/*
 * Extracts every entry of a zip archive under a target directory, creating that directory and any
 * missing parent folders. An entry whose path resolves outside the directory aborts extraction
 * with a ZipException. Existing files are overwritten.
 */
package com.norbero.commom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * The copy buffer is 1 MiB and is allocated once per extracted entry.
     */
    private static final int BUFF_SIZE = 1024 * 1024;
    public static void upZipFile( File zipFile, String descDir) throws ZipException, IOException {
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        ZipFile zip = new ZipFile(zipFile);
        // The trailing separator stops a sibling such as "/data/outside" from passing the prefix
        // check for "/data/out".
        String basePath = pathFile.getCanonicalPath() + File.separator;

        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            InputStream in = zip.getInputStream(entry);
            String outPath = (descDir + File.separator + entry.getName());
            // The full path is turned into bytes as ISO-8859-1 and decoded again as GB2312, so
            // entry names are reinterpreted in that charset before use.
            String filename = new String(outPath.getBytes("8859_1"), "GB2312");
            // 判断路径是否存在,否则创建文件路径
            File file = new File(filename);
            // The check uses the re-decoded name, which is the path actually written. For example,
            // an entry "../x" resolves above descDir, so it throws and closes the archive.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                in.close();
                zip.close();
                throw new ZipException("Entry is outside of the target dir: " + entry.getName());
            }
            // 目录项只建目录
            if (entry.isDirectory()) {
                file.mkdirs();
                in.close();
                continue;
            }
            // Parent folders are created here because an archive may omit directory entries or
            // list them after their files.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            // 保存文件路径
            OutputStream out = new FileOutputStream(file);
            int len = 0;
            byte[] buf = new byte[BUFF_SIZE];
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
        zip.close();
    }
}
