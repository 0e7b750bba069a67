/*
 * Exposes the client singleton under several constant aliases, plus its window and render tick
 * counter, all captured once when the interface initializes.
 */
package render;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_9779;

/**
 * Estado reutilizável do cliente.
 */
public interface ClientState {
    class_310 client = class_310.method_1551();
    class_310 GameClient2 = client;
    class_310 GameClient = client;
    class_310 mc = client;
    class_1041 window = class_310.method_1551().method_22683();
    class_9779 renderTickCounter = client.method_61966();
}
