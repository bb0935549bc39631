// Stand-in for the update server that GuiClientUpdater reads, which can't be had here: serves
// CLIENT_JAR to an updater started with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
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
      String name = parts.length == 3 ? parts[1] : "";
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (parts.length == 3 && parts[2].equals("download.json")) {
        String url = "http://" + exchange.getRequestURI().getAuthority() + "/" + name + "/" + name + ".zip";
        body.write(("{\n  \"string\": \"" + url + "\"\n}\n").getBytes());
      } else if (parts.length == 3 && parts[2].equals(name + ".zip")) {
        try (ZipOutputStream zip = new ZipOutputStream(body)) {
          zip.putNextEntry(new ZipEntry(name + "/" + name + ".jar"));
          zip.write(jar);
        }
      }
      exchange.sendResponseHeaders(body.size() == 0 ? 404 : 200, body.size() == 0 ? -1 : body.size());
      exchange.getResponseBody().write(body.toByteArray());
      exchange.close();
    });
    server.start();
    System.out.println("Update server stand-in on http://localhost:" + args[0]);
  }
}
