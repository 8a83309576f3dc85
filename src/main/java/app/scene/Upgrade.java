/*
 * Holds one menu record's upgrade data. load copies a MenuTable record into five level costs, five
 * level gains and four slot values; load must run before the getters. upgrade and maximize cap
 * level at maxLevel and write each new level to MapScene.characterStates at the record's index.
 */
package app.scene;

import app.map.edit.MapScene;
import app.data.MenuTable;

public final class Upgrade {
   public final int maxLevel = 5;
   public final int type = 2;
   private int index;
   private String name;
   private int secondsPerLevel;
   private int level;
   private int maxOutPrice;
   private int[] levelCosts = new int[maxLevel];
   private int[] levelGains = new int[maxLevel];
   private int[] slotIndices = new int[4];
   private int[] slotValues = new int[4];

   public final int getIndex() {
      return index;
   }

   public final void load(int recordIndex) {
      index = recordIndex;
      name = MenuTable.records[recordIndex].name;
      secondsPerLevel = MenuTable.records[recordIndex].price;
      maxOutPrice = MenuTable.records[recordIndex].cookTime;
      levelCosts[0] = MenuTable.records[recordIndex].prepTime;
      levelCosts[1] = MenuTable.records[recordIndex].serveTime;
      levelCosts[2] = MenuTable.records[recordIndex].ingredientCost;
      levelCosts[3] = MenuTable.records[recordIndex].demand;
      levelCosts[4] = MenuTable.records[recordIndex].popularity;
      levelGains[0] = MenuTable.records[recordIndex].capacity;
      levelGains[1] = MenuTable.records[recordIndex].spoilTime;
      levelGains[2] = MenuTable.records[recordIndex].stock;
      levelGains[3] = MenuTable.records[recordIndex].maxStock;
      levelGains[4] = MenuTable.records[recordIndex].sortOrder;
      int[] slots = new int[]{
         MenuTable.records[recordIndex].tier,
         MenuTable.records[recordIndex].icon,
         MenuTable.records[recordIndex].unlockLevel,
         MenuTable.records[recordIndex].flag
      };
      // slotIndices ends as 0, 1, 2, 3, and slotValues holds tier, icon, unlockLevel and flag in
      // that order.
      for (int i = 0; i < slots.length; i++) {
         slotIndices[i] = i;
         slotValues[i] = slots[i];
      }
   }

   public final String getName() {
      return name;
   }

   public final void setLevel(int val) {
      level = val;
   }

   public final int getMaxOutPrice() {
      return maxOutPrice;
   }

   public final int getLevel() {
      return level;
   }

   /**
    * Caps at maxLevel: upgrading from 5 leaves 5, yet characterStates is still written.
    */
   public final void upgrade() {
      level++;
      if (level >= maxLevel) {
         level = maxLevel;
      }
      MapScene.characterStates[index] = level;
   }

   public final void maximize() {
      level = maxLevel;
      MapScene.characterStates[index] = level;
   }

   /**
    * The time grows linearly: at level 2 with secondsPerLevel 30, the next upgrade takes 90 seconds.
    */
   public final int getUpgradeSeconds() {
      // Worked example: at level 4 with secondsPerLevel 10, the result is 50.
      return (level + 1) * secondsPerLevel;
   }

   /**
    * levelCosts has five entries, 0 to 4, so this holds only while level is below maxLevel.
    */
   public final int getLevelCost() {
      return levelCosts[level];
   }

   /**
    * Gain of the level already reached: level 3 returns levelGains[2], and level 0 returns 0.
    */
   public final int getPreviousGain() {
      return level == 0 ? 0 : levelGains[level - 1];
   }

   /**
    * Returns the arrays themselves, so a caller's change to them reaches this object.
    */
   public final int[] getSlotIndices() {
      return slotIndices;
   }

   public final int[] getSlotValues() {
      return slotValues;
   }
}
