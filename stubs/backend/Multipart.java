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
 * Reads multipart/form-data bodies (RFC 7578, framing of RFC 2046) as a server does: a preamble
 * before the first "--boundary" line is skipped, each part is header lines, an empty line and its
 * data up to the CRLF before the next boundary line, and the "--boundary--" line ends the body.
 * Text is UTF-8. A body that breaks the framing (no closing line, a part without an empty line
 * after its headers, a line there that is no "Name: value" header, a part without a
 * Content-Disposition name) is refused with IllegalArgumentException.
 */
final class Multipart {

    /**
     * Only a double-quoted name or filename is found, while RFC 7578 and RFC 2183 also allow a
     * bare token value. A part with name=x (no quotes) is refused here as having no form-data
     * name.
     */
    private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CRLF_CRLF = {'\r', '\n', '\r', '\n'};

    /** Text fields by name. */
    final Map<String, String> fields = new LinkedHashMap<>();
    /** File parts by name, with their file names. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();

    Multipart(byte[] body, String contentType) {
        // Every boundary line but a first one at the very start follows a CRLF; one put in front
        // makes that first line no different.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary(contentType)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (true) {
            if (at < 0) throw new IllegalArgumentException("multipart: no closing boundary line");
            int from = at + delimiter.length;
            if (startsWith(data, from, new byte[]{'-', '-'})) return; // the closing line
            while (from < data.length && (data[from] == ' ' || data[from] == '\t')) from++;
            if (!startsWith(data, from, CRLF)) throw new IllegalArgumentException("multipart: bad boundary line");
            from += 2;
            at = indexOf(data, delimiter, from);
            if (at < 0) throw new IllegalArgumentException("multipart: no closing boundary line");
            part(data, from, at);
        }
    }

    private static String boundary(String contentType) {
        // "boundary=" is looked for case-sensitively. MIME parameter names are case-insensitive
        // (RFC 2045), so a header with "Boundary=" is refused here.
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw new IllegalArgumentException("multipart: no boundary in " + contentType);
        String b = contentType.substring(at + 9);
        int semi = b.indexOf(';');
        if (semi >= 0) b = b.substring(0, semi);
        return b.trim().replace("\"", "");
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        if (at + prefix.length > data.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (data[at + i] != prefix[i]) return false;
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = from; i + what.length <= data.length; i++) {
            if (startsWith(data, i, what)) return i;
        }
        return -1;
    }

    /** One part, data[from, to): header lines, an empty line, then its data. */
    private void part(byte[] data, int from, int to) {
        int headerEnd = indexOf(data, CRLF_CRLF, from);
        if (headerEnd < 0 || headerEnd + 4 > to) throw new IllegalArgumentException("multipart: part without headers");
        String disposition = null;
        for (String line : new String(data, from, headerEnd - from, StandardCharsets.UTF_8).split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) throw new IllegalArgumentException("multipart: not a header line: " + line);
            if (line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            }
        }
        Matcher name = NAME.matcher(disposition == null ? "" : disposition);
        if (disposition == null || !disposition.toLowerCase().startsWith("form-data") || !name.find()) {
            throw new IllegalArgumentException("multipart: part without a form-data name");
        }
        byte[] value = new byte[to - (headerEnd + 4)];
        System.arraycopy(data, headerEnd + 4, value, 0, value.length);
        Matcher fileName = FILENAME.matcher(disposition);
        if (fileName.find()) {
            files.put(name.group(1), value);
            fileNames.put(name.group(1), fileName.group(1));
        } else {
            fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
    }
}
