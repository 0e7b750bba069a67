package app.render;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL20;

public final class ShaderProgram {
   private final Map<String, Integer> uniformCache = new HashMap<>();
   private final int programId;

   public int getUniformLocation(String name) {
      return this.uniformCache.computeIfAbsent(name, this::queryUniformLocation).intValue();
   }

   private Integer queryUniformLocation(String uniformName) {
      return GL20.glGetUniformLocation(this.programId, uniformName);
   }

   public void use() {
      GL20.glUseProgram(this.programId);
   }

   public ShaderProgram(int programId) {
      this.programId = programId;
   }

   public void delete() {
      GL20.glDeleteProgram(this.programId);
   }
}
