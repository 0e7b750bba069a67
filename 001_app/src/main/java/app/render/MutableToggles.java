/*
 * Holds one immutable seven-boolean class_10185 value and replaces it with a new instance on every
 * change, so each setter rebuilds it from the current components plus the replaced ones. The first
 * two components, and the next two, are read back as signed axis values of 1, -1 or 0.
 */
package app.render;

import net.minecraft.class_10185;

public class MutableToggles extends PointBase {
    private class_10185 flags;

    public MutableToggles(class_10185 state) {
        this.flags = state;
    }

    public class_10185 getFlags() {
        return flags;
    }

    public void setFlags(class_10185 state) {
        this.flags = state;
    }

    public void setSeventhFlagUnused(boolean value) {
        // Rebuilds the value with only the fifth component replaced by value; the other six are
        // copied from the current value.
        this.flags = new class_10185(flags.comp_3159(), flags.comp_3160(), flags.comp_3161(), flags.comp_3162(), value, flags.comp_3164(), flags.comp_3165());
    }

    public void setSixthFlag(boolean value) {
        this.flags = new class_10185(flags.comp_3159(), flags.comp_3160(), flags.comp_3161(), flags.comp_3162(), flags.comp_3163(), flags.comp_3164(), value);
    }

    public void setAllFlags(boolean s, boolean t, boolean u, boolean v, boolean w, boolean x, boolean y) {
        this.flags = new class_10185(s, t, u, v, w, x, y);
    }

    public void setPrimaryFlags(boolean s, boolean t, boolean u, boolean v) {
        // Replaces the first four components and keeps the last three from the current value.
        this.flags = new class_10185(s, t, u, v, flags.comp_3163(), flags.comp_3164(), flags.comp_3165());
    }

    public void keepFlags(boolean value) {
        this.flags = new class_10185(flags.comp_3159(), flags.comp_3160(), flags.comp_3161(), flags.comp_3162(), flags.comp_3163(), flags.comp_3164(), flags.comp_3165());
    }

    public void clearFlags() {
        this.flags = new class_10185(false, false, false, false, false, false, false);
    }

    public boolean isEnabled() {
        return false;
    }

    public int getSidewaysInput() {
        // The first component wins when both are set: (true, true) gives 1, (false, true) gives
        // -1, and neither set gives 0.
        return this.flags.comp_3159() ? 1 : this.flags.comp_3160() ? -1 : 0;
    }

    public float getForwardInput() {
        return this.flags.comp_3161() ? 1 : this.flags.comp_3162() ? -1 : 0;
    }

    public class_10185 getState() {
        return this.flags;
    }
}
