/*
 * Stand-in for the app's file servers, on HttpStandIn's port: portraits, the files a user sends
 * to another (UpDownloader.upload/download), group images and voice (uploadForGroup,
 * uploadAudioForGroup, downloadForGroup, downloadAudioForGroup), the animated emotion pack and the
 * icons of the app lists. Files live in memory; every request but the icons and the emotion pack
 * itself needs the Cookie ssic of a logged-in user (ImAccounts credential), else 401.
 *
 *   GET  /portrait/hds/GetPortrait.aspx?Uri=sip:SID@..&Size=N&c=  the portrait scaled to NxN, 404
 *   POST /portrait/SetPortrait.aspx    the caller's new portrait (an image); sets its portrait crc
 *   POST /share/upload.aspx?FileSize=&To=, then /share/upload/ID   multipart chunks with "Range:
 *        bytes=a-b"; replies <uri upload download next-start-position="N|accomplished"/>; an
 *        unknown ID gives 404 (the client starts again)
 *   GET  /share/file/ID                a stored file, "Range: bytes=a-b" (inclusive) as 200
 *   POST /grouppic/check.aspx          <file id="MD5.ext"/>: status 1 with its url when stored
 *   POST /grouppic/upload.aspx?id=MD5&filesize=N   chunks with "x-obvalin-range: bytes=a-b" (b
 *        exclusive); <results status="1|4007"><file url id next="N|fin"/></results>; an image
 *        must match its MD5 (voice is sent without its 6-byte AMR header, so it can't)
 *   GET  /grouppic/file?id=MD5[.ext]   "x-obvalin-range: bytes=a-b" (b exclusive)
 *   GET  /emotion/GetEmotionconfig.aspx   <config><emotion version url/></config>
 *   GET  /emotion/Emotions-VERSION.zip   Emotions/, Emotions/emoticons.xml (<Face patterns name>),
 *        each face as NAME.png (its still) and NAME.gif
 *   GET  /images/NAME.png              icons of AMS and open-API apps
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class HttpFiles {
    /** A stored or half-uploaded file. */
    public static class StoredFile {
        public final String name, type, owner, to;
        public final long size;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();

        StoredFile(String name, String type, String owner, String to, long size) {
            this.name = name;
            this.type = type;
            this.owner = owner;
            this.to = to;
            this.size = size;
        }

        boolean complete() {
            return data.size() == size;
        }
    }

    private final HttpStandIn http;
    /** Portraits (as uploaded) by the user part of an IM uri: the sid, and the user id too. */
    public final Map<String, byte[]> portraits = new HashMap<>();
    /** Files sent to one user, by id. */
    public final Map<String, StoredFile> shared = new LinkedHashMap<>();
    /** Group files by MD5: whole ones, and those still arriving. */
    public final Map<String, StoredFile> groupFiles = new HashMap<>();
    private final Map<String, StoredFile> groupUploads = new HashMap<>();
    /**
     * The emotion pack: its version and faces (pattern -> NAME of NAME.png and NAME.gif), with the
     * images by file name.
     */
    public String emotionVersion = "1.0";
    public final Map<String, String> faces = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;

    HttpFiles(HttpStandIn http) {
        this.http = http;
        faces.put("/wave", "PC001");
        faces.put("/hug", "PC002");
        faces.put("/dance", "PC003");
        Color[] colors = { Color.ORANGE, Color.PINK, Color.CYAN };
        int i = 0;
        for (String name : faces.values()) {
            images.put(name + ".png", image(colors[i], 24, "png"));
            images.put(name + ".gif", image(colors[i++], 24, "gif"));
        }
        http.context("/portrait/", this::portrait);
        http.context("/share/", this::share);
        http.context("/grouppic/", this::group);
        http.context("/emotion/", this::emotion);
        http.context("/images/", this::icon);
    }

    /** A plain square image of one colour, as PNG or GIF. */
    static byte[] image(Color color, int size, String format) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private ImAccounts.Account caller(HttpExchange ex) {
        return http.accounts.byCredential(HttpStandIn.cookie(ex, "ssic"));
    }

    // ---- portraits

    private void portrait(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/hds/GetPortrait.aspx")) {
            Map<String, String> q = HttpStandIn.query(ex);
            if (http.accounts.byCredential(q.get("c")) == null) {
                HttpStandIn.send(ex, 401, null, null);
                return;
            }
            String uri = q.get("Uri") == null ? "" : q.get("Uri");
            String user = uri.substring(uri.indexOf(':') + 1, uri.indexOf('@') > 0 ? uri.indexOf('@') : uri.length());
            byte[] portrait = portraits.get(user);
            if (portrait == null) {
                HttpStandIn.send(ex, 404, null, null);
                return;
            }
            HttpStandIn.send(ex, 200, "image/png", scaled(portrait, q.get("Size")));
        } else if (path.endsWith("/SetPortrait.aspx") && "POST".equals(ex.getRequestMethod())) {
            ImAccounts.Account a = caller(ex);
            byte[] body = HttpStandIn.body(ex);
            if (a == null) {
                HttpStandIn.send(ex, 401, null, null);
            } else if (ImageIO.read(new ByteArrayInputStream(body)) == null) {
                HttpStandIn.send(ex, 400, null, null);
            } else {
                portraits.put(String.valueOf(a.sid), body);
                portraits.put(String.valueOf(a.userId), body);
                CRC32 crc = new CRC32();
                crc.update(body);
                synchronized (http.accounts) {
                    a.portraitCrc = String.valueOf(crc.getValue());
                }
                HttpStandIn.send(ex, 200, null, null);
            }
        } else {
            HttpStandIn.send(ex, 404, null, null);
        }
    }

    /** The image scaled to size x size as PNG; as it is when it isn't an image or size isn't a number. */
    private static byte[] scaled(byte[] data, String size) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null || size == null || !size.matches("\\d{1,4}") || Integer.parseInt(size) == 0) {
            return data;
        }
        int n = Integer.parseInt(size);
        BufferedImage out = new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, n, n, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    // ---- files sent to one user

    private void share(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ImAccounts.Account a = caller(ex);
        if (a == null) {
            HttpStandIn.send(ex, 401, null, null);
        } else if (path.startsWith("/share/file/")) {
            StoredFile f = shared.get(path.substring("/share/file/".length()));
            if (f == null || !f.complete()) {
                HttpStandIn.send(ex, 404, null, null);
                return;
            }
            byte[] all = f.data.toByteArray();
            long[] range = range(ex.getRequestHeaders().getFirst("Range"), all.length, true);
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.name + "\"");
            HttpStandIn.send(ex, 200, f.type, Arrays.copyOfRange(all, (int) range[0], (int) range[1]));
        } else if ("POST".equals(ex.getRequestMethod()) && (path.equals("/share/upload.aspx") || path.startsWith("/share/upload/"))) {
            String[] part = multipart(ex);
            long[] range = range(ex.getRequestHeaders().getFirst("Range"), Long.MAX_VALUE, true);
            StoredFile f;
            String id;
            if (path.equals("/share/upload.aspx")) {
                Map<String, String> q = HttpStandIn.query(ex);
                if (part == null || range[0] != 0 || q.get("FileSize") == null || !q.get("FileSize").matches("\\d+")) {
                    HttpStandIn.send(ex, 400, null, null);
                    return;
                }
                id = Integer.toHexString(nextId++) + HttpStandIn.md5(String.valueOf(System.nanoTime())).substring(0, 8);
                f = new StoredFile(part[0], part[1], String.valueOf(a.userId), q.get("To"), Long.parseLong(q.get("FileSize")));
                shared.put(id, f);
            } else {
                id = path.substring("/share/upload/".length());
                f = shared.get(id);
                if (f == null) {
                    HttpStandIn.send(ex, 404, null, null);
                    return;
                }
                if (part == null) {
                    HttpStandIn.send(ex, 400, null, null);
                    return;
                }
            }
            byte[] data = part[2].getBytes(StandardCharsets.ISO_8859_1);
            // A chunk that starts where the file ends is appended; any other gets the position
            // to go on from.
            if (range[0] == f.data.size() && f.data.size() + data.length <= f.size) {
                f.data.write(data);
            }
            String base = http.base();
            HttpStandIn.sendXml(ex, 200, "<results><uri upload=\"" + base + "/share/upload/" + id + "\" download=\"" + base
                    + "/share/file/" + id + "\" next-start-position=\"" + (f.complete() ? "accomplished" : f.data.size())
                    + "\"/></results>");
        } else {
            HttpStandIn.send(ex, 404, null, null);
        }
    }

    /** The one part of a multipart/form-data body: {file name, content type, data as ISO-8859-1}. */
    static String[] multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = HttpStandIn.body(ex);
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int start = s.indexOf(boundary);
        int headerEnd = s.indexOf("\r\n\r\n", start);
        int end = s.indexOf("\r\n" + boundary + "--", headerEnd);
        if (start < 0 || headerEnd < 0 || end < 0) {
            return null;
        }
        String headers = s.substring(start, headerEnd);
        String name = headers.contains("filename=\"")
                ? headers.substring(headers.indexOf("filename=\"") + 10, headers.indexOf('"', headers.indexOf("filename=\"") + 10))
                : "file";
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                contentType = line.substring("content-type:".length()).trim();
            }
        }
        return new String[] { name, contentType, s.substring(headerEnd + 4, end) };
    }

    /**
     * "bytes=a-b" as [a, b) within a length: b is the last byte when inclusive, else the end. No
     * header means the whole.
     */
    private static long[] range(String header, long length, boolean inclusive) {
        if (header == null || !header.matches("bytes=\\d+-\\d*")) {
            return new long[] { 0, length };
        }
        String[] ab = header.substring(6).split("-", -1);
        long a = Long.parseLong(ab[0]);
        long b = ab[1].isEmpty() ? length : Long.parseLong(ab[1]) + (inclusive ? 1 : 0);
        return new long[] { Math.min(a, length), Math.max(Math.min(a, length), Math.min(b, length)) };
    }

    // ---- group files

    private void group(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = HttpStandIn.query(ex);
        if (caller(ex) == null) {
            HttpStandIn.send(ex, 401, null, null);
        } else if (path.endsWith("/check.aspx")) {
            String id = HttpStandIn.attr(HttpStandIn.text(ex), "file", "id");
            StoredFile f = id == null ? null : groupFiles.get(id.split("\\.")[0]);
            HttpStandIn.sendXml(ex, 200, "<results><file id=\"" + HttpStandIn.esc(id) + "\" status=\"" + (f == null ? 0 : 1)
                    + "\" url=\"" + http.base() + "/grouppic/file\"/></results>");
        } else if (path.endsWith("/upload.aspx")) {
            String md5 = q.get("id");
            byte[] data = HttpStandIn.body(ex);
            if (md5 == null || q.get("filesize") == null || !q.get("filesize").matches("\\d+")) {
                HttpStandIn.send(ex, 400, null, null);
                return;
            }
            boolean audio = "audio".equals(q.get("type"));
            StoredFile f = groupUploads.get(md5);
            if (f == null) {
                f = new StoredFile(md5, ex.getRequestHeaders().getFirst("Content-Type"), String.valueOf(caller(ex).userId),
                        null, Long.parseLong(q.get("filesize")));
                groupUploads.put(md5, f);
            }
            long[] range = range(ex.getRequestHeaders().getFirst("x-obvalin-range"), Long.MAX_VALUE, false);
            int status = 4007;
            if (range[0] == f.data.size() && f.data.size() + data.length <= f.size) {
                f.data.write(data);
                status = 1;
            }
            String next = String.valueOf(f.data.size());
            if (f.complete()) {
                groupUploads.remove(md5);
                if (!audio && !HttpStandIn.md5(f.data.toByteArray()).equalsIgnoreCase(md5)) {
                    HttpStandIn.sendXml(ex, 200, "<results status=\"0\"/>");
                    return;
                }
                groupFiles.put(md5, f);
                next = "fin";
            }
            HttpStandIn.sendXml(ex, 200, "<results status=\"" + status + "\"><file url=\"" + http.base()
                    + "/grouppic/file\" id=\"" + HttpStandIn.esc(md5) + "\" next=\"" + next + "\"/></results>");
        } else if (path.endsWith("/file")) {
            StoredFile f = q.get("id") == null ? null : groupFiles.get(q.get("id").split("\\.")[0]);
            if (f == null) {
                HttpStandIn.send(ex, 404, null, null);
                return;
            }
            byte[] all = f.data.toByteArray();
            long[] range = range(ex.getRequestHeaders().getFirst("x-obvalin-range"), all.length, false);
            HttpStandIn.send(ex, 200, f.type, Arrays.copyOfRange(all, (int) range[0], (int) range[1]));
        } else {
            HttpStandIn.send(ex, 404, null, null);
        }
    }

    // ---- emotion pack and icons

    private void emotion(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/GetEmotionconfig.aspx") && caller(ex) == null) {
            HttpStandIn.send(ex, 401, null, null);
        } else if (path.endsWith("/GetEmotionconfig.aspx")) {
            HttpStandIn.sendXml(ex, 200, "<config><emotion version=\"" + HttpStandIn.esc(emotionVersion) + "\" url=\""
                    + http.base() + "/emotion/Emotions-" + HttpStandIn.esc(emotionVersion) + ".zip\"/></config>");
        } else if (path.equals("/emotion/Emotions-" + emotionVersion + ".zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // The directory comes first: the app names its folder after it.
                zip.putNextEntry(new ZipEntry("Emotions/"));
                zip.closeEntry();
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Emoticons>");
                for (Map.Entry<String, String> face : faces.entrySet()) {
                    xml.append("<Face patterns=\"").append(HttpStandIn.esc(face.getKey())).append("\" name=\"")
                            .append(HttpStandIn.esc(face.getValue())).append("\"/>");
                }
                zip.putNextEntry(new ZipEntry("Emotions/emoticons.xml"));
                zip.write(xml.append("</Emoticons>").toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                for (String name : faces.values()) {
                    for (String file : new String[] { name + ".png", name + ".gif" }) {
                        zip.putNextEntry(new ZipEntry("Emotions/" + file));
                        zip.write(images.get(file));
                        zip.closeEntry();
                    }
                }
            }
            HttpStandIn.send(ex, 200, "application/zip", bytes.toByteArray());
        } else {
            HttpStandIn.send(ex, 404, null, null);
        }
    }

    private void icon(HttpExchange ex) throws IOException {
        byte[] png = images.get(ex.getRequestURI().getPath().substring("/images/".length()));
        HttpStandIn.send(ex, png == null ? 404 : 200, "image/png", png);
    }
}
