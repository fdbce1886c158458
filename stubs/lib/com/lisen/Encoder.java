/* Stand-in for the lisen link decoder (com.lisen.Encoder): a wpp2p link carries
 * "scheme-host-port-channel" in Base64. */
package com.lisen;

import java.util.Base64;

public class Encoder {

	public static String getDecode(String s) {
		return new String(Base64.getDecoder().decode(s));
	}
}
