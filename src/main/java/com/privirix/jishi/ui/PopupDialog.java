/*
 * Base class for popup dialogs that share the popup style. Subclasses pass a layout id, which
 * onCreate inflates, and set callback to report their result.
 */
package com.privirix.jishi.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.privirix.jishi.R;

/**
 * 弹出对话框的父类，
 */
public abstract class PopupDialog extends Dialog {
    protected PopupDialog(Context context, int layoutId) {
        super(context,R.style.popup);
        this.layoutId = layoutId;
    }
    protected int layoutId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before findViewById, since the content view is set
        // only here.
        setContentView(layoutId);
    }
    
    
    @Override
    public void dismiss() {
        // Any exception from the base dismiss is swallowed, so calling dismiss never propagates an
        // error to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            // 不处理
        }
    }
    
    public interface Callback {
        void onResult(int status, Object result);
    }
	
	protected Callback callback;

}
