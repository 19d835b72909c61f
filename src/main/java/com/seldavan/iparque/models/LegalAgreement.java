/*
 * Legal document model with an id, a title and a link, converted from the SDK's LegalAgreementACO.
 * fromACO ignores the fields of the instance it is called on and returns a new object, so an empty
 * instance from the no-argument constructor can serve as the converter.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.driver.LegalAgreementACO;

/**
 * A legal document that is part of a contract.
 */
public class LegalAgreement implements ACOAdapter<LegalAgreementACO> {
    protected int id;
    protected String title;
    protected String url;

    public LegalAgreement() {
    }

    public LegalAgreement(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    @Override
    public LegalAgreement fromACO(LegalAgreementACO aco) {
        return new LegalAgreement(aco.getId(), aco.getTitle(), aco.getUrl());
    }

    @Override
    public LegalAgreementACO toACO() {
        return null;
    }
}
