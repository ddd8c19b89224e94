/*
 * Splits the body on its boundary and stores each named part; non-file parts are re-decoded from
 * ISO-8859-1 bytes as UTF-8.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Reads the text fields of a multipart/form-data body; a file part is kept under "file" (as ISO-8859-1 text of its bytes). */
final class Multipart {

    static void parse(byte[] body, String contentType, Map<String, String> into) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                into.put(name.group(1), value);
            } else {
                into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
