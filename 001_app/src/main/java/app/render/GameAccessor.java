/*
 * The game client, window and tick counter as constants, under the name the input and world
 * helpers implement; they are render.ClientState's.
 */
package app.render;

import render.ClientState;

public interface GameAccessor extends ClientState {
}
