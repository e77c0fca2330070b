/*
 * Shares image_share.png from the app's external files directory through the system chooser when
 * the share button is tapped. On Android N and later the file is sent as a content URI from the
 * "com.norbero.fileprovider" FileProvider; earlier versions use a plain file URI. Any exception
 * raised while building or starting the intent is shown as a long toast.
 */
package com.norbero.activitys.percenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norbero.R;
import com.norbero.bases.BaseActionBarActicity;
import com.norbero.commom.ViewClickHelper;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;

public class ShareActivity extends BaseActionBarActicity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        TitleBar wtitleBar = findViewById(R.id.rw_title_bar);
        wtitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View bntShare=findViewById(R.id.share_bnt_share);
        ViewClickHelper.registerClickEvent(bntShare,this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.share_bnt_share){
            shareTo();
        }
    }

    void shareTo(){
        try {
            File noSharedFile = getExternalFilesDir(null);
            File shareFile=new File(noSharedFile.getAbsolutePath()+"/image_share.png");

            Intent intent=new Intent(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                uri=FileProvider.getUriForFile(this,"com.norbero.fileprovider",shareFile);
                // Content URIs need this grant so the receiving app can read the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                uri=Uri.fromFile(shareFile);
            }
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            intent.setType("image/*");
            // setFlags replaces every flag set earlier, which is why the read grant is added again
            // on the next line.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent,"分享文件"));
        }catch (Exception e){
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
}
