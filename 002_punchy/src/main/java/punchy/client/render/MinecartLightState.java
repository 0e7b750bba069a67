/*
 * Lets an object carry an integer light value via setter and getter.
 */
package punchy.client.render;

public interface MinecartLightState {
    void punchy$setLight(int light);

    int punchy$getLight();
}
