// Stand-in for the IP camera, a device that these machines lack. It serves, on this machine:
//   GET /videostream.cgi?user=U&pwd=P     (any other path too) a never-ending multipart/x-mixed-replace stream of JPEG
//                                         frames, each showing a frame counter and the pan and tilt
//   GET /decoder_control.cgi?command=N&onestep=1&user=U&pwd=P
//                                         0 up, 2 down, 4 left, 6 right: one step that way
// A wrong user or password gets 401. Start it with: java stubs/camera/Camera.java PORT USER PASSWORD
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class Camera {
    public static final int WIDTH = 320, HEIGHT = 240;
    public volatile int pan, tilt;
    private final ServerSocket server;
    private final String user, password;

    public Camera(int port, String user, String password) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.user = user;
        this.password = password;
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
                // the server was closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            }
            if (requestLine == null) return;
            URI uri = URI.create(requestLine.split(" ")[1]);
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            OutputStream out = socket.getOutputStream();
            if (!user.equals(query.get("user")) || !password.equals(query.get("pwd"))) {
                reply(out, "401 Unauthorized", "wrong user or password\n");
            } else if (uri.getPath().equals("/decoder_control.cgi")) {
                String command = query.get("command");
                switch (command == null ? "" : command) {
                    case "0": tilt++; break;
                    case "2": tilt--; break;
                    case "4": pan--; break;
                    case "6": pan++; break;
                    default: reply(out, "400 Bad Request", "unknown command\n"); return;
                }
                System.out.println("command " + command + ": pan " + pan + ", tilt " + tilt);
                reply(out, "200 OK", "ok.\n");
            } else {
                stream(out);
            }
        } catch (IOException | InterruptedException e) {
            // the viewer went away
        }
    }

    private static void reply(OutputStream out, String status, String body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\n\r\n" + body)
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** Frames until the viewer closes the connection; with no length given, the body ends only then. */
    private void stream(OutputStream out) throws IOException, InterruptedException {
        out.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=ipcamera\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int n = 1; ; n++) {
            byte[] jpeg = frame(n);
            out.write(("--ipcamera\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(jpeg);
            out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread.sleep(100);
        }
    }

    private byte[] frame(int n) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 70, 90));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(Color.ORANGE);
        g.fillOval(WIDTH / 2 - 20 - pan * 10, HEIGHT / 2 - 20 + tilt * 10, 40, 40);
        g.setColor(Color.WHITE);
        g.drawString("frame " + n + "  pan " + pan + "  tilt " + tilt, 10, HEIGHT - 12);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", jpeg);
        return jpeg.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        Camera camera = new Camera(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("camera on 127.0.0.1:" + camera.port() + ", user " + args[1]);
        Thread.currentThread().join();
    }
}
