/*
 * Shows a progress dialog and downloads a URL into a folder on a background thread. The worker
 * reads the stream in 1024-byte chunks and posts messages to a Handler built when the dialog is
 * constructed. A message with what=1 carries the percent for the bar. A message with what=2 marks
 * end of stream, hands the saved File to the callback and closes the dialog. A message with what=3
 * marks failure and shows an error toast. The cancel button sets mIsCancel, which the worker loop
 * checks before each read, and closes the dialog.
 */
package com.norbero.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.HttpClient;
import com.norbero.commom.LogUtils;
import com.norbero.interfaces.EventCallBack;
import com.xuexiang.xui.widget.toast.XToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadDialog extends AlertDialog implements View.OnClickListener{
    /**
     * Holds the dialog last created by downloadFile; each call replaces it.
     */
    static FileDownloadDialog _this;

    ProgressBar progressBar = null;
    TextView lbFileName = null ;
    /**
     * Written by the cancel button and read by the worker loop before each chunk.
     */
    boolean mIsCancel = false;
    Handler mHandler=null;
    EventCallBack finishCallBack = null;


    /**
     * Target path, folder plus URL file name; it is the File handed to finishCallBack on success.
     */
    File saveFile = null;

    protected FileDownloadDialog(Context context) {
        super(context);
        initUI();
    }


    protected FileDownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    protected FileDownloadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    void initUI()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download_layout,null,false);
        setView(view);


        progressBar = view.findViewById(R.id.dialog_download_progress);
        lbFileName = view.findViewById(R.id.dialog_download_lb_filename);
        Button bntCancel = view.findViewById(R.id.dialog_download_bnt_cancel);
        bntCancel.setOnClickListener(this);

        // The 0 to 100 range matches the percent the worker puts in msg.arg1.
        progressBar.setMax(100);


        // The Handler has to exist before startDownload starts the worker that posts to it, so it
        // is made in the constructor.
        initHandler();
    }

    public  static void downloadFile(Context context, String url, String savePath, EventCallBack finishCallBack)
    {
        // The touch-outside guard is set and the dialog is shown before the worker starts, so the
        // label and bar are on screen when the first progress message arrives.
        _this = new FileDownloadDialog(context);
        _this.setCanceledOnTouchOutside(false);
        _this.show();
        _this.startDownload(url,savePath,finishCallBack);
    }


    void startDownload(String fileUrl, String savePathFolder, EventCallBack finishCallBack)
    {
        File file = new File(fileUrl);
        saveFile = new File(savePathFolder, file.getName());
        lbFileName.setText(file.getName());

        this.finishCallBack = finishCallBack;



        // An old file with the same name is removed first and any delete failure is ignored. A
        // non-append FileOutputStream truncates the file anyway.
        if (saveFile.exists())
        {
            try {
                saveFile.delete();
            }
            catch(Exception ex)
            {

            }

        }

        Thread fileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL string goes through HttpClient.mapHost before the connection is
                    // opened.
                    URL url = new URL(HttpClient.mapHost(fileUrl));

                    File netFile = null;

                    FileOutputStream fos = null;

                    HttpURLConnection connect = null;
                    connect = (HttpURLConnection) url.openConnection();
                    connect.connect();

                    InputStream input = connect.getInputStream();
                    // getContentLength returns -1 when the server sends no length.
                    int fileSize = connect.getContentLength();

                    // The folder is created on the worker thread if it is missing; netFile
                    // resolves to the same path as saveFile.
                    File savePath = new File(savePathFolder);
                    if (!savePath.exists())
                       savePath.mkdirs();
                    netFile = new File(savePathFolder, file.getName());


                    fos = new FileOutputStream(netFile);

                    byte[] bytes = new byte[1024];

                    int count =0;
                    while (!mIsCancel)
                    {
                        int readLen = input.read(bytes);
                        // At end of stream readLen is -1. That iteration sends what=2, whose arg1
                        // the handler does not read.
                        count+=readLen;
                        Message msg = new Message();
                        // Worked number: 512000 of 1024000 bytes gives 0.5f * 100 = 50. Without a
                        // content length (-1) the bar stays at 0.
                        int downPrecent = fileSize > 0 ? (int)((float)count/fileSize *100) : 0;
                        msg.arg1 = downPrecent;
                        // 1 = progress update, 2 = download finished, 3 = download failed
                        msg.what=1;
                        if (readLen <0)
                        {
                            msg.what=2;
                            mHandler.sendMessage(msg);
                            break;
                        }
                        // The progress message is sent before the chunk is written, one message
                        // per read.
                        mHandler.sendMessage(msg);
                        fos.write(bytes, 0, readLen);
                    }

                    // If any step above throws, no what=2 message is sent: the catch below sends
                    // what=3, which closes the dialog and says so.
                    fos.close();
                    input.close();
                }
                catch(Exception ex)
                {
                    LogUtils.debug("Downloader",ex.getMessage());
                    mHandler.sendEmptyMessage(3);
                }
            }
        });
        fileThread.start();
    }


    void initHandler()
    {
        // Messages from the worker are handled one by one on the Handler's looper thread, where
        // touching the views is allowed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case 1:
                        progressBar.setProgress(msg.arg1);
                        break;
                    case 2:
                        if (finishCallBack!=null)
                        {
                            // The callback receives saveFile, the same path the worker wrote
                            // through netFile.
                            finishCallBack.onCallBack(saveFile);
                        }
                        dismiss();
                        break;
                    case 3:
                        dismiss();
                        XToast.error(getContext(), "下载失败").show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * When cancelled, the worker leaves its loop at the next check, closes both streams and sends
     * no what=2, so finishCallBack is not called and the partial file stays on disk.
     */
    public  void onClick(View v)
    {
        int btnId = v.getId();
        switch (btnId)
        {
            case R.id.dialog_download_bnt_cancel:
                this.mIsCancel = true;
                dismiss();
                break;
        }
    }


}
