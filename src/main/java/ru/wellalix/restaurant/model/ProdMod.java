package ru.wellalix.restaurant.model;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

/**
 * Связь продукта с модификатором и группой модификаторов (строка ProdMod).
 */
public final class ProdMod implements SyncStatusSource {

    private String prodId, modId, modGrpId;

    /**
     * The sync key is the product id. The server sends no stamp for these rows, so the sync value
     * is null.
     */
    @Override
    public String getSyncKey() {
        return prodId;
    }

    @Override
    public String getSyncValue() {
        return null;
    }

    public String getProdId() {
        return this.prodId;
    }

    public void setProdId(String val) {
        this.prodId=val;
    }

    public String getModId() {
        return this.modId;
    }

    public void setModId(String val) {
        this.modId=val;
    }

    public String getModGrpId() {
        return this.modGrpId;
    }

    public void setModGrpId(String val) {
        this.modGrpId=val;
    }

    @Override
    public String toString() {
        return "ProdMod [prodId=" + prodId + ", modId=" + modId + ", modGrpId=" + modGrpId + "]";
    }
}
