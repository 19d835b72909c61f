package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.merchant.MerchantACO;

/**
 * A merchant the driver works for; its id becomes the default merchant of vouchers.
 */
public class Merchant implements ACOAdapter<MerchantACO> {
    private int mId;

    public Merchant() {
    }

    public Merchant(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    public Merchant fromACO(MerchantACO aco) {
        return new Merchant(aco.getId());
    }

    @Override
    public MerchantACO toACO() {
        return null;
    }
}
