/*
 * Shows a small fixed-layout Yes/No window asking whether to update. Yes closes it and calls
 * ClientUpdater.runClientUpdater on the Swing thread. No, or closing the window, just disposes it
 * without ending the program.
 */
package de.solrelix.client.updater.gui;

import de.solrelix.client.updater.ClientUpdater;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class GuiUserQuestion {

  private JFrame frame;

  /**
   * Asks the user whether the Client should be updated
   *
   * @param args ClientUpdater parameters
   */
  public static void main(String[] args) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        GuiUserQuestion window = new GuiUserQuestion();
        window.frame.setVisible(true);
      }
    });
  }

  /**
   * Create the application.
   */
  public GuiUserQuestion() {
    this.initialize();
  }

  /**
   * Initialize the contents of the frame.
   */
  private void initialize() {
    this.frame = new JFrame("Matix Updater");
    this.frame.setBounds(100, 100, 330, 130);
    this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // With no layout manager, each component is placed by the absolute setBounds values below,
    // which fit inside the 330x130 window.
    this.frame.getContentPane().setLayout(null);

    JLabel label = new JLabel("Do you want to update the Client now?");
    label.setBounds(10, 10, 300, 25);
    this.frame.getContentPane().add(label);

    JButton yesButton = new JButton("Yes");
    yesButton.setBounds(10, 45, 145, 30);
    yesButton.addActionListener(e -> {
      // Disposing first hides the question before runClientUpdater starts, which then runs on the
      // Swing thread inside this click handler.
      this.frame.dispose();
      ClientUpdater.runClientUpdater();
    });
    this.frame.getContentPane().add(yesButton);

    JButton noButton = new JButton("No");
    noButton.setBounds(165, 45, 145, 30);
    noButton.addActionListener(e -> this.frame.dispose());
    this.frame.getContentPane().add(noButton);
  }
}
