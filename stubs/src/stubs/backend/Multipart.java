// Part of the stand-in backend (see Backend): reads a multipart/form-data body into a Call.
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Multipart {
	static void parse(byte[] body, String type, Backend.Call call) {
		String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				call.files.put(name, value);
			} else {
				call.params.put(name, new String(Arrays.copyOf(value, value.length), StandardCharsets.UTF_8));
			}
		}
	}
}
