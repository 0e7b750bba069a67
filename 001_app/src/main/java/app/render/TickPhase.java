package app.render;

public enum TickPhase {
   PRE,
   POST;
}
