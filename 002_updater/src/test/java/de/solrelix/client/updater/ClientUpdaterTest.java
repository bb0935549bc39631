package de.solrelix.client.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs in Surefire's working directory, two levels under a game folder; a local server is the proxy. */
public class ClientUpdaterTest {

  private static final byte[] SERVED = "new client jar".getBytes();
  private static final File JAR = new File("../../versions/Matix/Matix.jar");

  @BeforeClass
  public static void startUpdateServer() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (exchange.getRequestURI().toString().equals("http://updates.example/Matix/download.json")) {
        body.write("{\n  \"string\": \"http://updates.example/Matix/Matix.zip\"\n}".getBytes());
      } else {
        try (ZipOutputStream zip = new ZipOutputStream(body)) {
          zip.putNextEntry(new ZipEntry("Matix/Matix.jar"));
          zip.write(SERVED);
        }
      }
      exchange.sendResponseHeaders(200, body.size());
      exchange.getResponseBody().write(body.toByteArray());
      exchange.close();
    });
    server.start();
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
  }

  @Before
  public void closeWindows() throws Exception {
    EventQueue.invokeAndWait(() -> List.of(Window.getWindows()).forEach(Window::dispose));
    new File("Matix.zip").delete();
  }

  @Test
  public void noClosesTheQuestionWithNothingDownloaded() throws Exception {
    JButton no = answer("No");
    EventQueue.invokeAndWait(() -> { });
    assertFalse(no.isShowing());
    assertFalse(new File("Matix.zip").exists());
  }

  @Test
  public void yesReplacesTheClientJarWithTheServedOne() throws Exception {
    JAR.getParentFile().mkdirs();
    Files.write(JAR.toPath(), "old jar".getBytes());
    answer("Yes");
    find(c -> c instanceof JTextArea && ((JTextArea) c).getText().endsWith("Done! Please start Minecraft."));
    assertArrayEquals(SERVED, Files.readAllBytes(JAR.toPath()));
  }

  @Test
  public void missingVersionsFolderShowsTheErrorDialog() throws Exception {
    JAR.delete();
    JAR.getParentFile().delete();
    answer("Yes");
    Component message = find(c -> c instanceof JLabel && ((JLabel) c).getText().startsWith("Unable to extract the Client"));
    EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
    assertFalse(JAR.exists());
  }

  private static JButton answer(String text) throws Exception {
    ClientUpdater.main(new String[0]);
    JButton button = (JButton) find(c -> c instanceof JButton && ((JButton) c).getText().equals(text));
    EventQueue.invokeAndWait(button::doClick);
    return button;
  }

  private static Component find(Predicate<Component> match) throws Exception {
    Component[] found = new Component[1];
    for (int tries = 0; found[0] == null; tries++) {
      if (tries == 200) {
        throw new AssertionError("no such component shown");
      }
      Thread.sleep(100);
      EventQueue.invokeAndWait(() -> {
        List<Component> shown = new ArrayList<>();
        List.of(Window.getWindows()).stream().filter(Window::isShowing).forEach(w -> addAll(w, shown));
        found[0] = shown.stream().filter(match).findFirst().orElse(null);
      });
    }
    return found[0];
  }

  private static void addAll(Component component, List<Component> all) {
    all.add(component);
    if (component instanceof Container) {
      List.of(((Container) component).getComponents()).forEach(c -> addAll(c, all));
    }
  }
}
