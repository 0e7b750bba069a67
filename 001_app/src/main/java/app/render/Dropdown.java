package app.render;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Dropdown extends ClientOptionHolder {

	public final List<String> options;

	public String selected;
	public String label2;
	public Animation2 fadeAnimation = new EaseInOutQuad(300, 1.0);

	public int selectedIndex;
	public boolean dirty;

	public Tween2 tooltip = new Tween2();

	public final Map<String, Float> optionWeights;

	public Dropdown(String label, String selected, String... options) {
        this.optionWeights = new HashMap<>();
		this.label = label;
		this.options = Arrays.asList(options);
		this.selectedIndex = this.options.indexOf(selected);
		if(this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
		this.selected = this.options.get(this.selectedIndex);

		for(String option : this.options) {
            this.optionWeights.put(option, 0.0F);
        }
	}

	public String getSelected() {
		return this.selected;
	}

	public boolean isSelected(String value) {
		return this.selected.equalsIgnoreCase(value);
	}

	public Dropdown visibleWhen(Supplier<Boolean> visibleWhen) {
		this.visibleWhen = visibleWhen;
		return this;
	}
}
