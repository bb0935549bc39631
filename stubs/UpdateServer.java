// Stand-in for the update server that GuiClientUpdater reads (it can't be had here).
// Start: java stubs/UpdateServer.java PORT CLIENT_JAR, then run the updater with
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT so its requests come here.
// /<name>/download.json names /<name>/<name>.zip, a zip holding CLIENT_JAR as <name>/<name>.jar.

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

  public static void main(String[] args) throws Exception {
    byte[] jar = Files.readAllBytes(Path.of(args[1]));
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String[] parts = exchange.getRequestURI().getPath().split("/");
      byte[] body = null;
      if (parts.length == 3 && parts[2].equals("download.json")) {
        String url = "http://" + exchange.getRequestURI().getAuthority() + "/" + parts[1] + "/" + parts[1] + ".zip";
        body = ("{\n  \"string\": \"" + url + "\"\n}\n").getBytes(StandardCharsets.UTF_8);
      } else if (parts.length == 3 && parts[2].equals(parts[1] + ".zip")) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
          out.putNextEntry(new ZipEntry(parts[1] + "/" + parts[1] + ".jar"));
          out.write(jar);
        }
        body = zip.toByteArray();
      }
      System.out.println(exchange.getRequestURI() + (body == null ? " 404" : " 200"));
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
    System.out.println("Update server stand-in on http://localhost:" + args[0]);
  }
}
