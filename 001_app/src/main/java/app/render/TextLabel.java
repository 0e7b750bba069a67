/*
 * Mutable holder for one string with a chaining setter. The field is public, so it can also be
 * written directly.
 */
package app.render;

public class TextLabel {
  public String text;
  
  public String getText() {
    return this.text;
  }
  
  public TextLabel setText(String text) {
    this.text = text;
    return this;
  }
  
  public TextLabel(String text) {
    this.text = text;
  }
}
