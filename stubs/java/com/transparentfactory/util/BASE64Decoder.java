/*
 * Stand-in for the BASE64Decoder OSV decodes PLC file contents with: MIME base64 (line breaks
 * allowed), decoded by java.util.Base64.
 */
package com.transparentfactory.util;

import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String encoded) {
		return (encoded == null) ? null : Base64.getMimeDecoder().decode(encoded);
	}
}
