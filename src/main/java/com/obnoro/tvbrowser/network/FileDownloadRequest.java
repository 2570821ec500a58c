/*
 * Downloads a file with Volley and writes its bytes into saveDir, under a name built from
 * fileName, fileTag and the URL's extension. parseNetworkResponse passes the raw body through with
 * its cache headers, and deliverResponse does the file work. Around the write, deliverResponse
 * calls ImageFileStore in a fixed order: moveToTemp before writing, deleteTemp only after the file
 * is fully written, and restoreFromTemp if any step throws.
 */
package com.obnoro.tvbrowser.network;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obnoro.tvbrowser.util.ImageFileStore;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FilenameUtils;

public class FileDownloadRequest extends Request<byte[]> {
    private String url = null;
    private String fileName = null;
    private String fileTag = null;
    private String localPath = null;
    private boolean hasLocalCopy = false;
    private File saveDir = null;
    private Response.Listener listener = null;

    public FileDownloadRequest(int method, String url, String fileName, String fileTag, String localPath,
            boolean hasLocalCopy, File saveDir, Response.ErrorListener errorListener) {
        // The error listener goes to Volley's Request; the other arguments are kept for
        // deliverResponse.
        super(method, url, errorListener);

        this.url = url;
        this.fileName = fileName;
        this.fileTag = fileTag;
        this.localPath = localPath;
        this.hasLocalCopy = hasLocalCopy;
        this.saveDir = saveDir;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        Response<byte[]> out = null;
        try {
            // The body bytes are passed on without decoding, and HttpHeaderParser derives the
            // cache entry from the response headers.
            out = Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            out = Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    @Override
    protected void deliverResponse(byte[] data) {
        // Must run first, because deleteTemp on success and restoreFromTemp on failure both follow
        // this call.
        ImageFileStore.getInstance().moveToTemp(hasLocalCopy, localPath, saveDir);

        // the saved file keeps the extension of the downloaded url's file name (no query or host)
        String name = FilenameUtils.getName(Uri.parse(url).getPath());
        int dot = name.lastIndexOf(".");
        // Example: fileName "logo", fileTag "2" and a url ending "/pic.png?v=3" give "logo_2.png". A
        // file name with no dot makes substring throw, which lands in the catch below.
        try {
            String filePath = fileName + "_" + fileTag
                    + name.substring(dot, name.length());
            File imageFile = new File(saveDir, filePath);
            FileOutputStream out = new FileOutputStream(imageFile);
            // The finally block closes the stream even when write throws. That exception then
            // reaches the outer catch, which calls restoreFromTemp.
            try {
                out.write(data, 0, data.length);
                out.flush();
            } finally {
                out.close();
            }

            // Reached only after the write and the close have succeeded.
            ImageFileStore.getInstance().deleteTemp();

            if (listener != null) {
                listener.onResponse(data);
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
