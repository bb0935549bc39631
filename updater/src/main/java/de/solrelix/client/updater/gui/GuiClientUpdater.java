/*
 * Shows a Swing progress window and, on a separate thread, updates the client. It reads a download
 * listing line by line to pick a zip address, downloads it through ClientUpdater.downloadFile,
 * then copies one entry of that zip out as the client jar. Each finished step appends a line to
 * the window's text area, and failures open error dialogs.
 */
package de.solrelix.client.updater.gui;

import de.solrelix.client.updater.ClientUpdater;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class GuiClientUpdater {

  private JFrame frame;
  private JTextArea textArea;

  /**
   * ClientUpdater gui entry point
   *
   * @param args ClientUpdater parameters
   */
  public static void main(String[] args) {
    // The update runs on a new thread, so main returns as soon as the thread starts.
    new Thread(new Runnable() {
      public void run() {
        try {
          GuiClientUpdater window = new GuiClientUpdater();
          window.frame.setVisible(true);

          try {
            URL url = new URL("http://updates.example/Matix/download.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            while ((line = br.readLine()) != null) {
              // Only lines holding both the word string and a double quote are used; a later match
              // overwrites an earlier one, so the last matching line decides the address.
              if (line.length() > 0 && line.contains("string") && line.contains("\"")) {
                // the download URL is the fourth quote-separated part of the line
                String downloadURL = line.split("\"")[3];
                url = new URL(downloadURL);
              }
            }
            br.close();

            window.textArea.append("\nDownloading Client...");
            ClientUpdater.downloadFile(url, new File("./Matix.zip"));
            window.textArea.append("\nSuccessfully downloaded Client.");

            File jarFile = new File("../../versions/Matix/Matix.jar");

            if (jarFile.exists()) {
              window.textArea.append("\nRemoving old Client jar...");
              jarFile.delete();
            }

            window.textArea.append("\nExtracting zip...");

            FileInputStream fIn = new FileInputStream("./Matix.zip");
            // The paths are relative to the working directory; if the versions/Matix folder is
            // absent this throws FileNotFoundException, which opens the dialog below.
            FileOutputStream fOut = new FileOutputStream("../../versions/Matix/Matix.jar");
            BufferedInputStream bin = new BufferedInputStream(fIn);
            ZipInputStream zIn = new ZipInputStream(bin);

            ZipEntry zipEntry;

            // Entries are skipped until the one named Matix/Matix.jar; reads then return only that
            // entry's bytes until it ends.
            while ((zipEntry = zIn.getNextEntry()) != null) {
              if (zipEntry.getName().equals("Matix/Matix.jar")) {
                byte[] buffer = new byte[8192];

                for (int length; (length = zIn.read(buffer)) != -1; ) {
                  fOut.write(buffer, 0, length);
                }

                break;
              }
            }

            fOut.close();
            zIn.close();
            fIn.close();

            window.textArea.append("\nDone! Please start Minecraft.");
          } catch (FileNotFoundException e) {
            JOptionPane
                .showMessageDialog(null, "Unable to extract the Client to .minecraft/versions/Matix, did you move the Updater?",
                    "Error", JOptionPane.ERROR_MESSAGE);
          } catch (IOException ioe) {
            ioe.printStackTrace();
            JOptionPane.showMessageDialog(null, ioe.toString(), "Error", JOptionPane.ERROR_MESSAGE);
          }
        } catch (Exception e) {
          // Reached by exceptions outside the inner try, such as building the window.
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Create the application.
   */
  public GuiClientUpdater() {
    this.initialize();
  }

  /**
   * Initialize the contents of the frame.
   */
  private void initialize() {
    this.frame = new JFrame("Matix Updater");
    this.frame.setBounds(100, 100, 624, 394);
    // Closing the window ends the whole program, even during a download.
    this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // With a null layout, each component is placed by its own setBounds.
    this.frame.getContentPane().setLayout(null);

    this.textArea = new JTextArea("Update Progress");
    this.textArea.setBounds(10, 5, 588, 339);
    this.textArea.setEditable(false);
    this.frame.getContentPane().add(this.textArea);
  }
}
