package ru.wellalix.restaurant.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Order item with product name, modifier and child items.
 */
public final class NamedOrderItem extends OrderItem {

    // attributes

    String productName = "";

    private Mod mod;

    
    /**
     * Maximum count of modifiers to be selected.
     */
    double maxMods = 0;
    
    /**
     * Raw list. Every element is cast to NamedOrderItem here and in OrderJsonSerializer, so any
     * other element type throws ClassCastException.
     */
    List children = new ArrayList();
    boolean isWeight = false;
    boolean autoChoice = false;
    double minMods = 0; 
    boolean hasMods = false;

    int type = 0;
    boolean bDecEnabled = false;
    
    /**
     * Set when reserving the product failed.
     */
    boolean reservationFailed = false;
    
    /**
     * Id of the reserve package, -1 if not set.
     */
    int reservePackageId = -1;
    
    /**
     * Menu price; -1.0 as long as it is not set.
     */
    double menuPrice = -1;
    
    // constructors

    public NamedOrderItem() {
    }

    // public methods

    /**
     * Calculate total sum of this item and its non-canceled children.
     */
    public final double getTotalWithChildren() {
        // Adds a child's totalSum unless its status equals the CANCELED code. Only one level is
        // counted; a child's own children are not. For example, own 100 plus children of 30 and
        // 20, the second canceled, gives 130. A null list gives own totalSum only.
        double result_ = 0;

        result_ += this.totalSum;

        if (children != null) {
            for (Object obj : children) {
                NamedOrderItem child = (NamedOrderItem) obj;
                if (child.status != OrderStatus.CANCELED.getCode()) {
                    result_ += child.totalSum;
                }
            }
        }

        return result_;
    }

    /**
     * Make deep copy of NamedOrderItem including children and Mod.
     * @param from item to copy
     * @return deep copy of the passed item
     */
    public static NamedOrderItem copyDeep(NamedOrderItem from) {
        // Recurses through every level of children. from.children must not be null at any level,
        // or the loop throws NullPointerException. The copy's list is always a LinkedList. Fields
        // not assigned here keep their defaults in the copy.
        NamedOrderItem result_ = new NamedOrderItem();

        result_.comment = from.comment;
        result_.count = from.count;
        result_.dateAdd = from.dateAdd;
        result_.done = from.done;
        result_.id = from.id;
        result_.later = from.later;
        result_.menuId = from.menuId;
        result_.orderId = from.orderId;
        result_.parentId = from.parentId;
        result_.price = from.price;
        result_.type = from.type;
        result_.prodId = from.prodId;
        result_.status = from.status;
        result_.totalSum = from.totalSum;
        result_.bDecEnabled = from.bDecEnabled;
        result_.isWeight = from.isWeight;
        result_.autoChoice = from.autoChoice;
        result_.minMods = from.minMods;
        result_.maxMods = from.maxMods;
        result_.hasMods = from.hasMods;
        result_.productName = from.productName;
        result_.modId = from.modId;        
        result_.totalSum = from.totalSum;
        result_.sum = from.sum;
        result_.rowIndex = from.rowIndex;
        result_.timeAdded = from.timeAdded;
        result_.priority = from.priority;
        result_.rowProdId = from.rowProdId;
        result_.rowProdCount = from.rowProdCount;
        result_.menuPrice = from.menuPrice;
        result_.reservationFailed = from.reservationFailed;
        result_.reservePackageId = from.reservePackageId;
        result_.discountId = from.discountId;
        result_.discountPercent = from.discountPercent;
        result_.discountSum = from.discountSum;
        
        result_.tableNumber = from.tableNumber;

        if (from.mod != null) {
            // A separate Mod, so edits to the copy's modifier leave the source untouched.
            result_.mod = Mod.copy(from.mod);
        }

        result_.children = new LinkedList();
        for (Object obj : from.children) {
            NamedOrderItem child = (NamedOrderItem) obj;
            result_.children.add(copyDeep(child));
        }

        return result_;
    }

