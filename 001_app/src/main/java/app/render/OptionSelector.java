/*
 * Wraps a ModeSetting2 as a String option and tracks where the current value sits in the setting's
 * option list. Changes go through select, cycle or setIndex, and each writes with setValue only
 * when needed, then refreshes index. onValueUpdated resyncs index when the value changes
 * elsewhere. A null current or default value is read as an empty string.
 */
package app.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionSelector extends Option<String> {
	private final StringListSetting setting;
	private final List<String> options;
	private final List<String> view;
	private int index;

	public OptionSelector(StringListSetting setting){
		super(setting);
		this.setting=setting;
		// The options are copied once at construction, and view is a read-only window on that
		// copy, while getOptions reads the setting's live list.
		this.options=new ArrayList<>(setting.getOptions());
		this.view= Collections.unmodifiableList(this.options);
		this.index=this.indexOf(this.currentValue());
	}
	private int indexOf(String value){
		int index=value==null?-1:this.options.indexOf(value);
		// A null or unlisted value maps to 0, so index never goes negative.
		return index<0?0:index;
	}
	@Override
	public void onValueUpdated(){
		this.index=this.indexOf(this.currentValue());
	}
	public List<String> getView(){
		return this.view;
	}
	public static List<String> optionsOf(OptionSelector selector){
		return selector.getOptions();
	}
	public List<String> getOptions(){
		return this.setting.getOptions();
	}
	public String currentValue(){
		String value=this.setting.getCurrentValue();
		return value==null?"":value;
	}
	public String getDefaultValueOrEmpty(){
		String value=this.getDefaultValue();
		return value==null?"":value;
	}
	public boolean equals(String value){
		return this.setting.matchesValue(value);
	}
	public void select(String value){
		if(value==null){
			return;
		}
		// setValue is skipped when the setting already matches, so reselecting the current value
		// writes nothing.
		if(!this.setting.matchesValue(value)){
			this.setValue(value);
		}
		this.index=this.indexOf(this.currentValue());
	}
	public void cycle(){
		List<String> options=this.setting.getOptions();
		if(options.isEmpty()){
			return;
		}
		// Wraps around: with 3 options at index 2, the next is (2+1)%3 = 0, and an unlisted
		// current value counts as 0, so cycling moves to option 1.
		int nextIndex=(this.indexOf(this.currentValue())+1)%options.size();
		this.setValue(options.get(nextIndex));
		this.index=nextIndex;
	}
	public int getIndex(){
		return this.index;
	}
	public void setIndex(int index){
		List<String> options=this.setting.getOptions();
		// Out-of-range indices are ignored and leave the selection unchanged.
		if(index<0||index>=options.size()){
			return;
		}
		this.select(options.get(index));
	}
	public static int selectedIndexOf(OptionSelector selector){
		return selector.getIndex();
	}
	public static void setSelectedIndex(OptionSelector selector,int index){
		selector.setIndex(index);
	}
	public static String defaultValueOf(OptionSelector selector){
		return selector.getDefaultValueOrEmpty();
	}
	public boolean isCaseSensitive(){
		return this.setting.isCaseSensitive();
	}
	@Override
	public void reset(){
		this.select(this.getDefaultValueOrEmpty());
	}
}
