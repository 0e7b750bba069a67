// Stand-in for Minecraft's pack repository (net.minecraft.server.packs.repository.PackRepository): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_3283;
import net.minecraft.server.packs.PackResources;

public class PackRepository implements class_3283 {
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private final List<Pack> selected = new ArrayList<>();

    /** Adds the pack; a selected pack goes on top (or bottom) of the selected list. */
    public void addPack(Pack pack, boolean select) {
        available.put(pack.getId(), pack);
        if (select && !selected.contains(pack)) {
            if (pack.getDefaultPosition() == Pack.Position.BOTTOM) {
                selected.add(0, pack);
            } else {
                selected.add(pack);
            }
        }
    }

    public Collection<Pack> getSelectedPacks() {
        return Collections.unmodifiableList(selected);
    }

    public Collection<Pack> m_10524_() {
        return getSelectedPacks();
    }

    public Collection<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    @Override
    public Collection<String> method_29210() {
        return getSelectedIds();
    }
}
