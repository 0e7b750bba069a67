/*
 * Wraps a ToggleHandler as a ToggleModule. It mirrors the handler's sneaking flag in enabled
 * and packs its speed and progress into one integer code in bindKey. The constructor copies the
 * name, category, display name and progress, then builds widgets from
 * ChatController.collectOptions. Changes go to the handler first and are then read back into the
 * caches; the handler ticks whenever it ends up enabled.
 */
package app.render;

import com.google.gson.JsonObject;

import dev.bravoro.rubidium.Rubidium;

public final class RubidiumConfigModule extends ToggleModule {

    private final ToggleHandler options;

    public RubidiumConfigModule(ToggleHandler settings) {
        super(settings.getName(), subsystemFor(settings.getDirection()), settings.getDisplayName(), settings.getProgress());
        this.options = settings;
        this.enabled = settings.isSneaking();
        this.bindKey = toStateCode(settings);
        this.rebuildOptions();
    }

    public void rebuildOptions() {
        // The widgets are cleared first, so repeated rebuilds don't stack duplicates.
        this.getWidgets().clear();
        this.addWidgets(ChatController.collectOptions(options).toArray(new ClientOptionHolder[0]));
    }

    public void refreshEnabled() {
        this.enabled = options.isSneaking();
    }

    public ToggleHandler getOptions() {
        return options;
    }

    // Codes at or below -100 encode speed 0 with progress (-code - 100); -1 means no progress.
    public static int toStateCode(ToggleHandler S) {
        int opt = S.getProgress();
        if (S.getSpeed() == 0 && opt >= 0) {
            // Speed 0 with progress 3 gives -103. Speed 0 with progress -1 falls through to the
            // next line.
            return -100 - opt;
        }
        // When speed isn't 0, progress 0 and a negative progress both give -1.
        return opt > 0 ? opt : -1;
    }

    public void applyStateCode(int code) {
        bindKey = code;
        // Traced: -103 sets speed 0 and progress 3; 5 sets speed 1 and progress 5; -1 through -99
        // set speed 1 and progress -1.
        if (code <= -100) {
            options.setSpeed(0);
            options.setProgress(-code - 100);
        } else if (code >= 0) {
            options.setSpeed(1);
            options.setProgress(code);
        } else {
            options.setSpeed(1);
            options.setProgress(-1);
        }
    }

    @Override
    public void fromJson(JsonObject json) {
        super.fromJson(json);
        // Pushes bindKey back into the handler after the superclass load, so the handler
        // matches the cached code.
        applyStateCode(bindKey);
    }

    private static ModuleCategory subsystemFor(ModuleCategory4 c) {
        return switch (c) {
            case COMBAT -> ModuleCategory.Combat;
            case MOVEMENT -> ModuleCategory.Movement;
            case RENDER -> ModuleCategory.Render;
            case PLAYER -> ModuleCategory.Player;
            case MISC -> ModuleCategory.Misc;
            case TEST -> ModuleCategory.Test;
        };
    }

    @Override
    public void setEnabled(boolean on) {
        // Already in the requested state: only the cache updates, and there is no tick.
        if (options.isSneaking() == on) {
            enabled = on;
        } else {
            options.setSneakingState(on);
            // The cache reads the handler back rather than assuming the request took effect.
            enabled = options.isSneaking();
            if (enabled) {
                options.tick();
            }
        }
    }

    @Override
    public void toggle() {
        // The finally block resyncs the cache even if toggleSneaking throws. An exception still
        // propagates, which skips the save.
        try {
            options.toggleSneaking();
        } finally {
            enabled = options.isSneaking();
            if (enabled) options.tick();
        }
        if (Rubidium.get != null && Rubidium.get.configManager != null) {
            Rubidium.get.configManager.save();
        }
    }

    @Override
    public void enable() {
        refreshEnabled();
        // enable and disable only refresh the cache and animate toward 1 or 0 over 0.24. They
        // never change the handler.
        animator.animateTo(1.0D, (double) 0.24F, Easing3.STANDARD);
    }

    @Override
    public void disable() {
        refreshEnabled();
        animator.animateTo(0.0D, (double) 0.24F, Easing3.STANDARD);
    }
}
