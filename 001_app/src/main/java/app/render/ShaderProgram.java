/*
 * Wraps a GL program id, binding it with glUseProgram. Uniform locations are cached by name, so
 * each name is queried from GL only once.
 */
package app.render;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL20;

public final class ShaderProgram {
  private final Map<String, Integer> uniformLocations = new HashMap<>();
  
  public final int programId;
  
  public int getUniformLocation(String name) {
    // A location of -1 returned by GL is cached too, so a missing uniform is never queried again.
    return this.uniformLocations.computeIfAbsent(name, s -> lookupUniformLocation(s)).intValue();
  }
  
  private Integer lookupUniformLocation(String name) {
    return Integer.valueOf(GL20.glGetUniformLocation(this.programId, name));
  }
  
  public void bind() {
    GL20.glUseProgram(this.programId);
  }
  
  public ShaderProgram(int programId) {
    this.programId = programId;
  }

  public void use() {
    GL20.glUseProgram(this.programId);
  }
  
  public void delete() {
    GL20.glDeleteProgram(this.programId);
  }
}
