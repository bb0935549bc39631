/*
 * Checks WebFrame from JUnit. One test checks that its load worker, fetched on the Swing thread,
 * reaches SUCCEEDED. The other checks that a registered listener gets each URL change in order,
 * with null as the first old URL.
 */
package de.solrelix.clarinet.updater.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WebFrameTest {

  @Test
  public void loadWorkerAskedOnTheSwingThreadReachesSucceeded() throws Exception {
    CountDownLatch succeeded = new CountDownLatch(1);
    SwingUtilities.invokeAndWait(() -> {
      WebFrame frame = new WebFrame();
      Worker<Void> worker = frame.getLoadWorker();
      Platform.runLater(() -> worker.stateProperty().addListener((observable, oldState, newState) -> {
        if (newState == Worker.State.SUCCEEDED) {
          succeeded.countDown();
        }
      }));
      // A data URL needs no network, so only WebFrame's own loading is tested.
      frame.load("data:,a page");
    });
    assertTrue(succeeded.await(30, TimeUnit.SECONDS));
  }

  @Test
  public void listenerHearsEachUrlChange() throws Exception {
    // The queue passes changes, in order, from whatever thread fires the listener to the test
    // thread; poll returns null after 30 seconds, which fails assertEquals.
    BlockingQueue<String> changes = new LinkedBlockingQueue<>();
    WebFrame frame = new WebFrame();
    frame.registerListener((oldUrl, newUrl) -> changes.add(oldUrl + " -> " + newUrl));
    frame.load("data:,first");
    assertEquals("null -> data:,first", changes.poll(30, TimeUnit.SECONDS));
    frame.load("data:,second");
    assertEquals("data:,first -> data:,second", changes.poll(30, TimeUnit.SECONDS));
  }
}
