package de.solrelix.clarinet.updater.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebFrameTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void loadWorkerAskedOnTheSwingThreadReachesSucceeded() throws Exception {
    String url = this.page("page.html", "a page");
    CountDownLatch succeeded = new CountDownLatch(1);
    SwingUtilities.invokeAndWait(() -> {
      WebFrame frame = new WebFrame();
      Worker<Void> worker = frame.getLoadWorker();
      Platform.runLater(() -> worker.stateProperty().addListener((observable, oldState, newState) -> {
        if (newState == Worker.State.SUCCEEDED) {
          succeeded.countDown();
        }
      }));
      frame.load(url);
    });
    assertTrue(succeeded.await(30, TimeUnit.SECONDS));
  }

  @Test
  public void listenerHearsEachUrlChange() throws Exception {
    String second = this.page("second.html", "second");
    String first = this.page("first.html", "<script>location = 'second.html'</script>");
    BlockingQueue<String> changes = new LinkedBlockingQueue<>();
    WebFrame frame = new WebFrame();
    frame.registerListener((oldUrl, newUrl) -> changes.add(oldUrl + " -> " + newUrl));
    frame.load(first);
    assertEquals("null -> " + first, changes.poll(30, TimeUnit.SECONDS));
    assertEquals(first + " -> " + second, changes.poll(30, TimeUnit.SECONDS));
  }

  private String page(String name, String body) throws Exception {
    return "file://" + Files.writeString(this.folder.newFile(name).toPath(), body);
  }
}
