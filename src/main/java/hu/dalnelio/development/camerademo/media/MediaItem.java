/*
 * Wraps a media file with a selection flag; a file counts as a video only when its name starts
 * with "VID_".
 */
package hu.dalnelio.development.camerademo.media;

import java.io.File;

public class MediaItem {

  private File file;

  private boolean selected;

  public MediaItem(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  public boolean isSelected() {
    return selected;
  }

  public boolean isVideo() {
    return file.getName().startsWith("VID_");
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
