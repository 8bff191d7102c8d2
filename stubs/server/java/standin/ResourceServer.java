/*
 * Stand-in for the game's resource server, from which the slot's loading screen downloads its data
 * files (ResourceDownloadManager: GET <AppLauncher.buildResourceUrl(appId)>1.0/<name>, resumed with
 * "Range: bytes=N-"). It serves, for each file added with its size and CRC32 (the values the app's
 * own resource list checks), a placeholder body of that size whose CRC32 is that value: zero bytes
 * and four closing bytes worked out from the checksum. Plain HTTP on 127.0.0.1, port of its own
 * choosing; or, given another stand-in's server, it answers that server's /resource/ paths, since
 * the app reaches the game API and the resources through the same host setting. corrupt() serves
 * one file with a wrong byte. An image the list does not hold (the footer menu's buttons the
 * loading screen fetches) is answered with a placeholder PNG: one solid colour per name, with the
 * name written on it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public final class ResourceServer {
    private static final int[] TABLE = new int[256];
    private static final int[] TOP = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
            TOP[c >>> 24] = n;
        }
    }

    private final HttpServer server;
    public final int port;
    private final Map<String, long[]> files = new ConcurrentHashMap<>();
    private final Map<String, Boolean> corrupted = new ConcurrentHashMap<>();
    /** Every request seen, as "name Range-header" (the header is "-" when absent). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ResourceServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.start();
    }

    public ResourceServer(HttpServer shared) {
        server = shared;
        server.createContext("/resource/", this::handle);
        port = server.getAddress().getPort();
    }

    /** "127.0.0.1:port", for the app's host setting. */
    public String host() {
        return "127.0.0.1:" + port;
    }

    public void add(String name, long size, long crc32) {
        files.put(name, new long[] {size, crc32});
    }

    /** name is served with one byte changed, so its CRC32 no longer matches. */
    public void corrupt(String name) {
        corrupted.put(name, true);
    }

    public void stop() {
        server.stop(0);
    }

    /** The placeholder content of a file: size bytes whose CRC32 is crc32. */
    public static byte[] content(long size, long crc32) {
        byte[] data = new byte[(int) size];
        int n = data.length - 4;
        CRC32 crc = new CRC32();
        crc.update(data, 0, n);
        int state = ~(int) crc.getValue();
        // Working back from the wanted register, each step's table index is fixed by its top byte.
        int[] idx = new int[4];
        int r = ~(int) crc32;
        for (int i = 3; i >= 0; i--) {
            idx[i] = TOP[r >>> 24];
            r = (r ^ TABLE[idx[i]]) << 8;
        }
        for (int i = 0; i < 4; i++) {
            data[n + i] = (byte) ((idx[i] ^ state) & 0xFF);
            state = (state >>> 8) ^ TABLE[idx[i]];
        }
        return data;
    }

    /** A 120x48 image in a colour of its own, with label written on it. */
    static byte[] placeholderPng(String label) throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((label.hashCode() & 0xFF) / 255f, 0.7f, 0.45f));
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.WHITE);
        g.drawString(label, 6, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(name + " " + (range == null ? "-" : range));
        long[] entry = files.get(name);
        if (entry == null && name.endsWith(".png")) {
            byte[] png = placeholderPng(name.substring(0, name.length() - 4));
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
            return;
        }
        if (entry == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] data = content(entry[0], entry[1]);
        if (corrupted.containsKey(name)) {
            data[0] ^= 1;
        }
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from >= data.length) {
            ex.sendResponseHeaders(416, -1);
            ex.close();
            return;
        }
        int length = data.length - from;
        if (range != null) {
            ex.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, length);
        OutputStream out = ex.getResponseBody();
        out.write(data, from, length);
        out.close();
    }
}
