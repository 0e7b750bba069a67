package app.render;

import java.util.function.Supplier;

public class OptionBase extends LabeledCondition {
   private String text;
   private int weight;
   private int offset;

   public String getText() {
      return this.text;
   }

   public OptionBase setText(String text) {
      this.text = text;
      return this;
   }

   public int getWeight() {
      return this.weight;
   }

   public OptionBase setWeight(int weight) {
      this.weight = weight;
      return this;
   }

   public int getOffset() {
      return this.offset;
   }

   public OptionBase setOffset(int offset) {
      this.offset = offset;
      return this;
   }

   public OptionBase(String name, String description) {
      super(name, description);
   }

   public OptionBase withCondition(Supplier<Boolean> condition) {
      this.setCondition(condition);
      return this;
   }
}
