/*
 * Downloads the body of a URL into a local file, creating the file and any missing parent
 * directories first. It returns the file path on success or an empty string when an exception
 * occurs. On the success, exception and error paths it tries to close both streams before leaving.
 */
package com.ixleria.android.kooreader.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixleria.android.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtils {
    public static String downloadAndSaveToFile(String url, String fileName) {
        BufferedInputStream in = null;
        FileOutputStream out = null;
        // Data is copied in 1024-byte chunks, and each write uses the count from that read, so a
        // short last read never writes leftover bytes from the previous chunk.
        byte[] buffer = new byte[1024];
        HttpURLConnection urlConn;
        try {
            URL httpUrl = new URL(url);
            urlConn = (HttpURLConnection) httpUrl
                    .openConnection();
            // 连接指定的资源
            urlConn.connect();
            in = new BufferedInputStream(urlConn.getInputStream());
            File file = new File(fileName);
            // An existing file is not deleted here, but FileOutputStream without append truncates
            // it, so old contents are replaced.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            out = new FileOutputStream(fileName);
            LogUtil.i("正在获取链接[" + url + "]的内容...\n将其保存为文件[" + fileName + "]");
            // 将网络数据写入到文件
            int size;
            // read returns -1 at end of stream, which ends the copy.
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                out.close();
                in.close();
            } catch (Exception closeError) {
                ThrowableExtension.printStackTrace(closeError);
            }
            // Callers tell failure apart by the empty string, since success returns the path they
            // passed in.
            return "";
        } catch (Error e) {
            try {
                out.close();
                in.close();
            } catch (Exception closeError) {
                ThrowableExtension.printStackTrace(closeError);
            }
            // Errors are rethrown after the close attempt instead of being turned into an empty
            // result.
            throw e;
        }
        try {
            out.close();
            in.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        urlConn.disconnect();
        return fileName;
    }
}