    /**
     * Make shallow copy of NamedOrderItem excluding children and Mod. Children
     * list will be initialized with empty list. Mod member will point on the
     * same object as source.
     * @param from item to copy
     * @return shallow copy of the passed item
     */
    public static NamedOrderItem copyShallow(NamedOrderItem from) {
        // rowIndex, timeAdded, priority and the reservation fields are not copied either, and keep
        // their defaults.
        NamedOrderItem result_ = new NamedOrderItem();

        result_.productName = from.productName;
        result_.mod = from.mod;
        result_.isWeight = from.isWeight;
        result_.autoChoice = from.autoChoice;
        result_.minMods = from.minMods;
        result_.type = from.type;
        result_.menuPrice = from.menuPrice;
        result_.maxMods = from.maxMods;
        result_.hasMods = from.hasMods;
        result_.bDecEnabled = from.bDecEnabled;
        
        result_.count = from.count;
        result_.dateAdd = from.dateAdd;
        result_.id = from.id;
        result_.done = from.done;
        result_.later = from.later;
        result_.menuId = from.menuId;
        result_.modId = from.modId;
        result_.parentId = from.parentId;
        result_.price = from.price;
        result_.prodId = from.prodId;
        result_.status = from.status;
        result_.totalSum = from.totalSum;
        result_.orderId = from.orderId;
        result_.comment = from.comment;
        result_.sum = from.sum;

        result_.discountId = from.discountId;
        result_.discountPercent = from.discountPercent;
        result_.discountSum = from.discountSum;
        result_.rowProdCount = from.rowProdCount;
        result_.rowProdId = from.rowProdId;
        result_.tableNumber = from.tableNumber;
        

        // Collections.emptyList() is immutable. Adding through getChildren() on the copy throws
        // UnsupportedOperationException until setChildren installs a mutable list.
        result_.children = Collections.emptyList();

        return result_;
    }

   public final void setMinMods(double minMods) {
      this.minMods = minMods;
   }

   public final void setType(int type) {
      this.type = type;
   }
   
   public final void setProductName(String productName) {
      this.productName = productName;
   }

   /**
    * Stored by reference, and getChildren returns the same list, so changes made through either
    * side affect this item.
    */
   public final void setChildren(List children) {
      this.children = children;
   }

   public final void setMod(Mod mod) {
      this.mod = mod;
   }
   
   public final void setDecEnabled(boolean bDecEnabled) {
      this.bDecEnabled = bDecEnabled;
   }

   public final void setMaxMods(double maxMods) {
      this.maxMods = maxMods;

   }

   public final void setReservePackageId(int reservePackageId) {
		this.reservePackageId = reservePackageId;	}

	public final void setHasMods(boolean hasMods) {
      this.hasMods = hasMods;
   }

   public final void setMenuPrice(double menuPrice) {
        this.menuPrice = menuPrice;
   }
  
   public final void setIsWeight(boolean isWeight) {
      this.isWeight = isWeight;
   }
   
   public final void setAutoChoice(boolean autoChoice) {
      this.autoChoice = autoChoice;
   } 

   public final void setReservationFailed(boolean reservationFailed) {
      this.reservationFailed = reservationFailed;
   }
   
   public final boolean isDecEnabled() {
      return bDecEnabled;
   }

   public final boolean isWeighted() {
      return isWeight;
   }

   /**
    * Does the product have any modifiers.
    * @return true if has modifiers
    */
   public final boolean isHasMods() {
      return hasMods;
   }

    public final String getProductName() {
        return productName;
    }

    /**
     * Only single modifier is possible.
     * @return modifier
     */
    public final Mod getMod() {
        return mod;
    }

    public final List<NamedOrderItem> getChildren() {
        return children;
    }

    /**
     * Child item with the given id, or null when there is none.
     */
    public final NamedOrderItem findChild(String id) {
        for (Object obj : children) {
            NamedOrderItem child = (NamedOrderItem) obj;
            if (child.id.equals(id)) {
                return child;
            }
        }
        return null;
    }

    public final double getMinMods() {
        return minMods;
    }

    public final double getMaxMods() {
        return maxMods;
    }

    public final int getType() {
        return type;
    }

    /**
     * Returns own totalSum only; getTotalWithChildren adds the non-canceled children.
     */
    @Override
    public final double getTotalSum() {
        return totalSum;
    }
    
   public final boolean isReservationFailed() {
      return reservationFailed;
   }

 
   // overrides

   @Override
   public final String toString() {
      // Calls each child's toString, which recurses into its children, so the output grows with
      // the whole tree.
      return "NamedOrderItem [productName=" + productName + ", mod=" + mod +
               ", children=" + children + ", isWeight=" + isWeight + ", autoChoice="
               + autoChoice + ", minMods=" + minMods + ", type=" + type + ", menuPrice="
               + menuPrice + ", maxMods=" + maxMods + ", hasMods=" + hasMods
               + ", decEnabled=" + bDecEnabled + ", count=" + count + ", dateAdd=" + dateAdd
               + ", id=" + id + ", isDone=" + done + ", later=" + later
               + ", menuId=" + menuId + ", modId=" + modId + ", parentId=" + parentId
               + ", price=" + price + ", prodId=" + prodId + ", status=" + status
               + ", totalSum=" + totalSum + ", orderId=" + orderId + ", comment="
               + comment + ", sum=" + sum + ", discId=" + discountId
               + ", discPerc=" + discountPercent + ", discSum=" + discountSum
               + ", children= [" + Arrays.toString(children.toArray()) + "]]";
   }

}
