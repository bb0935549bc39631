/*
 * Callback that receives the previous and the new value of a page location.
 */
package de.solrelix.clarinet.updater.gui;

public interface UrlChangeListener {
  void change(String oldUrl, String newUrl);
}
