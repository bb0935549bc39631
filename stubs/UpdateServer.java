// Stand-in for the update server, which can't be had here: serves JAR as the client to an
// updater started with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.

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
      String path = exchange.getRequestURI().getPath();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (path.equals("/Matix/download.json")) {
        body.write("{\n  \"string\": \"http://updates.example/Matix/Matix.zip\"\n}\n".getBytes());
      } else if (path.equals("/Matix/Matix.zip")) {
        try (ZipOutputStream zip = new ZipOutputStream(body)) {
          zip.putNextEntry(new ZipEntry("Matix/Matix.jar"));
          zip.write(jar);
        }
      }
      exchange.sendResponseHeaders(body.size() == 0 ? 404 : 200, body.size());
      exchange.getResponseBody().write(body.toByteArray());
      exchange.close();
    });
    server.start();
    System.out.println("Update server stand-in on http://localhost:" + args[0]);
  }
}
