/*
 * Checks a server for a newer app version and walks the user through upgrading. checkForUpdate
 * queues one version request, and its listener posts showUpgradeDialog to the main thread when an
 * upgrade is offered. The button and back-key listener classes read and write this singleton's
 * context, versionInfo and alertDialog fields. Accepting starts an ApkDownloader thread, which
 * streams the package to a file and reports through UpgradeHandler; on completion installApk hands
 * the file to the system installer.
 */
package com.obnoro.tvbrowser.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obnoro.tvbrowser.bean.VersionInfo;
import com.obnoro.tvbrowser.fragment.MainFragment;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.os.handler.WeakHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public enum  UpgradeManager {
    INSTANCE;

    /**
     * Only the first call queues a request. Later calls just refresh the context, because
     * requested is set after queueing and nothing here clears it.
     */
    public final void checkForUpdate(Context context) {
        // the dialogs use the latest page: an earlier one may be destroyed
        this.context = context;
        if (requested) {
            return;
        }

        GsonRequest<VersionInfo> getVersionReq = new GsonRequest<VersionInfo>(Request.Method.GET,
                UrlFactory.getUpdateUrl(), VersionInfo.class, versionListener, errorListener);
        RequestQueueHolder.INSTANCE.getSecondaryQueue().add(getVersionReq);
        requested = true;
    }

    /**
     * An ACTION_VIEW intent for a file with the Android package MIME type opens the system package
     * installer. It is started from the stored context, and any failure is only printed.
     */
    private void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType( Uri.fromFile(StoragePaths.INSTANCE.getApkFile()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This getVerType value marks an upgrade the user cannot decline: it hides the optional
     * buttons, makes the progress dialog uncancelable and turns the back key into a process kill.
     */
    final int forcedVerType = 1;
    private boolean requested = false;
    /**
     * This is the last context passed to checkForUpdate; the dialogs and installApk need it set
     * before they run.
     */
    Context context = null;
    private ProgressDialog progressDialog = null;

    /**
     * A new progress dialog is built only when none is showing, so a second click reuses the
     * visible one. versionInfo must already be set, because it decides cancelability.
     */
    final void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            if (versionInfo.getVerType() == forcedVerType) {
                progressDialog.setCancelable(false);
            } else {
                progressDialog.setCancelable(true);
            }
            progressDialog.setMessage(context.getResources().getString(R.string.hint_upgrade));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    /**
     * VersionResponseListener sets this even when the answer is null or rejected; the click, key
     * and handler code read it.
     */
    VersionInfo versionInfo = null;

    private final Response.Listener<VersionInfo> versionListener = new VersionResponseListener(this);

    AlertDialog alertDialog = null;
    private final DialogInterface.OnKeyListener keyListener = new UpgradeKeyListener(this);

    private final View.OnClickListener clickListener = new UpgradeClickListener(this);

    /**
     * The parameter drives the text and the button choice. The click listener later reads the
     * manager's field, which VersionResponseListener set to the same object before posting.
     */
    void showUpgradeDialog(VersionInfo versionInfo) {
        alertDialog = new AlertDialog.Builder(context).create();

        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown; content set earlier would be replaced.
        alertDialog.show();
        alertDialog.setOnKeyListener(keyListener);

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.up_grade_dialog);

        RelativeLayout titleLayout = (RelativeLayout) window.findViewById(R.id.version_title_rl);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Each size is a base value times CommonUtils.scale, truncated to int. With scale 1.5 the
        // title is 1338 by 244, the icon 75 by 75 and the content area 1338 by 708.
        titleParams.width = (int) (CommonUtils.scale * 892.0F);
        titleParams.height = (int) (163.0F * CommonUtils.scale);
        titleLayout.setLayoutParams(titleParams);

        ImageView upGradeImage = (ImageView) window.findViewById(R.id.version_title_img);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) upGradeImage.getLayoutParams();

        imageParams.width = (int) (CommonUtils.scale * 50.0F);
        imageParams.height = (int) (CommonUtils.scale * 50.0F);
        upGradeImage.setLayoutParams(imageParams);

        RelativeLayout contentLayout = (RelativeLayout) window.findViewById(R.id.version_content_rl);
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.width = (int) (CommonUtils.scale * 892.0F);
        contentParams.height = (int) (472.0F * CommonUtils.scale);
        contentLayout.setLayoutParams(contentParams);

        TextView upGradeTitle = (TextView) window.findViewById(R.id.version_title_text);
        // Without a version name the title shows only the base string; otherwise the name is
        // appended directly with no separator.
        if (versionInfo.getVerName() == null) {
            upGradeTitle.setText(context.getResources().getString(R.string.version_title_name));
        } else {
            upGradeTitle.setText(context.getResources().getString(R.string.version_title_name)
                + versionInfo.getVerName());
        }
        TextView upGradeInfo = (TextView) window.findViewById(R.id.version_content);
        upGradeInfo.setText(versionInfo.getSummary());

        Button mustBtn = (Button) window.findViewById(R.id.version_up_must_btn);
        LinearLayout canSelectLy = (LinearLayout) window.findViewById(R.id.version_up_can_select);
        // A forced version offers only the must button. Otherwise the can, not and ignore buttons
        // appear, with focus on can for key navigation. All of them share clickListener, which
        // branches on the view id.
        if (versionInfo.getVerType() == forcedVerType) {
            mustBtn.setVisibility(View.VISIBLE);
            canSelectLy.setVisibility(View.GONE);
            mustBtn.setOnClickListener(clickListener);
            mustBtn.requestFocus();
        } else {
            mustBtn.setVisibility(View.GONE);
            canSelectLy.setVisibility(View.VISIBLE);
            Button canBtn = (Button) window.findViewById(R.id.version_up_can_btn);
            canBtn.requestFocus();
            canBtn.setOnClickListener(clickListener);

            Button cancelBtn = (Button) window.findViewById(R.id.version_up_not_btn);
            cancelBtn.setOnClickListener(clickListener);

            Button ignoreBtn = (Button) window.findViewById(R.id.version_up_ignore_btn);
            ignoreBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * It keeps its own versionInfo reference, so later changes to the manager's field do not
     * change the URL. Its handler is created in the constructor, on the calling thread rather than
     * on the download thread.
     */
    class ApkDownloader extends Thread {
        private Handler handler = null;
        private VersionInfo versionInfo = null;

        ApkDownloader(VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
            handler = new UpgradeHandler(UpgradeManager.this);
        }

        /**
         * Writes chunks of at most 1024 bytes and posts the running total after each one: reads of
         * 1024, 1024 and 952 post 1024, 2048 and 3000. A null stream or a failed write sends
         * message 0. A failed close propagates to run, which also sends 0. Message 3 goes out only
         * after the stream is closed.
         */
        private void writeApkFile(InputStream inputStream) throws IOException {
            if (inputStream == null) {
                handler.sendEmptyMessage(0);
                return;
            }

            File apkFile = StoragePaths.INSTANCE.getApkFile();
            if (apkFile.exists()) {
                apkFile.delete();
            }
            apkFile.createNewFile();

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(apkFile);
                byte[] buffer = new byte[1024];
                int n = 0;
                int total = 0;
                while ((n = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, n);
                    total += n;
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = total;
                    handler.sendMessage(message);
                }
                fileOutputStream.flush();
                // Mode 644 makes the file readable by every user, so the installer, which runs
                // outside this app, can open it.
                Runtime.getRuntime().exec("chmod 644 " + apkFile.getCanonicalPath());
            } catch (Exception ex) {
                ex.printStackTrace();
                // a part of the APK is no package to install
                handler.sendEmptyMessage(0);
                return;
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            handler.sendEmptyMessage(3);
        }

        @Override
        public void run() {
            // TextUtils.isEmpty is true for both null and empty, so either fails at once without a
            // network call.
            if (TextUtils.isEmpty(versionInfo.getUrl())) {
                handler.sendEmptyMessage(0);
            } else {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet get = new HttpGet(versionInfo.getUrl());
                    HttpResponse httpResponse = httpClient.execute(get);
                    // Any status of 300 or more counts as a failure, including redirects: a 302 or
                    // a 404 sends message 0.
                    if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() >= 300) {
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    HttpEntity entity = httpResponse.getEntity();
                    if (entity == null) {
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    // The header length is cast to int and becomes the progress maximum.
                    // HttpEntity reports a negative value when the length is unknown, and that
                    // value is passed on unchanged.
                    long length = entity.getContentLength();
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = (int) length;
                    handler.sendMessage(message);

                    writeApkFile(entity.getContent());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    // Messages: 0 failed, 1 total size, 2 progress, 3 finished
    private static class UpgradeHandler extends WeakHandler<UpgradeManager> {

        public UpgradeHandler(UpgradeManager upgradeManager) {
            super(upgradeManager);
        }

        /**
         * Nothing happens once getReference returns null. Each case acts only if a progress dialog
         * was ever created, so the failure toast also depends on one.
         */
        @Override
        public void handleMessage(Message msg) {
            UpgradeManager upgradeManager = getReference();
            if (upgradeManager == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (upgradeManager.progressDialog != null) {
                        upgradeManager.progressDialog.dismiss();
                        CommonUtils.showIconToast(R.drawable.ic_cry_face, R.string.toast_download_fail);
                    }
                    break;
                case 1:
                    if (upgradeManager.progressDialog != null) {
                        upgradeManager.progressDialog.setMax(msg.arg1);
                    }
                    break;
                case 2:
                    if (upgradeManager.progressDialog != null ) {
                        upgradeManager.progressDialog.setProgress(msg.arg1);
                    }
                    break;
                case 3:
                    // Completion dismisses the progress dialog and opens the installer. For a
                    // forced version it first sets MainFragment.exitRequested.
                    if (upgradeManager.progressDialog != null) {
                        upgradeManager.progressDialog.dismiss();
                        if (upgradeManager.versionInfo.getVerType() == upgradeManager.forcedVerType) {
                            MainFragment.exitRequested = true;
                        }
                        upgradeManager.installApk();
                    }
                    break;
            }
        }
    };

    /**
     * It is static because UpgradeErrorListener holds no state and needs no manager.
     */
    private static final Response.ErrorListener errorListener = new UpgradeErrorListener();
}
