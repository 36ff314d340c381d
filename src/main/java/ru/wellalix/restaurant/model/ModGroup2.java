/*
 * Holds a modifier group: id, name, a minimum and a maximum count, a flag for whether the counts
 * form a range, a raw list of modifier ids and a server id. As a sync source it reports id as the
 * local key and serverId as the value. equals and hashCode cover id, both counts, the id list,
 * name and useRange but not serverId, so groups that differ only in server id are equal.
 */
package ru.wellalix.restaurant.model;

import java.util.List;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

public class ModGroup2 implements SyncStatusSource {
    private String id;
    private double minCount;
    private double maxCount;
   
    private String name;
    /**
     * A raw List held by reference. setModIdList stores the caller's list and getModIdList returns
     * that same list, so a change made through either side shows up here and alters equality and
     * the hash code.
     */
    private List modIdList;
    private String serverId;
    /**
     * Defaults to false. minCount and maxCount default to 0.
     */
    private boolean useRange = false;

    // public methods

     /**
     * Get local key for synchronization.
     * @return local key
     */
    @Override
    public final String getSyncKey() {
        return id;
    }

    public final void setMinCount(double minCount__) {
       minCount = minCount__;
    }
  
   public final void setId(String id__) {
      id = id__;
   }

   public final String getId() {
      return id;
   }
  
   public final void setModIdList(List modIdList__) {
      modIdList = modIdList__;
   }

   public final void setUseRange(boolean useRange__) {
       useRange = useRange__;
   }

   /**
    * Get key to synchronize with server.
    * @return key for synchronization with server
    */
   @Override
   public final String getSyncValue() {
       return serverId;
   }

   public final void setMaxCount(double maxCount__) {
      maxCount = maxCount__;
   }
  
   public final void setName(String name__) {
      name = name__;
   }

   public final void setServerId(String serverId__) {
       serverId = serverId__;
   }

   /**
    * Is count set by range.
    * @return count set by range
    */
   public final boolean isUseRange() {
      return useRange;
   }

   public final double getMinCount() {
      return minCount;
   }

   public final double getMaxCount() {
      return maxCount;
   }

   public final String getName() {
      return name;
   }

   public final List getModIdList() {
      return modIdList;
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
                    ModGroup2 other = (ModGroup2) obj;

                    // id is checked first and returns false at once. After that a count mismatch
                    // only clears result_, and the nested else branches then skip the remaining
                    // checks.
                    if (id == null) {
                        if (other.id != null) {
                            return false;
                        }
                    } else {
                        if (!id.equals(other.id)) {
                            return false;
                        }
                    }
                    // Counts are compared by bit pattern rather than with ==, so NaN equals NaN
                    // while 0.0 and -0.0 differ, which matches the hashing below.
                    if (Double.doubleToLongBits(maxCount) != Double.doubleToLongBits(other.maxCount)) {
                        result_ = false;
                    } else {
                        if (Double.doubleToLongBits(minCount) != Double.doubleToLongBits(other.minCount)) {
                            result_ = false;
                        } else {
                            // List.equals is used, so both the order and the equality of the
                            // elements matter.
                            if (modIdList == null) {
                                if (other.modIdList != null) {
                                    return false;
                                }
                            } else {
                                if (!modIdList.equals(other.modIdList)) {
                                    return false;
                                }
                            }
                            if (name == null) {
                                if (other.name != null) {
                                    return false;
                                }
                            } else {
                                if (!name.equals(other.name)) {
                                    return false;
                                }
                            }
                            if (useRange != other.useRange) {
                                result_ = false;
                            }
                        }
                    }
                }
            }
        }

        return result_;
    }
  
    @Override
    public int hashCode() {

        // Uses the same 31-based fold as the other model classes, in the same field order that
        // equals checks.
        int prime = 31;
        int result = 0;

        // calculate id hashcode
        result = prime
                + ((id == null) ? 0 : id.hashCode());

        // calculate maxCount hash code
        long temp = Double.doubleToLongBits(maxCount);
        // Folds the 64-bit pattern into an int by XOR-ing its upper and lower halves, as
        // Double.hashCode does. For maxCount 1.0 the bits are 0x3FF0000000000000, which gives
        // 0x3FF00000.
        result = prime * result + (int) (temp ^ (temp >>> 32));

        // calculate minCount hash code
        temp = Double.doubleToLongBits(minCount);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        // calculate modIdList hashcode
        result = prime * result
                + ((modIdList == null) ? 0 : modIdList.hashCode());

        // calculate name hashcode
        result = prime * result
                + ((name == null) ? 0 : name.hashCode());

        // calculate useRange hashcode
        result = prime * result + (useRange ? 1231 : 1237);

        return result;
    }
   
   @Override
   public String toString() {
      // Prints under the label ModGrp and leaves out serverId.
      return "ModGrp [id=" + id + ", minCount=" + minCount + ", maxCount=" + maxCount +
             ", name=" + name + ", modIdList=" + modIdList + ", useRange=" + useRange +  "]";
   }
}
