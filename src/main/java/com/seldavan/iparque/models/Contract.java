/*
 * Data holder for a contract with a title, two links, acceptance text, acceptance deadline and
 * date, plus a list of legal agreements. fromACO turns the SDK ContractACO into a new instance,
 * converting each LegalAgreementACO through ACOAdapterFactory. Fields are protected, so subclasses
 * can read and change them directly.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.driver.ContractACO;
import com.seldavan.sdk.iparque.models.driver.LegalAgreementACO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Contract implements ACOAdapter<ContractACO> {
    protected int id;
    protected String title;
    protected String url;
    protected String urlAcceptanceDeadlineExpired;
    protected String acceptanceText;
    protected Date acceptanceDeadline;
    protected Date acceptanceDate;
    protected List<LegalAgreement> legalAgreements;

    public Contract() {
    }

    /**
     * Stores the list reference as given, without copying, so later changes to that list are seen
     * by this contract.
     */
    public Contract(int id, String title, String url, String urlAcceptanceDeadlineExpired, String acceptanceText, Date acceptanceDeadline, Date acceptanceDate, List<LegalAgreement> legalAgreements) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.urlAcceptanceDeadlineExpired = urlAcceptanceDeadlineExpired;
        this.acceptanceText = acceptanceText;
        this.acceptanceDeadline = acceptanceDeadline;
        this.acceptanceDate = acceptanceDate;
        this.legalAgreements = legalAgreements;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlAcceptanceDeadlineExpired() {
        return urlAcceptanceDeadlineExpired;
    }

    public void setUrlAcceptanceDeadlineExpired(String urlAcceptanceDeadlineExpired) {
        this.urlAcceptanceDeadlineExpired = urlAcceptanceDeadlineExpired;
    }

    public String getAcceptanceText() {
        return acceptanceText;
    }

    public void setAcceptanceText(String acceptanceText) {
        this.acceptanceText = acceptanceText;
    }

    public Date getAcceptanceDeadline() {
        return acceptanceDeadline;
    }

    public void setAcceptanceDeadline(Date acceptanceDeadline) {
        this.acceptanceDeadline = acceptanceDeadline;
    }

    public Date getAcceptanceDate() {
        return acceptanceDate;
    }

    public void setAcceptanceDate(Date acceptanceDate) {
        this.acceptanceDate = acceptanceDate;
    }

    public List<LegalAgreement> getLegalAgreements() {
        return legalAgreements;
    }

    public void setLegalAgreements(List<LegalAgreement> legalAgreements) {
        this.legalAgreements = legalAgreements;
    }

    public boolean isAcceptanceDeadlineBefore(Date date){
        // True only when the given date is strictly after the deadline; a date equal to the
        // deadline gives false. Both the argument and the deadline must be non-null, since
        // Date.after throws NullPointerException on null.
        return date.after(getAcceptanceDeadline());
    }

    @Override
    public String toString() {
        // Only the title is printed, so two contracts with the same title look identical in logs.
        return "Contract{" +
                "title='" + title + '\'' +
                '}';
    }

    @Override
    public Contract fromACO(ContractACO contractACO) {
        // A fresh list is built rather than reusing the ACO's, and
        // contractACO.getLegalAgreements() must be non-null or the loop throws
        // NullPointerException.
        List<LegalAgreement> legalAgreements = new ArrayList<>();

        for(LegalAgreementACO legalAgreementACO : contractACO.getLegalAgreements())
            legalAgreements.add(ACOAdapterFactory.newInstance(LegalAgreement.class, legalAgreementACO));

        // The receiver's fields are ignored; a new Contract carries the ACO's values in
        // constructor order.
        return new Contract(contractACO.getId(), contractACO.getTitle(), contractACO.getUrl(), contractACO.getUrlAcceptanceDeadlineExpired(), contractACO.getAcceptanceText(), contractACO.getAcceptanceDeadline(), contractACO.getAcceptanceDate(), legalAgreements);
    }

    @Override
    public ContractACO toACO() {
        return null;
    }
}
