package punchy.client.menu.api;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

/** Adds rows to a page. */
public interface ContentBuilder {

    /** A section header; the rows after it belong to it. */
    ContentBuilder section(Text title);

    /** A switch over a boolean. */
    RowBuilder toggle(String id, Text title, Text description, BooleanSupplier get, Consumer<Boolean> set,
            boolean defaultValue);

    /** A slider over a number between {@code min} and {@code max}, moving by {@code step}. */
    RowBuilder slider(String id, Text title, Text description, DoubleSupplier get, DoubleConsumer set,
            double min, double max, double step, double defaultValue, Format format, int flags);

    /** One value out of {@code options}, stored as the option's id. */
    RowBuilder choice(String id, Text title, Text description, Supplier<String> get, Consumer<String> set,
            List<Option> options, String defaultValue);

    /** A button that runs {@code action}. */
    RowBuilder action(String id, Text title, Text description, Text button, ActionStyle style,
            Consumer<MenuContext> action);

    /** A line of text. */
    RowBuilder info(String id, Text title, Text body);
}
