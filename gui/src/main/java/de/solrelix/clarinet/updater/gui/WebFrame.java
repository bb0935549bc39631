/*
 * Swing window that hosts a JavaFX WebView inside a JFXPanel, with the view and its engine built
 * later on the JavaFX application thread. Page loads and listener registration are queued to that
 * thread. getLoadWorker blocks its caller on a latch until the engine exists.
 */
package de.solrelix.clarinet.updater.gui;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

public class WebFrame extends JFrame {

  private JFXPanel jfxPanel;
  private WebEngine webEngine;
  private final CountDownLatch engineReady = new CountDownLatch(1);

  public WebFrame() {
    this.initComponents();
  }

  private void initComponents() {
    this.jfxPanel = new JFXPanel();
    this.add(this.jfxPanel);
    this.setupWebView();
  }

  private void setupWebView() {
    Platform.runLater(() -> {
      WebView webView = new WebView();
      this.webEngine = webView.getEngine();
      // The latch is released before the scene is set, so getLoadWorker can return as soon as the
      // engine field is assigned.
      this.engineReady.countDown();

      this.jfxPanel.setScene(new Scene(webView));
    });
  }

  public void registerListener(UrlChangeListener urlChangeListener) {
    // Platform.runLater runs tasks in the order they are submitted, so this task runs after
    // setupWebView's task has assigned the engine.
    Platform.runLater(() -> this.webEngine.locationProperty().addListener((observable, oldValue, newValue) -> urlChangeListener
        .change(oldValue, newValue)));
  }

  public void load(String url) {
    Platform.runLater(() -> this.webEngine.load(url));
  }

  public Worker<Void> getLoadWorker() {
    try {
      // Blocks the calling thread until the JavaFX thread has created the engine.
      this.engineReady.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return this.webEngine.getLoadWorker();
  }
}
