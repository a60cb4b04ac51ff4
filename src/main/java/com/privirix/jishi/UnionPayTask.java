/*
 * Requests a UnionPay transaction number by calling AppConsume.php on payServerUrl and posts the
 * cleaned number as message 106 to HomeActivity's handler. The order id, amount and callback are
 * read from activity fields, so they must be set before this task runs.
 */
package com.privirix.jishi;

import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class UnionPayTask implements Runnable {
	
	 final HomeActivity activity;

	 UnionPayTask(HomeActivity activity) {
			this.activity = activity;
		}
	 
		@Override
		public void run() {
			String response = "";

			try {

				String orderid = URLEncoder.encode(activity.orderId, "utf-8");
				String amount = URLEncoder.encode(activity.totalFee, "utf-8");
				String comment = URLEncoder.encode(activity.payCallback, "utf-8");

				// Each value is URL-encoded before concatenation; payCallback is sent as the
				// description parameter.
				String uri = HomeActivity.payServerUrl.concat("AppConsume.php?").concat("orderid=" + orderid)
						.concat("&amount=" + amount)
						.concat("&description=" + comment);
				URL url = new URL(uri);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(120000);
				InputStream input = connection.getInputStream();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// Reads the body one byte at a time until read returns -1; toString() then decodes
				// the bytes with the platform default charset.
				while (true) {
					int ch = input.read();
					if (ch == -1) {
						response = output.toString();
						input.close();
						output.close();

						break;
					}
					output.write(ch);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// On any failure response stays empty, so split yields [""] and an empty tn is still
			// posted. For "0#12345", value[1] gives "12345"; a body without '#', or with more than
			// one '#', uses value[0].
			String[] value = response.split("#");

			String tn = "";
			if (value.length == 2) {
				tn = value[1];
			} else {
				tn = value[0];
			}

   // Strips CRLF pairs and all spaces, so trailing line breaks or padding from the server never
   // end up in tn.
   tn = tn.replace("\r\n","");		
   tn = tn.replace(" ", "");
   
			Message msg = activity.handler.obtainMessage();
			msg.obj = tn;
			msg.what = 106;
			Log.e("UNIONPAy", tn);
			
			activity.handler.sendMessage(msg);

		}

	}
