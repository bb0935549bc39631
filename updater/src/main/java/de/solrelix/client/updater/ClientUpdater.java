package de.solrelix.client.updater;

import de.solrelix.client.updater.gui.GuiClientUpdater;
import de.solrelix.client.updater.gui.GuiUserQuestion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ClientUpdater {

  /**
   * All three fields are set only by main; getInstance returns null before main has run.
   */
  private static ClientUpdater instance;
  private static GuiUserQuestion userQuestion;
  private static GuiClientUpdater clientUpdater;

  /**
   * Main entry of the ClientUpdater
   *
   * @param args ClientUpdater startup arguments
   */
  public static void main(String[] args) {
    instance = new ClientUpdater();
    userQuestion = new GuiUserQuestion();
    clientUpdater = new GuiClientUpdater();
    // This only queues the question window on the Swing thread and returns.
    userQuestion.main(args);
  }

  /**
   * Downloads a file using a {@link URL} to the path defined in
   * {@param destinationPath}
   *
   * @param fileURL         The {@link URL} the file should be downloaded from
   * @param destinationPath The path the downloaded file should be saved at
   */
  public static void downloadFile(URL fileURL, File destinationPath) throws IOException {
    try (InputStream in = fileURL.openStream()) {
      // REPLACE_EXISTING overwrites an earlier download. The stream is closed even when the copy
      // fails.
      Files.copy(in, Paths.get(destinationPath.toURI()), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  public static ClientUpdater getInstance() {
    return instance;
  }

  /**
   * Runs the ClientUpdater
   */
  public static void runClientUpdater() {
    // Passing null is fine here because GuiClientUpdater.main never reads its args.
    GuiClientUpdater.main(null);
  }

}
