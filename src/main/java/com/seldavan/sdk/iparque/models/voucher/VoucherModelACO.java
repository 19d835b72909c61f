/*
 * Voucher template data: ids for entity, merchant and type, plus a display name, description,
 * message, value and color. Fields are protected so subclasses can set them. The no-arg
 * constructor leaves every field at 0 or null, and the full constructor assigns all nine.
 */
package com.seldavan.sdk.iparque.models.voucher;

import com.seldavan.sdk.iparque.models.IACO;

public class VoucherModelACO implements IACO {
    protected int id;
    protected int entityId;
    protected int merchantId;
    protected int typeId;
    protected String name;
    protected String description;
    protected String message;
    /**
     * Stored as a float, so decimal amounts such as 0.1 are held only approximately.
     */
    protected float value;
    /**
     * Kept as an unparsed string; nothing here checks its format.
     */
    protected String color;

    public VoucherModelACO() {}

    public VoucherModelACO(int id, int entityId, int merchantId, int typeId, String name,
                           String description, String message, float value, String color) {
        this.id = id;
        this.entityId = entityId;
        this.merchantId = merchantId;
        this.typeId = typeId;
        this.name = name;
        this.description = description;
        this.message = message;
        this.value = value;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public float getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }

}
