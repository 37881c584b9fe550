// Stand-in for the remote services the ID photo tool calls (Baidu access token and face detect, Face++ body
// segmentation): one small HTTP server on 127.0.0.1 that computes its answers from the request.
package photo.language.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * POST /oauth/2.0/token (client_id and client_secret in the query): issues an access token.
 * POST /rest/2.0/face/v3/detect?access_token=T (JSON with a base64 "image"): error_code 0 and face_num 1
 * when the token was issued and the image decodes and is not one flat colour; else a non-zero error_code.
 * POST /humanbodypp/v2/segment (form with api_key and image_base64): body_image, the image as a base64 PNG
 * with its near-white background made transparent.
 * Run: java -cp target/classes photo.language.server.RemoteApiServer [port]
 */
public final class RemoteApiServer {
    private static final Pattern IMAGE = Pattern.compile("\"image\"\\s*:\\s*\"([^\"]*)\"");
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("photo.language.server=127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one); getAddress().getPort() tells which. */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth/2.0/token", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (query.get("client_id") == null || query.get("client_secret") == null) {
                send(exchange, 401, "{\"error\":\"invalid_client\"}");
                return;
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            TOKENS.add(token);
            send(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
        });
        server.createContext("/rest/2.0/face/v3/detect", exchange -> {
            if (!TOKENS.contains(form(exchange.getRequestURI().getRawQuery()).get("access_token"))) {
                send(exchange, 200, "{\"error_code\":110,\"error_msg\":\"Access token invalid\"}");
                return;
            }
            Matcher m = IMAGE.matcher(new String(read(exchange), StandardCharsets.UTF_8));
            BufferedImage image = m.find() ? decode(m.group(1).replace("\\u003d", "=")) : null;
            if (image == null) {
                send(exchange, 200, "{\"error_code\":222203,\"error_msg\":\"image check fail\"}");
            } else if (isFlat(image)) {
                send(exchange, 200, "{\"error_code\":222202,\"error_msg\":\"pic not has face\"}");
            } else {
                send(exchange, 200, "{\"error_code\":0,\"error_msg\":\"SUCCESS\",\"result\":{\"face_num\":1}}");
            }
        });
        server.createContext("/humanbodypp/v2/segment", exchange -> {
            Map<String, String> params = form(new String(read(exchange), StandardCharsets.UTF_8));
            BufferedImage image = decode(params.get("image_base64"));
            if (params.get("api_key") == null || image == null) {
                send(exchange, 400, "{\"error_message\":\"BAD_ARGUMENTS\"}");
                return;
            }
            BufferedImage body = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    boolean white = (rgb >> 16 & 0xFF) >= 230 && (rgb >> 8 & 0xFF) >= 230 && (rgb & 0xFF) >= 230;
                    body.setRGB(x, y, white ? 0 : rgb | 0xFF000000);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(body, "png", png);
            send(exchange, 200, "{\"body_image\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
        });
        server.start();
        return server;
    }

    private static BufferedImage decode(String base64) {
        try {
            return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (Exception e) {
            return null;
        }
    }

    /** One colour, give or take what JPEG coding leaves. */
    private static boolean isFlat(BufferedImage image) {
        int first = image.getRGB(0, 0);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                for (int shift = 0; shift <= 16; shift += 8) {
                    if (Math.abs((image.getRGB(x, y) >> shift & 0xFF) - (first >> shift & 0xFF)) > 12) return false;
                }
            }
        }
        return true;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
