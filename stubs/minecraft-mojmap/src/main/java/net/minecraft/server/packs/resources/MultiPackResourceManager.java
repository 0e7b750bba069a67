// Stand-in for Minecraft's resource manager over a stack of packs (net.minecraft.server.packs.resources.MultiPackResourceManager): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;

public class MultiPackResourceManager implements ResourceManager {
    private final List<PackResources> packs;

    public MultiPackResourceManager() {
        this(List.of());
    }

    /** Packs in priority order: later packs override earlier ones. */
    public MultiPackResourceManager(List<PackResources> packs) {
        this.packs = List.copyOf(packs);
    }

    private static Path file(PackResources pack, Identifier id) {
        Path root = pack.root();
        // Only the assets folder is searched; Minecraft's manager reads the folder of the pack
        // type it was built with, such as data for server data.
        return root == null ? null : root.resolve("assets").resolve(id.getNamespace()).resolve(id.getPath());
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> out = new ArrayList<>();
        for (PackResources pack : packs) {
            Path file = file(pack, id);
            if (file != null && Files.isRegularFile(file)) {
                out.add(new Resource(pack, file));
            }
        }
        return out;
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, ResourceManager.Selector filter) {
        Map<Identifier, Resource> out = new TreeMap<>();
        listResourceStacks(path, filter).forEach((id, stack) -> out.put(id, stack.get(stack.size() - 1)));
        return out;
    }

    /** Every file under assets/<namespace>/<path>/ of each pack, grouped by id. */
    @Override
    public Map<Identifier, List<Resource>> listResourceStacks(String path, ResourceManager.Selector filter) {
        Map<Identifier, List<Resource>> out = new TreeMap<>();
        for (PackResources pack : packs) {
            Path root = pack.root();
            Path assets = root == null ? null : root.resolve("assets");
            if (assets == null || !Files.isDirectory(assets)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path namespaceDir : namespaces.toList()) {
                    String namespace = namespaceDir.getFileName().toString().replace("/", "");
                    Path base = namespaceDir.resolve(path);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(base)) {
                        // Every file is listed, .mcmeta files included; Minecraft attaches those
                        // to their resources as metadata instead of listing them.
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String relative = namespaceDir.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.fromNamespaceAndPath(namespace, relative);
                            if (filter.test(id)) {
                                out.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack, file));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Any listing failure aborts the whole call here; Minecraft's folder packs log the
                // error and go on.
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }
}
