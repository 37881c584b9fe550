// Stand-in for the remote services the ID photo tool calls (Baidu access token and face detect, Face++ body
// segmentation): one small HTTP server on 127.0.0.1 that computes its answers from the request.
package photo.language.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

/** Run: java -cp target/classes photo.language.server.RemoteApiServer [port] */
public final class RemoteApiServer {
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("photo.language.server=127.0.0.1:" + server.getAddress().getPort());
    }

    /** 0: a free port. */
    public static HttpServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Baidu checks the id and secret against registered apps. Here any present pair is
        // accepted, and issued tokens stay valid until the process ends, whatever expires_in says.
        server.createContext("/oauth/2.0/token", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String token = "24." + UUID.randomUUID();
            if (query.get("client_id") == null || query.get("client_secret") == null) {
                send(exchange, 401, "{\"error\":\"invalid_client\"}");
            } else {
                TOKENS.add(token);
                send(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
            }
        });
        // face_num 1 for an issued token and an image that decodes and is not one flat colour
        server.createContext("/rest/2.0/face/v3/detect", exchange -> {
            // Baidu's service finds and counts real faces; nothing here looks for one.
            Matcher m = Pattern.compile("\"image\"\\s*:\\s*\"([^\"]*)").matcher(read(exchange));
            BufferedImage image = m.find() ? decode(m.group(1).replace("\\u003d", "=")) : null;
            if (!TOKENS.contains(form(exchange.getRequestURI().getRawQuery()).get("access_token"))) {
                send(exchange, 200, "{\"error_code\":110,\"error_msg\":\"Access token invalid\"}");
            } else if (image == null || isFlat(image)) {
                send(exchange, 200, "{\"error_code\":222202,\"error_msg\":\"pic not has face\"}");
            } else {
                send(exchange, 200, "{\"error_code\":0,\"result\":{\"face_num\":1}}");
            }
        });
        // the image as a PNG with its near-white background made transparent
        server.createContext("/humanbodypp/v2/segment", exchange -> {
            Map<String, String> params = form(read(exchange));
            BufferedImage image = decode(params.get("image_base64"));
            if (params.get("api_key") == null || image == null) {
                send(exchange, 400, "{\"error_message\":\"BAD_ARGUMENTS\"}");
                return;
            }
            // Face++ separates the person with a trained model. Here only pixels with red, green
            // and blue all at 230 or more turn transparent, so white clothing is cut out too and a
            // coloured background stays.
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    image.setRGB(x, y, (rgb >> 16 & 0xFF) >= 230 && (rgb >> 8 & 0xFF) >= 230 && (rgb & 0xFF) >= 230 ? 0 : rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "{\"body_image\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
        });
        server.start();
        return server;
    }

    private static BufferedImage decode(String base64) {
        try {
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            image.getGraphics().drawImage(read, 0, 0, null);
            return image;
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
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
