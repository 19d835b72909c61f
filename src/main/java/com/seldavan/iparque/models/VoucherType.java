package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.voucher.VoucherTypeACO;

import java.io.Serializable;

/**
 * A kind of voucher a merchant can give (cash, time...); passed between screens as an extra.
 */
public class VoucherType implements ACOAdapter<VoucherTypeACO>, Serializable {
    private int mId;
    private String mName;

    public VoucherType() {
    }

    public VoucherType(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public VoucherType fromACO(VoucherTypeACO aco) {
        return new VoucherType(aco.getId(), aco.getName());
    }

    @Override
    public VoucherTypeACO toACO() {
        return null;
    }
}
