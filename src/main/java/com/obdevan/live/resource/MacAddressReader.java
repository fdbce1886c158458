/*
 * Reads the first line of the eth0 address file under sysfs and returns it trimmed.
 */
package com.obdevan.live.resource;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MacAddressReader {

	private static final String tag = MacAddressReader.class.getSimpleName();

	public static String readMacAddress() {
		// Returned when the file cannot be opened or read.
		String macAddress = "00:11:22:33:44:55";
		InputStream instream = null;
		InputStreamReader inputreader = null;
		BufferedReader buffreader = null;
		try {
			instream = new FileInputStream("/sys/class/net/eth0/address");
			inputreader = new InputStreamReader(instream);
			buffreader = new BufferedReader(inputreader);
			macAddress = buffreader.readLine();
		} catch (Exception e) {
			Log.e(tag, "Open File Error!" + e.toString());
		} finally {
			// 文件未能打开时无需关闭
			if (buffreader != null) {
				try {
					// A non-null buffreader means the other two are also non-null, because all
					// three are assigned in order before it.
					buffreader.close();
					inputreader.close();
					instream.close();
				} catch (Exception e) {
					Log.e(tag, "Open File Error!" + e.toString());
				}
			}
		}
		return macAddress.trim();
	}
}
