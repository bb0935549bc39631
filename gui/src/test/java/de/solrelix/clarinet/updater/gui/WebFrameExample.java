/*
 * Opens a 1024x768 WebFrame that ends the program when closed, printing every URL change and, from
 * a listener added on the JavaFX thread, every load-state change.
 */
package de.solrelix.clarinet.updater.gui;

import javafx.application.Platform;
import javafx.concurrent.Worker;

import javax.swing.JFrame;

/** Example: shows the page at args[0], printing each URL change and load state. */
public class WebFrameExample {

  public static void main(String[] args) {
    WebFrame frame = new WebFrame();
    frame.setSize(1024, 768);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.registerListener((oldUrl, newUrl) -> System.out.println("URL " + oldUrl + " -> " + newUrl));
    Worker<Void> worker = frame.getLoadWorker();
    Platform.runLater(() -> worker.stateProperty()
        .addListener((observable, oldState, newState) -> System.out.println("Load " + newState)));
    // Throws ArrayIndexOutOfBoundsException before anything is shown if no argument is given.
    frame.load(args[0]);
    frame.setVisible(true);
  }
}
