package app.render;

import java.util.function.Supplier;

public class OptionBase extends LabeledCondition {
   private String label3;
   private int weight;
   private int offset;

   public String getLabel2() {
      return this.label3;
   }

   public OptionBase setLabel(String label) {
      this.label3 = label;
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
