/*
 * Handler that carries out work for one HomeActivity, chosen by msg.what: it shows or hides the
 * menu, shows dialogs and toasts, calls back into the page's JavaScript, updates a download
 * notification, and starts or reports payments. It reads and writes the activity's fields
 * directly, so these only take effect after the activity has set them up. Messages run on the
 * looper of the thread that built the handler.
 */
package com.privirix.jishi;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.privirix.jishi.ui.PayResult;
import com.privirix.jishi.util.AndroidUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

class MessageHandler extends Handler {
	final HomeActivity activity;
	
	MessageHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Cases 6 and 7 toggle the menu layout. VISIBLE shows it, and GONE hides it and frees its
		// layout space.
		case 6:
			activity.menuLayout.setVisibility(View.VISIBLE);
			break;
		case 7:
			activity.menuLayout.setVisibility(View.GONE);
			break;
		case 8:
			HomeActivity.showUpdateDialog(activity, (Bundle) msg.obj);
			break;
		case 9:
			activity.finish();
			break;
		case 104:
			// msg.obj must not be null here, because toString is called before the check. An empty
			// string shows no toast.
			String msgStr = msg.obj.toString();
			if (!msgStr.isEmpty())
				AndroidUtils.showToast(activity, msgStr, Gravity.BOTTOM);
			break;
		case 101:				
			// Cases 101 and 100 report false and true to the page's shellCallBack JavaScript
			// function.
			activity.webView.loadUrl("javascript:shellCallBack(false)");
			break;
		case 100:
			activity.webView.loadUrl("javascript:shellCallBack(true)");
			break;
		case 10001:
			// Progress update: arg1 is a percentage out of a maximum of 100, and obj is the title.
			// For example, arg1=42 puts the bar at 42 and shows "42%". The title is kept in
			// extraText so the finish case can reuse it.
			int rate = msg.arg1;
			activity.extraText = (String) msg.obj;
			activity.notificationViews.setProgressBar(R.id.pb, 100, rate, false);
			activity.notificationViews.setTextViewText(R.id.notify_title, activity.extraText);
			activity.notificationViews.setTextViewText(R.id.notify_content, Integer.toString(rate) + "%");
			activity.notification.contentView = activity.notificationViews;
			activity.notificationManager.notify(1, activity.notification);
			break;
		case 10002:
			// The finish layout takes its title from extraText, which still holds the last
			// progress title. Only after the notification is posted is extraText overwritten with
			// obj, which is the path passed to installApk, so this order must be kept.
			activity.notificationViews = new RemoteViews(activity.getPackageName(), R.layout.notification_update_finish);
			activity.notificationViews.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			activity.notificationViews.setTextViewText(R.id.notify_title, activity.extraText);
			activity.notificationViews.setTextViewText(R.id.notify_content, activity.getString(R.string.update_finsh));
			activity.notification.contentView = activity.notificationViews;
			activity.notificationManager.notify(1, activity.notification);
			activity.notificationViews.setImageViewResource(R.id.image, R.drawable.ic_launcher);
			
			activity.extraText = (String) msg.obj;
			HomeActivity.installApk(activity, activity.extraText);
			break;
		case 1001:
            // The result status picks the rs query value: "9000" gives rs=1, "8000" gives rs=2,
            // and any other status gives rs=0. All three load the same order-detail page for
            // activity.orderId.
            String payInfo = (String) msg.obj;
  
            String resultStatus = new PayResult(payInfo).getResult();                  // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {  
            	activity.webView.loadUrl(HomeActivity.clientWebUrl + "pages/buy/orderdetail.html?oi=" + activity.orderId + "&rs=1");
            } else {  
            	if (TextUtils.equals(resultStatus, "8000")) {  
            		activity.webView.loadUrl(HomeActivity.clientWebUrl + "pages/buy/orderdetail.html?oi=" + activity.orderId + "&rs=2");
                } else {  
                	activity.webView.loadUrl(HomeActivity.clientWebUrl + "pages/buy/orderdetail.html?oi=" + activity.orderId + "&rs=0");
                } 
            }  
            break;
		case 106:
            // 没有订单信息时提示网络错误
            if (msg.obj == null || ((String)msg.obj).length() == 0)
            {
            	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				// Pressing the button only dismisses the dialog.
				builder.setNegativeButton("确定", new  DismissClickListener(this));
				builder.create().show();
                return;
            }
            
            String orderInfo = (String) msg.obj;
            
            // The non-empty order string is passed through to the UnionPay plugin unchanged, with
            // the literal mode argument "00".
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, orderInfo, "00");
            break;
		}	
	}
}
