/*
 * Update prompt dialog that, depending on a type string, shows an optional update, a forced
 * download, or an install of an already stored package. initData picks the setup, and each setup
 * inflates its own layout and wires the OK button. Download paths hand the work to DownLoadUtil,
 * whose doSuccess callback either reshows this dialog or launches the package installer for the
 * file at fileStorePath. The install intent uses a file URI below API 24 and a FileProvider
 * content URI from API 24 on, so a provider with authority package name plus ".provider" must be
 * declared.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.util.DownLoadUtil;

import java.io.File;

public class AppUpdateDialog extends Dialog {

    /**
     * Set only by the two-argument constructor. Every OK click path uses it for downloads and
     * starting activities, so dialogs built with the Context constructor must not reach those
     * paths.
     */
    private BaseActivity context;

    /**
     * Type given at construction; initForce checks this field, not its own type parameter, before
     * downloading.
     */
    private String type;

    private ForceUpdate forceUpdate;


    public ForceUpdate getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(ForceUpdate forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public AppUpdateDialog(Context context){
        super(context);
    }

    public AppUpdateDialog(BaseActivity context , String type) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.type = type;
    }



    /**
     * Dispatches on type: "0" to initNoForce, "1" to initForce and "2" to initForceInstall. Any
     * other value, including null, sets no content view or listeners. Call this before show so the
     * dialog has a layout.
     */
    public void initData(final String downLoadUrl, final String fileStorePath, final String type, String title){

        if("0".equals(type)){
            initNoForce(downLoadUrl,fileStorePath,type,title);
        }else if("1".equals(type)){
            initForce(downLoadUrl, fileStorePath, type, title);
        }else if("2".equals(type)){
            initForceInstall(downLoadUrl, fileStorePath, type, title);
        }
    }

    public void initNoForce(final String downLoadUrl, final String fileStorePath, final String type, String title){
        // This layout has both cancel and OK buttons; the title is parsed as HTML, so markup in it
        // is rendered.
        this.setContentView(R.layout.dialog_common_update);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_info);
        tvTitle.setText(Html.fromHtml(title));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateDialog.this.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then downloads. On success a non-force result shows this dialog
                // again, while a force result opens the installer immediately.
                AppUpdateDialog.this.dismiss();
                DownLoadUtil downLoadUtil=new DownLoadUtil(context);
                downLoadUtil.setDownLoadInterFace(new DownLoadUtil.DownLoadInterFace() {
                    @Override
                    public void doSuccess(boolean isForceUpdate,String updateMsg) {
                        if (!isForceUpdate) {
                            AppUpdateDialog.this.show();
                        }

                        if (isForceUpdate) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Before API 24 a raw file URI is accepted. From 24 on, exposing a
                            // file URI to another app throws, so a FileProvider content URI with a
                            // read grant is used instead.
                            if (Build.VERSION.SDK_INT < 24) {
                                intent.setDataAndType(Uri.fromFile(new File(fileStorePath)),
                                        "application/vnd.android.package-archive");
                            } else {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(fileStorePath));
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            }
                            context.startActivity(intent);
                        }
                    }
                });
                downLoadUtil.downLoad(downLoadUrl,fileStorePath,type);
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(true);
        // Dismisses on the first back press (repeat count 0) and ignores held-key repeats. It
        // returns false, so the event still goes on to default handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    AppUpdateDialog.this.dismiss();
                }
                return false;
            }
        });
    }

    public void initForceInstall(final String downLoadUrl, final String fileStorePath, final String type, String title){
        // Install-only variant: there is no download. The OK button just launches the installer
        // for the file already at fileStorePath, and the dialog stays open.
        this.setContentView(R.layout.dialog_common_update_force);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_info);
        tvTitle.setText(Html.fromHtml(title));

        Button btnOk = (Button) findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT < 24) {
                    intent.setDataAndType(Uri.parse("file://" + fileStorePath),
                            "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(fileStorePath));
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }

                // Started for a result with request code 1000, so the installer's return reaches
                // the BaseActivity's onActivityResult.
                context.startActivityForResult(intent,1000);
            }
        });

        // The dialog is neither cancelable nor closed by an outside touch, and the back-key
        // listener takes no action, so the user cannot close it from the dialog itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                }
                return false;
            }
        });
    }

    public void initForce(final String downLoadUrl, final String fileStorePath, final String type, String title){
       // Forced-download variant with a single OK button. The dialog is dismissed before the type
       // check, so when the constructor type is anything other than "1" a click just closes it.
       this.setContentView(R.layout.dialog_common_update_force);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_info);
        tvTitle.setText(Html.fromHtml(title));
        Button btnOk = (Button) findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateDialog.this.dismiss();
                if("1".equals(AppUpdateDialog.this.type)){
                    DownLoadUtil downLoadUtil=new DownLoadUtil(context);
                    downLoadUtil.setDownLoadInterFace(new DownLoadUtil.DownLoadInterFace() {
                        @Override
                        public void doSuccess(boolean isForceUpdate,String updateMsg) {
                            if (!isForceUpdate) {
                                AppUpdateDialog.this.show();
                            }

                            if (isForceUpdate) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT < 24) {
                                    intent.setDataAndType(Uri.fromFile(new File(fileStorePath)),
                                            "application/vnd.android.package-archive");
                                } else {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(fileStorePath));
                                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                }
                               // Unlike initNoForce, the installer is started for a result on the
                               // BaseActivity with request code 1000.
                               context.startActivityForResult(intent,1000);


                            }
                        }
                    });
                    downLoadUtil.downLoad(downLoadUrl,fileStorePath,type);
                }

            }
        });

        // Locked the same way as initForceInstall: it cannot be cancelled, ignores outside
        // touches, and passes back presses on untouched.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                }
                return false;
            }
        });
    }

    public interface ForceUpdate{
        void doForceUpdate(boolean isForceUpdate);
    }
}
