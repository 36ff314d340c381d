/*
 * Describes a product modifier by id, group flag, name, price, product count, product id and unit,
 * plus a server id. For synchronization it reports id as the local key and serverId as the value.
 * equals and hashCode use only id, so two Mods with the same id count as the same modifier.
 */
package ru.wellalix.restaurant.model;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

/**
 * Product modifier.
 */
public class Mod implements SyncStatusSource {

    // attributes

    private String id;
    private boolean isGroup;
    private String name;
    private double price;
    private double prodCount;
    private String prodId;
    private String unit;
    private String serverId;

    // public methods

    /**
     * Get a copy of the Mod instance.
     * @param m modifier instance 
     * @return copy of modifier instance 
     */
    public static Mod copy(Mod m) {
        // Copies all eight fields, serverId included, into a new instance; the strings are shared,
        // which is harmless because strings are immutable. A null argument throws
        // NullPointerException.
        Mod result_ = new Mod();
        
        result_.id = m.id;
        result_.isGroup = m.isGroup;
        result_.name = m.name;
        result_.price = m.price;
        result_.prodCount = m.prodCount;
        result_.prodId = m.prodId;
        result_.unit = m.unit;
        result_.serverId = m.serverId;
        
        return result_;
    }
    
    /**
     * Sets seven fields but not serverId, so getSyncValue returns null until setServerId is
     * called.
     */
    public Mod(String id__, boolean isGroup__, String name__, double price__,
            double prodCount__, String prodId__, String unit__) {
        this.id = id__;
        this.isGroup = isGroup__;
        this.name = name__;
        this.price = price__;
        this.prodCount = prodCount__;
        this.prodId = prodId__;
        this.unit = unit__;
    }
    
    /**
     * Leaves every reference field null, both numbers at 0 and isGroup false.
     */
    public Mod(){
        
    }
    
    /**
     * Get the key of the instance for synchronization.
     */
    @Override
    public final String getSyncKey() {
        return id;
    }

    public final void setPrice(double price__) {
        price = price__;
    }

   public final void setId(String id__) {
      id = id__;
   }

   public final String getId() {
      return id;
   }
  
   public final void setIsGroup(boolean isGroup__) {
      isGroup = isGroup__;
   }
  
   /**
    * Get the value of the instance for synchronization.
    */
   @Override
   public final String getSyncValue() {
       return serverId;
   }

   public final void setProdCount(double prodCount__) {
      prodCount = prodCount__;
   }
  
   public final void setName(String name__) {
      name = name__;
   }

   public final void setProdId(String prodId__) {
      prodId = prodId__;
   }

   public final boolean isGroup() {
      return isGroup;
   }

   public final String getName() {
      return name;
   }

   public final void setUnit(String unit__) {
      unit = unit__;
   }

   public final double getPrice() {
      return price;
   }

   public final void setServerId(String serverId__) {
       serverId = serverId__;
   }

   // overrides
   
    @Override
    public boolean equals(Object obj) {
        boolean result_ = true;

        if (this != obj) {
            if (obj == null) {
                result_ = false;
            } else {
                if (getClass() != obj.getClass()) {
                    result_ = false;
                } else {
                    Mod other = (Mod) obj;

                    // Only id decides equality, compared null-safe, so two Mods with null ids are
                    // equal. For example Mod("7", false, "Cheese", 1.5, ...) equals Mod("7", true,
                    // "Ham", 2.0, ...). hashCode below hashes the same single field to stay
                    // consistent.
                    if (id != null ? !id.equals(other.id) : other.id != null) {
                        result_ = false;
                    }
                }
            }
        }

        return result_;
    }

   public final double getProdCount() {
      return prodCount;
   }

   public final String getProdId() {
      return prodId;
   }

   public final String getUnit() {
      return unit;
   }

   @Override
   public int hashCode() {
        return (id != null ? id.hashCode() : 0);
    }

   @Override
   public String toString() {
      // serverId is not printed.
      return "Mod [id=" + id + ", isGroup=" + isGroup + ", name=" + name + ", price=" + price +
             ", prodCount=" + prodCount + ", prodId=" + prodId + ", unit=" + unit +  "]";
   }
}
