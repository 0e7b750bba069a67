/*
 * A section of settings that the click GUI lists as widgets (DrawHelper.collectForSection).
 */
package app.render;

import java.util.List;

public interface SectionKey {
    List<? extends LabeledCondition> getSettings();
}
