/*
 * Part of the stand-in for the app's own web server (StubBackend), which can't be had here: the
 * reader of the app's multipart requests.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's multipart bodies (network/HttpWrapper). Stock form parsers mis-read them: each
 * text part is followed by its own boundary line and then the next part's, there is no closing
 * "--boundary--" unless a file part follows, and an empty map sends an empty body. So the body is
 * split on boundary lines that start the body or follow a CRLF, and each piece with a
 * Content-Disposition header is one part. Text is Latin-1 (the app writes the low byte of each
 * char).
 */
final class Multipart {

    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Text fields by name. */
    final Map<String, String> fields = new LinkedHashMap<>();
    /** File parts by name, with their file names. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();

    Multipart(byte[] body, String contentType) {
        byte[] delimiter = ("--" + boundary(contentType)).getBytes(StandardCharsets.ISO_8859_1);
        int start = -1;
        for (int i = 0; i <= body.length - delimiter.length; i++) {
            boolean atLineStart = i == 0 || (i >= 2 && body[i - 2] == '\r' && body[i - 1] == '\n');
            if (atLineStart && startsWith(body, i, delimiter)) {
                if (start >= 0) part(body, start, i - 2); // the CRLF before a boundary is its own
                start = i + delimiter.length;
                i = start - 1;
            }
        }
        if (start >= 0) part(body, start, body.length);
    }

    private static String boundary(String contentType) {
        if (contentType != null) {
            int at = contentType.indexOf("boundary=");
            if (at >= 0) {
                String b = contentType.substring(at + 9);
                int semi = b.indexOf(';');
                if (semi >= 0) b = b.substring(0, semi);
                return b.trim().replace("\"", "");
            }
        }
        return "*****";
    }

    private static boolean startsWith(byte[] body, int at, byte[] prefix) {
        if (at + prefix.length > body.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (body[at + i] != prefix[i]) return false;
        }
        return true;
    }

    /** One piece between boundary lines: "\r\n" + headers + "\r\n\r\n" + data. */
    private void part(byte[] body, int from, int to) {
        if (from + 2 > to || body[from] != '\r' || body[from + 1] != '\n') return; // "--" closer or empty
        from += 2;
        int headerEnd = -1;
        for (int i = from; i + 3 < to; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                headerEnd = i;
                break;
            }
        }
        if (headerEnd < 0) return;
        String headers = new String(body, from, headerEnd - from, StandardCharsets.ISO_8859_1);
        Matcher name = NAME.matcher(headers);
        if (!headers.toLowerCase().contains("content-disposition") || !name.find()) return;
        int dataStart = headerEnd + 4;
        byte[] data = new byte[Math.max(0, to - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        Matcher fileName = FILENAME.matcher(headers);
        if (fileName.find()) {
            files.put(name.group(1), data);
            fileNames.put(name.group(1), fileName.group(1));
        } else {
            fields.put(name.group(1), new String(data, StandardCharsets.ISO_8859_1));
        }
    }
}
