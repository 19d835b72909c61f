/*
 * Describes a contract with a title, two links, acceptance text, an acceptance deadline and date,
 * and its legal agreements. Every field has a getter and a setter. Identity is the integer id
 * alone. equals and hashCode both use it, so two instances with the same id but different titles
 * count as one in sets and maps. toString shows the title.
 */
package com.seldavan.sdk.iparque.models.driver;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.Date;
import java.util.List;

public class ContractACO implements IACO {
    protected int id;
    protected String title;
    protected String url;
    /**
     * A second link kept apart from url; nothing in this class chooses between the two by date.
     */
    protected String urlAcceptanceDeadlineExpired;
    protected String acceptanceText;
    /**
     * Nullable Date; this class never compares it with acceptanceDate.
     */
    protected Date acceptanceDeadline;
    protected Date acceptanceDate;
    protected List<LegalAgreementACO> legalAgreements;

    public ContractACO(int id, String title, String url, String urlAcceptanceDeadlineExpired, String acceptanceText, Date acceptanceDeadline, Date acceptanceDate, List<LegalAgreementACO> legalAgreements) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.urlAcceptanceDeadlineExpired = urlAcceptanceDeadlineExpired;
        this.acceptanceText = acceptanceText;
        this.acceptanceDeadline = acceptanceDeadline;
        this.acceptanceDate = acceptanceDate;
        this.legalAgreements = legalAgreements;
    }

    /* Setters and Getters */
    public int getId() {
        return this.id;
    }

    /**
     * Changing the id changes hashCode, so an instance already stored in a HashSet or used as a
     * HashMap key can no longer be found after this call.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlAcceptanceDeadlineExpired() {
        return this.urlAcceptanceDeadlineExpired;
    }

    public void setUrlAcceptanceDeadlineExpired(String urlAcceptanceDeadlineExpired) {
        this.urlAcceptanceDeadlineExpired = urlAcceptanceDeadlineExpired;
    }

    public String getAcceptanceText() {
        return this.acceptanceText;
    }

    public void setAcceptanceText(String acceptanceText) {
        this.acceptanceText = acceptanceText;
    }

    public Date getAcceptanceDeadline() {
        return this.acceptanceDeadline;
    }

    public void setAcceptanceDeadline(Date acceptanceDeadline) {
        this.acceptanceDeadline = acceptanceDeadline;
    }

    public Date getAcceptanceDate() {
        return this.acceptanceDate;
    }

    public void setAcceptanceDate(Date acceptanceDate) {
        this.acceptanceDate = acceptanceDate;
    }

    public List<LegalAgreementACO> getLegalAgreements() {
        return this.legalAgreements;
    }

    public void setLegalAgreements(List<LegalAgreementACO> legalAgreements) {
        this.legalAgreements = legalAgreements;
    }

    @Override
    public String toString() {
        // Returns null when the title is null.
        return this.title;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof makes a null argument return false, and a subclass instance with the same id
        // also compares equal.
        return o instanceof ContractACO && ((ContractACO) o).getId() == this.id;
    }

    @Override
    public int hashCode() {
        // Uses the id directly so it matches equals, e.g. id 42 gives hash 42.
        return this.id;
    }
}
