/*
 * Drives the updater end to end through its Swing windows. A local HTTP server, reached as the
 * http proxy, answers download.json with the zip URL and any other path with a zip holding
 * Matix/Matix.jar. Each test clicks Yes or No through answer, then polls the showing windows with
 * find until a matching label or text area appears. closeWindows resets the windows, the zip file
 * and zipUrl before each test, because the tests share the static server and the working
 * directory.
 */
package de.solrelix.client.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientUpdaterTest {

  private static final byte[] SERVED = "new client jar".getBytes();
  /**
   * Resolved against the working directory, so the test expects the versions folder two levels
   * above it.
   */
  private static final File JAR = new File("../../versions/Matix/Matix.jar");
  private static String zipUrl;

  @BeforeClass
  public static void startUpdateServer() throws Exception {
    // Port 0 lets the system choose a free port, which is read back below for the proxy setting.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (exchange.getRequestURI().getPath().endsWith("download.json")) {
        body.write(("\"string\": \"" + zipUrl + "\"").getBytes());
      } else {
        // supplyAsync hands the supplier to EventQueue.invokeLater; if the Swing thread doesn't
        // run it within 5 seconds, the entry gets an empty byte array and the Yes test's SERVED
        // check fails.
        try (ZipOutputStream zip = new ZipOutputStream(body)) {
          zip.putNextEntry(new ZipEntry("Matix/Matix.jar"));
          // served only while the Swing thread is free
          zip.write(CompletableFuture.supplyAsync(() -> SERVED, EventQueue::invokeLater)
              .completeOnTimeout(new byte[0], 5, TimeUnit.SECONDS).join());
        }
      }
      exchange.sendResponseHeaders(200, body.size());
      exchange.getResponseBody().write(body.toByteArray());
      exchange.close();
    });
    server.start();
    // Plain http URLs, such as the updates.example one, that are opened through java.net with the
    // default proxy selector go to this server instead.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
  }

  @Before
  public void closeWindows() throws Exception {
    EventQueue.invokeAndWait(() -> Stream.of(Window.getWindows()).forEach(Window::dispose));
    // Removes any zip left by an earlier test, so the No test's existence check means something.
    new File("Matix.zip").delete();
    zipUrl = "http://updates.example/Matix/Matix.zip";
  }

  @Test
  public void noClosesTheQuestionWithNothingDownloaded() throws Exception {
    Component no = answer("No");
    // Waits until every event queued by the click has run before checking the window.
    EventQueue.invokeAndWait(() -> { });
    assertFalse(no.isShowing());
    assertFalse(new File("Matix.zip").exists());
  }

  @Test
  public void yesReplacesTheClientJarOnlyWithADownloadedOne() throws Exception {
    JAR.getParentFile().mkdirs();
    Files.write(JAR.toPath(), "old jar".getBytes());
    // Nothing is expected to listen on port 1, so the download fails with a ConnectException that
    // is shown in a label.
    zipUrl = "http://localhost:1/Matix.zip";
    answer("Yes");
    // Concatenating with an empty string turns a null label text into "null" instead of throwing.
    assertNotNull(find(c -> c instanceof JLabel && ("" + ((JLabel) c).getText()).contains("ConnectException")));
    assertArrayEquals("old jar".getBytes(), Files.readAllBytes(JAR.toPath()));
    zipUrl = "http://updates.example/Matix/Matix.zip";
    answer("Yes");
    find(c -> c instanceof JTextArea && ((JTextArea) c).getText().endsWith("Done! Please start Minecraft."));
    assertArrayEquals(SERVED, Files.readAllBytes(JAR.toPath()));
  }

  @Test
  public void missingVersionsFolderShowsTheErrorDialog() throws Exception {
    JAR.delete();
    // A directory can only be deleted once it is empty, which is why the jar is deleted first.
    JAR.getParentFile().delete();
    answer("Yes");
    Component message = find(c -> c instanceof JLabel && ((JLabel) c).getText().startsWith("Unable to extract"));
    EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
    assertFalse(JAR.exists());
  }

  private static Component answer(String text) throws Exception {
    ClientUpdater.main(new String[0]);
    Component button = find(c -> c instanceof AbstractButton && ((AbstractButton) c).getText().equals(text));
    EventQueue.invokeAndWait(((AbstractButton) button)::doClick);
    return button;
  }

  private static Component find(Predicate<Component> match) throws Exception {
    Component[] found = new Component[1];
    // Polls up to 200 times at 100 ms intervals, about 20 seconds, and returns null if nothing
    // matched.
    for (int tries = 0; tries < 200 && found[0] == null; tries++) {
      Thread.sleep(100);
      EventQueue.invokeAndWait(() -> found[0] = Stream.of(Window.getWindows()).filter(Window::isShowing)
          .flatMap(ClientUpdaterTest::tree).filter(match).findFirst().orElse(null));
    }
    return found[0];
  }

  private static Stream<Component> tree(Component component) {
    return Stream.concat(Stream.of(component), component instanceof Container
        ? Stream.of(((Container) component).getComponents()).flatMap(ClientUpdaterTest::tree) : Stream.empty());
  }
}
