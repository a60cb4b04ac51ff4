/*
 * Update prompt that shows the server's release notes. The download button reports status 1 and
 * the cancel button status 0 through the callback, and the dialog then always closes. When the
 * update is mandatory, the cancel button is hidden and Back cannot dismiss the dialog.
 */
package com.privirix.jishi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privirix.jishi.R;

/**
 * 更新对话框
 */
public class UpdateDialog extends PopupDialog implements View.OnClickListener {

    private String remark;
    private TextView remarkView;

	private Boolean  mustUpdate; 
    public UpdateDialog(Context context, Bundle bundle, Callback callback) {
        super(context, R.layout.pop_update);
         // Reads Remark and ismust from the Bundle built by VersionChecker; when ismust is
         // missing, getBoolean returns false and the update is treated as optional.
         remark = bundle.getString("Remark");
         mustUpdate = bundle.getBoolean("ismust");
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        remarkView.setText(remark);
       
        ((TextView) findViewById(R.id.btn_download)).setOnClickListener(this);
        // Touching outside never closes the dialog, even for an optional update, so the choice
        // comes only from the buttons or Back.
        setCanceledOnTouchOutside(false);
        TextView cancelBtn =(TextView) findViewById(R.id.btnCancel);
        cancelBtn.setOnClickListener(this);
        setCancelable(!mustUpdate);
        if(mustUpdate)
        	cancelBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                if (callback != null) {
                    callback.onResult(1, "");
                }
                break;
            case R.id.btnCancel:
                if (callback != null) {
                    callback.onResult(0, "");
                }
                break;
            default:
                break;
        }
        // dismiss runs after the callback for every click, so the callback executes while the
        // dialog is still showing.
        dismiss();
    }
}
