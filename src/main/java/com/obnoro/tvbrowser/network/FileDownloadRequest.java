package com.obnoro.tvbrowser.network;

import com.a.a.a.f;
import com.a.a.k;
import com.a.a.m;
import com.a.a.n;
import com.a.a.q;
import com.obnoro.tvbrowser.util.ImageFileStore;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;

public class FileDownloadRequest extends n<byte[]> {
    private String url = null;
    private String fileName = null;
    private String fileTag = null;
    private String title = null;
    private boolean showProgress = false;
    private File saveDir = null;
    private q.b_2 listener = null;

    public FileDownloadRequest(int method, String url, String fileName, String fileTag, String title,
            boolean showProgress, File saveDir, q.a_2 errorListener) {
        super(method, url, errorListener);

        this.url = url;
        this.fileName = fileName;
        this.fileTag = fileTag;
        this.title = title;
        this.showProgress = showProgress;
        this.saveDir = saveDir;
    }

    @Override
    protected q<byte[]> a(k response) {
        q<byte[]> out = null;
        try {
            // The response body bytes are passed on unchanged.
            out = q.a(response.b, f.a(response));
        } catch (JsonSyntaxException e) {
            out = q.a(new m(e));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    @Override
    protected void a(byte[] data) {
        // Must run before the write so restoreFromTemp in either catch block has something to
        // return to. deleteTemp follows only a completed write and close.
        ImageFileStore.getInstance().moveToTemp(showProgress, title, saveDir);

        // the saved file keeps the extension of the downloaded url
        int dot = url.lastIndexOf(".");
        // Example: fileName "logo", fileTag "2" and a url ending "/pic.png" give "logo_2.png". A
        // url with no dot makes substring throw, which lands in the catch below.
        try {
            String filePath = fileName + "_" + fileTag
                    + url.substring(dot, url.length());
            File imageFile = new File(saveDir, filePath);
            FileOutputStream out = new FileOutputStream(imageFile);
            out.write(data, 0, data.length);
            out.flush();
            out.close();

            ImageFileStore.getInstance().deleteTemp();

            if (listener != null) {
                listener.a(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ImageFileStore.getInstance().restoreFromTemp();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ImageFileStore.getInstance().restoreFromTemp();
        }
    }

}
