// Stand-in for AppUpdate's DownloadManager (com.azhon.appupdate): download() fetches the apk URL on a background
// thread into context.getFilesDir()/apkName (written as apkName.part, renamed when complete). Installing is the
// system's part.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadManager {
    private static DownloadManager manager;
    private Context context;
    private String apkName;
    private String apkUrl;

    public static DownloadManager getInstance(Context context) {
        if (manager == null) manager = new DownloadManager();
        manager.context = context.getApplicationContext();
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /**
     * The icon is dropped here, while AppUpdate shows it in its download notification.
     */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public void download() {
        File file = new File(context.getFilesDir(), apkName);
        File part = new File(file.getPath() + ".part");
        String url = apkUrl;
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException e) {
                Log.e("DownloadManager", "download failed", e);
                return;
            }
            part.renameTo(file);
        }).start();
    }
}
