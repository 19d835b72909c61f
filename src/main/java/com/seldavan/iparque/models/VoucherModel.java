package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.voucher.VoucherModelACO;

import java.io.Serializable;

/**
 * A voucher a merchant offers, of one VoucherType: its value is an amount of money for cash
 * vouchers and minutes for time vouchers. Passed between screens as an extra.
 */
public class VoucherModel implements ACOAdapter<VoucherModelACO>, Serializable {
    private int mId;
    private int mTypeId;
    private String mName;
    private String mDescription;
    private float mValue;
    private String mColor;

    public VoucherModel() {
    }

    public VoucherModel(VoucherModelACO aco) {
        mId = aco.getId();
        mTypeId = aco.getTypeId();
        mName = aco.getName();
        mDescription = aco.getDescription();
        mValue = aco.getValue();
        mColor = aco.getColor();
    }

    public int getId() {
        return mId;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public float getValue() {
        return mValue;
    }

    /**
     * The colour must be in a form Color.parseColor accepts, such as "#RRGGBB".
     */
    public int getColorValue() {
        return android.graphics.Color.parseColor(mColor);
    }

    @Override
    public VoucherModel fromACO(VoucherModelACO aco) {
        return new VoucherModel(aco);
    }

    @Override
    public VoucherModelACO toACO() {
        return null;
    }
}
