// Stand-in for Minecraft's camera perspective (net.minecraft.client.CameraType): only what the mods call, plain state, no game logic.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true, false), THIRD_PERSON_BACK(false, false), THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean m_90612_() {
        return isFirstPerson();
    }

    public boolean method_31034() {
        return isFirstPerson();
    }
}
