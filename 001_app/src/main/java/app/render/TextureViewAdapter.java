/*
 * Wraps a class_10868 in class_11391, passing 0 and 1 to the superclass constructor. texture()
 * exposes the result of method_71638 as a GpuTexture.
 */
package app.render;

import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_10868;
import net.minecraft.class_11391;

public final class TextureViewAdapter extends class_11391 {
  public TextureViewAdapter(class_10868 view) {
    super(view, 0, 1);
  }

  @Override
  public class_10868 method_71638() {
    return super.method_71638();
  }

  public GpuTexture texture() {
    return this.method_71638();
  }
}
